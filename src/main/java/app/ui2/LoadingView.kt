/*
 * Shows a loading screen: a white FrameLayout with one ProgressBar in its default style.
 */
package app.ui2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar

/** displays simple progressbar on a white background. */
class LoadingView(context: Context) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.WHITE)
        val v = ProgressBar(context, null)
        // WRAP_CONTENT keeps the bar at its natural size, and CENTER gravity puts it in the middle
        // of the frame.
        val lp = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        addView(v, lp)
    }
}
