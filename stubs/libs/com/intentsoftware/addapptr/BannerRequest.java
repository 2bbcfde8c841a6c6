// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.BannerRequest.
// One banner request for BannerPlacement.requestAd. Only the members the app calls.
package com.intentsoftware.addapptr;

public class BannerRequest {
    final BannerRequestDelegate delegate;

    public BannerRequest(BannerRequestDelegate delegate) {
        this.delegate = delegate;
    }
}
