// Stand-in for play-services-ads (not served): com.google.android.gms.ads.formats.UnifiedNativeAdView.
// A plain FrameLayout (root of layout_ads_admob_native_unified) that keeps the asset views it is
// given. Only the members the app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View callToActionView;
    private View bodyView;
    private View headlineView;
    private View iconView;
    private View imageView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each setter only stores its view; the real ad view also registers it as an ad asset for
     * clicks and impressions.
     */
    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public void destroy() {
        callToActionView = null;
        bodyView = null;
        headlineView = null;
        iconView = null;
        imageView = null;
    }
}
