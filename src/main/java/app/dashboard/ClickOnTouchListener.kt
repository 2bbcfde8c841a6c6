/*
 * Forwards each finished touch on a dashboard web view to a click on its row, and consumes every
 * touch event, so the web view's own touch handling never runs.
 */
package app.dashboard

import android.view.MotionEvent
import android.view.View

class ClickOnTouchListener(adapter: DashboardFragment.DashboardAdapter,
                           private val holder: DashboardFragment.SettingHolder,
                           position: Int) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                holder.itemView.callOnClick()
            }
        }

        return true
    }
}
