package weather.lib.common.core.android.util

import android.animation.AnimatorListenerAdapter

/**
 * Animator listener whose callbacks do nothing; override only the ones needed.
 */
open class SimpleAnimatorListener : AnimatorListenerAdapter()
