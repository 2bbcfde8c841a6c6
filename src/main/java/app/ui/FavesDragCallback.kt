/*
 * Lets the user reorder favourites by dragging: onMove always accepts the move and swipes do
 * nothing, while onMoved applies each accepted step to the saved order, then the adapter's id and
 * name lists, then the adapter's display. The two unnamed integer parameters are ignored.
 */
package app.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import fr.priveria.citiesweather.MainActivity
import fr.priveria.citiesweather.helpers.config.FavesHelper

class FavesDragCallback(
    private val activity: MainActivity,
    @Suppress("UNUSED_PARAMETER") param1: Int,
    @Suppress("UNUSED_PARAMETER") param2: Int,
    dragDirs: Int,
    swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = true

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun onMoved(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        fromPos: Int,
        target: RecyclerView.ViewHolder,
        toPos: Int,
        x: Int,
        y: Int
    ) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
        activity.favesAdapter?.apply {
            // Moves touching the last position are skipped; with 5 items only positions 0 to 3 can
            // be moved from or to, so the final row keeps its place.
            if (fromPos < (itemCount - 1) && toPos < (itemCount - 1)) {
                // The stored order and the adapter's lists are updated before the adapter is
                // notified, so the list and the saved favourites stay in the same order.
                FavesHelper.moveItem(activity, fromPos, toPos)
                faveIds.add(toPos, faveIds.removeAt(fromPos))
                faveNames.add(toPos, faveNames.removeAt(fromPos))
                notifyItemMoved(fromPos, toPos)
            }
        }
    }
}
