// Stand-in for play-services-ads (not served): com.google.android.gms.ads.MobileAds.
// No ad SDK and no traffic: initialize only records that it ran. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
