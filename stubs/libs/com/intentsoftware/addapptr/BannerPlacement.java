// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.BannerPlacement.
// A named banner placement; a request reports a blank banner view (see AATKit). No traffic.
package com.intentsoftware.addapptr;

public class BannerPlacement {
    final int id;
    final String name;

    BannerPlacement(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void requestAd(BannerRequest request, BannerRequestCompletionListener listener) {
        AATKit.requestBanner(this, listener);
    }
}
