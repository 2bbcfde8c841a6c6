// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.ad.NativeAdData.
// One loaded native ad: blank texts and no images (no traffic). Read through AATKit.
package com.intentsoftware.addapptr.ad;

import com.intentsoftware.addapptr.AdNetwork;

public class NativeAdData {
    public final AdNetwork network;
    public final String title = "";
    public final String description = "";
    public final String callToAction = "";

    public NativeAdData(AdNetwork network) {
        this.network = network;
    }
}
