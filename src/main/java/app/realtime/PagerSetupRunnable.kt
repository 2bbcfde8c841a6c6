/*
 * Rebuilds the real-time pager once RealTimeFragment2 has filled etapes. It sets a fresh adapter,
 * links the tabs, jumps to the page for the requested dashboard key and then hides the refresh
 * indicator.
 */
package app.realtime

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixsadex.android.grenoble.R

internal class PagerSetupRunnable(private val realTimeFragment: RealTimeFragment2) : Runnable {

    override fun run() {
        val viewPager = (realTimeFragment.getCachedView(R.id.realtime_pager) as ViewPager)
        viewPager.adapter = realTimeFragment.RealTimePagerAdapter(true)

        // Give the TabLayout the ViewPager
        val tabLayout = realTimeFragment.getCachedView(R.id.tab_layout) as TabLayout?
        tabLayout?.setupWithViewPager(realTimeFragment.getCachedView(R.id.realtime_pager) as ViewPager?)

        // ouverture direct sur types de données
        if (RealTimeFragment2.selectedDashboardKey != 0) {
            // Key 0 means no page was requested; the first etape with a matching dashboardKey
            // wins, and with no match the current page is left alone.
            for (etape in realTimeFragment.etapes) {
                if (etape.dashboardKey == RealTimeFragment2.selectedDashboardKey) {
                    viewPager.currentItem = realTimeFragment.etapes.indexOf(etape)
                    break
                }
            }
        }
        realTimeFragment.hideRefreshing()
    }
}
