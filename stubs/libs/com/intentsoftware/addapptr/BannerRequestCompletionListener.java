// Stand-in for AddApptr AATKit 2.x (not served):
// com.intentsoftware.addapptr.BannerRequestCompletionListener. Told the outcome of one
// BannerPlacement.requestAd: a layout, or null and an error.
package com.intentsoftware.addapptr;

public interface BannerRequestCompletionListener {
    void onRequestCompleted(BannerPlacementLayout layout, BannerRequestError error);
}
