// Stand-in for play-services-base's com.google.android.gms.common.api.Api (the device's Google Play
// services are absent here): only the type of LocationServices.API, which GoogleApiClient.Builder takes.
package com.google.android.gms.common.api;

public final class Api {
}
