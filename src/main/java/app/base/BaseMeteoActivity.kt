/*
 * Base activity for the weather screens that ties together location, permissions, Volley access,
 * analytics and interstitial pacing. A GoogleApiClient is built in onCreate, connected in onStart
 * and disconnected in onStop; once connected, it refreshes lastLocation. searchNearby reads the
 * fused last location to open nearby results. Permission answers come back through
 * onRequestPermissionsResult, which resumes the nearby search or the photo dialog. trackScreen
 * logs each screen view and uses counters kept in the companion, shared by every instance, to post
 * an InterstitialRunnable; the shared adListener reports the load result back and resets those
 * counters.
 */
package app.base

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ads2.AdSet
import app.common.BaseActivity
import app.photos.PhotoSourceDialogListener
import app.photos.PostPhotoFragment
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixsadex.android.VolleyApplication
import com.ixsadex.android.VolleyComponent
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.MeteoApplication
import fr.priveria.citiesweather.helpers.config.SettingsHelper
import fr.priveria.citiesweather.ui.activity.SearchResultsActivity
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import unnamed.LocationPermissionClickListener
import java.util.concurrent.TimeUnit

abstract class BaseMeteoActivity : BaseActivity(), VolleyComponent,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		AdSet {

	//region Localisation useful vars
	var isPaused = false
	var googleApiClient: GoogleApiClient? = null
	/**
	 * Updated only by onConnected and only with a non-null fix, so it keeps its previous value
	 * when no location is available.
	 */
	var lastLocation: Location? = null
	//endregion

	//region Tag / RequestCodes / Vars
	val TAG = "TAG-" + javaClass.simpleName
	/**
	 * Subclasses must show their main fragment under this tag for getCurrentFragment and
	 * showPhotoDialog to find it.
	 */
	val FRAGMENT_TAG = "cur_frag"
	fun getCurrentFragment(): Fragment?{
		return supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
	}
	// Permission requestCodes)
	val LOCATION_REQUEST_CODE = 101
	/**
	 * Answers to this code record the permission choice but, unlike LOCATION_REQUEST_CODE, never
	 * start a nearby search.
	 */
	val LOCATION_SETTINGS_REQUEST_CODE = 102
	val STORAGE_REQUEST_CODE = 103
	//endregion

	//Android methods
	override fun onCreate(savedInstanceState: Bundle?){
		super.onCreate(savedInstanceState)
		// Init google API client for GPS
		googleApiClient = GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build()

		// The listener is shared through the companion and created once by the first activity: it
		// keeps that activity's application context, not the activity.
		val appContext = applicationContext
		if (adListener == null) adListener = object: GenericAdInterstitial.InterstitialListener {

			override fun onAvailable() {}

			// Storing the load time and zeroing the count makes trackScreen wait both two minutes
			// and a new run of screen views before it requests another ad.
			override fun onLoaded(view: View?) {
				// Reset ad show counter
				val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
				prefs.edit().putLong(LAST_LOAD_ADS, System.currentTimeMillis()).apply()
				adRequested = false
				adShowCount = 0
			}

			// A failed load only clears the request flag while the count keeps growing, so the
			// next eligible screen view retries.
			override fun onLoadFailure(errorMessage: String?) {
				adRequested = false
			}

			override fun onClosed() {}
		}
	}

	override fun onStart() {
		googleApiClient?.connect()
		super.onStart()
	}

	override fun onStop() {
		googleApiClient?.disconnect()
		super.onStop()
	}

	override fun onResume() {
		super.onResume()
		// InterstitialRunnable reads isPaused to skip loading an ad for an activity that is no
		// longer in front.
		isPaused = false
	}

	override fun onPause() {
		isPaused = true
		super.onPause()
	}

