/*
 * Click listener that opens this app's system settings screen.
 */
package app.base

import android.view.View

internal class RationaleClickListener(private val activity: BaseMeteoActivity) : View.OnClickListener {
	override fun onClick(v: View?) {
		activity.openAppSettings()
	}

}
