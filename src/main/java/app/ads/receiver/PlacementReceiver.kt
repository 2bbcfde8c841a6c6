/*
 * Base broadcast receiver that listens on the local broadcast bus for a fixed set of actions and
 * forwards only those carrying its placement id to onPlacementAction.
 */
package app.ads.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

abstract class PlacementReceiver(private var placementId: Int, vararg action: String) :
  BroadcastReceiver() {
  // once set, register() does nothing
  protected var finished = false
  private val intentFilters: List<IntentFilter> = action.map { IntentFilter(it) }
  private val actions: List<String> = action.toList()

  protected abstract fun onPlacementAction(action: String, placementId: Int)

  fun register(context: Context) {
    if (finished) return
    // Makes one registration per action filter; unregister removes them all in a single call.
    intentFilters.forEach {
      LocalBroadcastManager.getInstance(context).registerReceiver(this, it)
    }
  }

  fun unregister(context: Context) {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
  }

  override fun onReceive(context: Context, intent: Intent?) {
    if (intent == null) return
    if (!actions.contains(intent.action.orEmpty())) return
    // A missing extra reads as -1, so such intents are dropped unless placementId is itself -1.
    if (intent.getIntExtra(
        "tv.zenbetix.advertiserlist.addapptr.extra.PLACEMENT_ID",
        -1
      ) != placementId
    ) return
    onPlacementAction(intent.action as String, placementId)
  }
}
