package unnamed;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import app.base.BaseMeteoActivity;

import fr.priveria.citiesweather.helpers.config.SettingsHelper;

/**
 * <p>Listener of the location dialog: either enables location and requests the permission,
 * or disables location.</p>
 */
public final class LocationPermissionClickListener implements DialogInterface.OnClickListener {

    public final int variant;
    public final Object activity;

    /**
     * activity must be a BaseMeteoActivity for both variants, otherwise the cast throws
     * ClassCastException.
     */
    public LocationPermissionClickListener(int variant, Object activity) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Variant 0 enables location and requests the permission, 1 disables it; any other value
        // throws NullPointerException through throw null.
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            // Disable location for the app
            SettingsHelper.INSTANCE.setLocationEnabled((BaseMeteoActivity) activity, false);
            return;
        }

        // Enable location for the app
        SettingsHelper.INSTANCE.setLocationEnabled((BaseMeteoActivity) activity, true);

        // Request the coarse location permission.
        BaseMeteoActivity target = (BaseMeteoActivity) activity;
        // Runs only after the setting is stored as enabled; the location settings request code
        // goes with the request.
        ActivityCompat.requestPermissions(target,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                target.getLOCATION_SETTINGS_REQUEST_CODE());
    }
}
