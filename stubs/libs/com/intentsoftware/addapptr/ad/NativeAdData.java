// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.ad.NativeAdData.
// One loaded native ad: blank texts, and an image and an icon that the stand-in server's photo host
// serves as placeholders (no ad traffic). Read through AATKit.
package com.intentsoftware.addapptr.ad;

import com.intentsoftware.addapptr.AdNetwork;

public class NativeAdData {
    public final AdNetwork network;
    public final String title = "";
    public final String description = "";
    public final String callToAction = "";
    public final String imageUrl = "http://www.photo-host.example/ads/native_image.png";
    public final String iconUrl = "http://www.photo-host.example/ads/native_icon.png";

    public NativeAdData(AdNetwork network) {
        this.network = network;
    }
}
