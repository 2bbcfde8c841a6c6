// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.BannerRequestDelegate.
// Type only (a BannerRequest may be given none).
package com.intentsoftware.addapptr;

public interface BannerRequestDelegate {
}
