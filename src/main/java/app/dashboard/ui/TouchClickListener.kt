/*
 * Turns each ACTION_UP into a click on the holder's row and returns true, so the touched view
 * never handles the touches itself.
 */
package app.dashboard.ui

import android.view.MotionEvent
import android.view.View

internal class TouchClickListener(adapter: DashboardAdapter, val holder: DashboardAdapter.ClickableHolder) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            holder.itemView.callOnClick()
        }
        return true
    }

}
