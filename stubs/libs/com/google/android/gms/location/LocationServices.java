// Stand-in for play-services-location's com.google.android.gms.location.LocationServices: the fused
// location provider of the device's Google Play services is absent here, and Android's own
// LocationManager stands for the device (FusedLocationProviderApi). Only the members the app calls.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
