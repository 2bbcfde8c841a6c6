package common.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a small gap between the rows of a vertical list (none above the first row).
 */
class SpacingDecoration(context: Context?) : RecyclerView.ItemDecoration() {

    /**
     * Gap in pixels: 4 dp on the given context's screen (4 px without a context).
     */
    private val spacing: Int = (4 * (context?.resources?.displayMetrics?.density ?: 1f)).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A removed row's position is NO_POSITION (-1), so it gets no gap, and neither does
        // position 0.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacing
        }
    }
}
