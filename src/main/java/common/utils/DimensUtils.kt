package common.utils

import android.content.Context
import com.ixsadex.android.grenoble.R

/**
 * Screen and system bar sizes, in pixels; 0 without a context or when the size is unknown.
 */
object DimensUtils {

    fun getScreenHeight(context: Context?): Int {
        return context?.resources?.displayMetrics?.heightPixels ?: 0
    }

    fun getStatusBarHeight(context: Context?): Int {
        return getSystemDimen(context, "status_bar_height")
    }

    fun getNavigationBarHeight(context: Context?): Int {
        return getSystemDimen(context, "navigation_bar_height")
    }

    /**
     * Height of the toolbar, read from the theme's `actionBarSize`.
     */
    fun getToolbarHeight(context: Context?): Int {
        if (context == null) return 0
        val styledAttrs = context.obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
        // Gives 0 when the theme has no actionBarSize.
        val height = styledAttrs.getDimensionPixelSize(0, 0)
        // The TypedArray must be recycled once read.
        styledAttrs.recycle()
        return height
    }

    private fun getSystemDimen(context: Context?, name: String): Int {
        val resources = context?.resources ?: return 0
        // Looked up by name in the platform's "android" package. resId 0 means the device has no
        // such dimen.
        val resId = resources.getIdentifier(name, "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }
}