	override fun onDestroy() {
		isPaused = true
		super.onDestroy()
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
	{
		// Both location codes share this handling; an empty grantResults, as after a cancelled
		// request, counts as a refusal and turns location off in the settings.
		if (requestCode == LOCATION_REQUEST_CODE || requestCode == LOCATION_SETTINGS_REQUEST_CODE) {
			if (grantResults.isEmpty() || grantResults.first() != PackageManager.PERMISSION_GRANTED) {
				SettingsHelper.setLocationEnabled(this, false)
				Toast.makeText(this, "Sans autoriser l'accès à la géolocalisation, il est impossible de trouver les données météorologiques les plus pertinentes ou de vous positionner sur la carte.", Toast.LENGTH_LONG).show()
			}
			else {
				SettingsHelper.setLocationEnabled(this, true)
				if (requestCode == LOCATION_REQUEST_CODE) {
					searchNearby()
				}
			}
		}
		else if (requestCode == STORAGE_REQUEST_CODE) {
			if (grantResults.isEmpty() || grantResults.first() != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Sans autoriser l'accès au stockage, il est impossible de poster des photos.", Toast.LENGTH_LONG).show()
			}
			else {
				Toast.makeText(this,"Accès au stockage autorisé.", Toast.LENGTH_LONG).show()
				showPhotoDialog()
			}
		}
	}
	//endregion

	//region Volley Methods
	fun getVolleyApplication(): VolleyApplication? {
		// When the Application is not a VolleyApplication this returns null, so the loader and
		// queue getters return null and addRequest drops the request without sending it.
		if(application is VolleyApplication) {
			return application as VolleyApplication
		}
		return null
	}

	override fun getImageLoader(): ImageLoader? {
		return getVolleyApplication()?.getImageLoader()
	}

	override fun getRequestQueue(): RequestQueue? {
		return getVolleyApplication()?.getRequestQueue()
	}

	override fun addRequest(request: Request<*>) {
		// Tagging with the activity lets the queue cancel all of this screen's requests with
		// cancelAll(this).
		request.setTag(this)
		requestQueue?.add(request)
	}
	//endregion

	/**
	* Google services methods
	*/
	override fun onConnectionFailed(connectionResult: ConnectionResult) {}

	override fun onConnected(connectionHint: Bundle?) {
		// Without the location permission there is no last location to read
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
		// Force the update of the last location
		val location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
		if(location != null) {
			lastLocation = location
		}
	}

	override fun onConnectionSuspended(cause: Int) {
		// Do nothing
	}
	/**
	 * End of Google Services methods
	 */

	//region Photo dialog, screen tracking and settings methods
	fun showPhotoDialog() {
		val fragment = getCurrentFragment()
		// Nothing is shown unless the fragment under FRAGMENT_TAG is a PostPhotoFragment; the
		// items array goes to the listener so it can map the chosen index to an action.
		if (fragment != null && fragment is PostPhotoFragment) {
			val items = arrayOf<CharSequence>("Nouvelle photo", "Photo existante", "Annuler")
			val builder = AlertDialog.Builder(fragment.activity)
			builder.setTitle("Add Photo!")
			builder.setItems(items, PhotoSourceDialogListener(fragment, items))
			builder.show()
		}
	}

	fun trackScreen(pageName: String) {
		// Google analytics
		val application = application as MeteoApplication
		// Any tracker the application returns as null is skipped; the cast above requires the
		// Application to be a MeteoApplication.
		var tracker = application.getTracker(MeteoApplication.TrackerId.APP_TRACKER)
		if(tracker != null) {// Send screenView to tracker
			tracker.setScreenName(pageName)
			tracker.send(HitBuilders.ScreenViewBuilder().build())
		}
		tracker = application.getTracker(MeteoApplication.TrackerId.GLOBAL_TRACKER)
		if(tracker != null) {// Send screenView to tracker
			tracker.setScreenName(pageName)
			tracker.send(HitBuilders.ScreenViewBuilder().build())
		}
		// Log the same to Firebase Analytics
		val firebaseAnalytics = FirebaseAnalytics.getInstance(application)
		val params = Bundle().apply {
			putString(FirebaseAnalytics.Param.SCREEN_NAME, pageName)
		}
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
		/// Ads management
		if (SettingsHelper.adsEnabled(this)) {
			val preferences = PreferenceManager.getDefaultSharedPreferences(this)
			// A missing timestamp reads as -1, which is older than any two-minute window. Example:
			// after a reset to 0, views one and two see counts 0 and 1, which are not above 1. The
			// third sees 2 and posts the runnable if the time check passes.
			val lastLoadAds = preferences.getLong(LAST_LOAD_ADS, -1L)
			/* Check if ads have been displayed enough and that they haven't been displayed for at least 2 minutes
			 * and that they are not loading already
			 */
			if (adShowCount > ADS_BETWEEN_ADVERTS && lastLoadAds < System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(ADS_INTERVAL_BETWEEN_ADVERTS.toLong()) && !adRequested) {
				adRequested = true
				val handler = Handler()
				// The runnable runs 300 ms later on the calling thread's looper and checks
				// isPaused only then.
				handler.postDelayed(InterstitialRunnable(this), 300)
			}
			// Increase ad show count
			adShowCount++
		}
	}

	fun openAppSettings(){
		// Opens the application details screen of the system settings
		val settingsIntent = Intent()
		settingsIntent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
		val uri = Uri.fromParts("package", packageName, null)
		settingsIntent.data = uri
		startActivity(settingsIntent)
	}
	//endregion

	//region Localisation Functions
	fun searchNearby() {
		// Reads the fused provider's last fix directly rather than lastLocation; a null fix only
		// shows a toast.
		val location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
		if(location != null) {
			val latitude = location.latitude
			val longitude = location.longitude
			val intent = Intent(this, SearchResultsActivity::class.java)
			// SearchResultsActivity receives the coordinates as the latitude and longitude double
			// extras, with the action also set to latitude.
			intent.action = "latitude"
			intent.putExtra("latitude", latitude)
			intent.putExtra("longitude", longitude)
			startActivity(intent)
		} else {
			Toast.makeText(this, "Votre position n'a pas pu être déterminée, merci de réessayer ultérieurement.", Toast.LENGTH_LONG).show()
		}
	}

	fun requestLocationPermission() {
		// With permission granted the search runs at once. If a rationale is due, a snackbar
		// offers the app settings. Otherwise the system dialog answers through
		// onRequestPermissionsResult with LOCATION_REQUEST_CODE.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				// Subclass layouts need a view with id master_layout for this snackbar.
				val snackbar = Snackbar.make(findViewById(R.id.master_layout),
						"Cette permission est nécessaire pour la recherche." +
								" Vérifiez les autorisations dans les réglages de votre appareil.", Snackbar.LENGTH_LONG)
				snackbar.setAction("Réglages", RationaleClickListener(this))
				snackbar.show()
			} else {
				ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_REQUEST_CODE)
			}
		} else {
			searchNearby()
		}
	}

	fun fixLocationState() {
		LocationPermissionClickListener(0, this).onClick(null, 0)
	}
	//endregion

	companion object {
		// Basic variables used for ads display
		private const val LAST_LOAD_ADS = "last_load_ads"
		/**
		 * The count must exceed this, so at least two screen views since the last load must
		 * already be counted.
		 */
		private const val ADS_BETWEEN_ADVERTS = 1
		private const val ADS_INTERVAL_BETWEEN_ADVERTS = 2

		// ad show count holds the number of pages displaying ads since last ad have been displayed
		internal var adShowCount = 0
		internal var adListener: GenericAdInterstitial.InterstitialListener? = null
		/**
		 * True from posting the runnable until the load succeeds or fails; while it is set,
		 * trackScreen posts nothing more.
		 */
		internal var adRequested = false
	}
}
