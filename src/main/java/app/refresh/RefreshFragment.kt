/*
 * Base for fragments with pull-to-refresh. setupRefreshLayout finds ptr_layout, starts the spinner
 * and routes swipes to onRefresh, which calls the subclass's loadData. Subclasses call
 * hideRefreshing when their data arrives. The spinner is also stopped on pause and stop. showError
 * shows a generic toast only once the user has swiped at least once.
 */
package app.refresh

import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.fragment.BaseWeatherFragment
import com.ixsadex.android.grenoble.R

abstract class RefreshFragment : BaseWeatherFragment() {

    protected var refreshLayout: SwipeRefreshLayout? = null
    private var refreshRequested: Boolean = false

    abstract fun loadData()

    @CallSuper
    override fun setupRefreshLayout() {
        // Init SwipeRefreshLayout
        refreshLayout = rootView?.findViewById<SwipeRefreshLayout>(R.id.ptr_layout)
        refreshLayout?.let {
            it.setOnRefreshListener { onRefresh() }
            it.isRefreshing = true
        }
    }

    open fun hideRefreshing() {
        refreshLayout?.isRefreshing = false
    }

    protected fun showError(message: String) {
        // The message argument is not shown; every error uses the same error_loading text.
        if (refreshRequested && !isDetached) {
            Toast.makeText(lifecycleActivity, getString(R.string.error_loading), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPause() {
        //Make sure that we don't have any ptr active
        refreshLayout?.isRefreshing = false
        super.onPause()
    }

    override fun onStop() {
        hideRefreshing()
        super.onStop()
    }

    fun onRefresh() {
        refreshRequested = true
        loadData()
    }
}
