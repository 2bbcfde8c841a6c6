/*
 * Adapter base that calls onDataChanged on full data-change notifications while attached to a
 * RecyclerView; item-range notifications do not reach it, and the observer is removed on detach.
 */
package app.dashboard.ui

import androidx.recyclerview.widget.RecyclerView

abstract class AutoRefreshAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {

    private val observer = object : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            onDataChanged()
        }
    }

    abstract fun onDataChanged()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        registerAdapterDataObserver(observer)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        unregisterAdapterDataObserver(observer)
    }
}
