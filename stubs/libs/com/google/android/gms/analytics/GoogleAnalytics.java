// Stand-in for play-services-analytics (its implementation is not served):
// com.google.android.gms.analytics.GoogleAnalytics, the factory of trackers. Only the members
// the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new object on each call, unlike the library's single shared instance.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
