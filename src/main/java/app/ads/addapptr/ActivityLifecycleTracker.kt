/*
 * Remembers the last resumed AdSet activity and forwards its pause and resume to AATKit, but only
 * while adsEnabled is true.
 */
package app.ads.addapptr

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.intentsoftware.addapptr.AATKit
import app.ads2.AdSet
import java.lang.ref.WeakReference

internal class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

	var adsEnabled = false
	var lastActivity: WeakReference<Activity>? = null

	override fun onActivityPaused(activity: Activity) {
		if (adsEnabled && activity is AdSet) {
			AATKit.onActivityPause(activity)
		}
	}

	override fun onActivityResumed(activity: Activity) {
		// Runs on every resume, so when a non-AdSet activity resumes, lastActivity remains set but
		// returns null.
		this.lastActivity?.clear()
		if (activity is AdSet) {
			if (adsEnabled) {
				AATKit.onActivityResume(activity)
			}
			// The weak reference lets the provider replay a resume on this activity later without
			// keeping it alive.
			this.lastActivity = WeakReference(activity)
		}
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
	override fun onActivityStarted(activity: Activity) = Unit
	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
	override fun onActivityStopped(activity: Activity) = Unit
	override fun onActivityDestroyed(activity: Activity) = Unit
}
