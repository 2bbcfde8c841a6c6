// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.AATKit.
// A plain ad stand-in, no traffic. Placements get ids by name. A requested placement
// (startPlacementAutoReload, reloadPlacement, BannerPlacement.requestAd) reports an ad available
// through the delegate while some network is enabled (a banner gets a blank view), else no ad;
// a test makes a placement fail by adding its name to failingPlacements.
// showPlacement returns true and reports the ad opened then closed. Networks keep their enabled
// flag. Callbacks are posted to the main thread. Only the members the app calls.
package com.intentsoftware.addapptr;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;

import androidx.annotation.NonNull;

import com.intentsoftware.addapptr.ad.NativeAdData;
import com.intentsoftware.addapptr.ad.VASTAdData;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AATKit {

    public interface Delegate {
        void aatkitHaveAd(int placementId);

        void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerView);

        void aatkitHaveVASTAd(int placementId, VASTAdData data);

        void aatkitNoAd(int placementId);

        void aatkitObtainedAdRules(boolean fromTheServer);

        void aatkitPauseForAd(int placementId);

        void aatkitResumeAfterAd(int placementId);

        void aatkitShowingEmpty(int placementId);

        void aatkitUnknownBundleId();

        void aatkitUserEarnedIncentive(int placementId);
    }

    private static Application application;
    private static Delegate delegate;
    private static final Map<String, Integer> placementIds = new HashMap<>();
    private static final Map<Integer, PlacementSize> placementSizes = new HashMap<>();
    private static final Map<AdNetwork, Boolean> networksEnabled = new EnumMap<>(AdNetwork.class);
    private static final Map<Integer, Map<String, List<String>>> targetingInfos = new HashMap<>();
    private static final Map<Integer, String> contentTargetingUrls = new HashMap<>();
    /** Names of the placements whose requests report no ad (set by a test). */
    public static final Set<String> failingPlacements = Collections.synchronizedSet(new HashSet<String>());

    private AATKit() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(AATKitConfiguration configuration) {
        application = configuration.application;
        delegate = configuration.delegate;
    }

    public static void addAdNetworkForKeywordTargeting(AdNetwork network) {
    }

    /**
     * Does nothing in this stub, whereas AATKit itself turns off the debug screen that a shake of
     * the device otherwise opens.
     */
    public static void disableDebugScreen() {
    }

    public static int getPlacementIdForName(String name) {
        Integer id = placementIds.get(name);
        return id == null ? -1 : id;
    }

    private static int newPlacement(String name, PlacementSize size) {
        int id = getPlacementIdForName(name);
        if (id == -1) {
            id = placementIds.size();
            placementIds.put(name, id);
        }
        placementSizes.put(id, size);
        return id;
    }

    public static int createPlacement(String name, PlacementSize size) {
        return newPlacement(name, size);
    }

    public static int createRewardedVideoPlacement(String name) {
        return newPlacement(name, PlacementSize.Fullscreen);
    }

    @NonNull
    public static BannerPlacement createBannerPlacement(String name, BannerConfiguration configuration) {
        return new BannerPlacement(newPlacement(name, null), name);
    }

    public static void setNetworkEnabled(AdNetwork network, boolean enabled) {
        networksEnabled.put(network, enabled);
    }

    private static boolean anyNetworkEnabled() {
        for (AdNetwork network : AdNetwork.values()) {
            Boolean enabled = networksEnabled.get(network);
            if (enabled == null || enabled) {
                return true;
            }
        }
        return false;
    }

    /** Whether a request of the placement gets an ad: some network enabled, the placement not failing. */
    private static boolean fills(int placementId) {
        for (Map.Entry<String, Integer> placement : placementIds.entrySet()) {
            if (placement.getValue() == placementId && failingPlacements.contains(placement.getKey())) {
                return false;
            }
        }
        return anyNetworkEnabled();
    }

    /**
     * Empty in this stub, and so is onActivityResume below; AATKit itself uses this pair to follow
     * the app's foreground activity and to pause and resume its ad work along with it.
     */
    public static void onActivityPause(Activity activity) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void setTargetingInfo(int placementId, Map<String, List<String>> info) {
        targetingInfos.put(placementId, info);
    }

    public static void setContentTargetingUrl(int placementId, String url) {
        contentTargetingUrls.put(placementId, url);
    }

    private static void reportRequest(final int placementId) {
        final boolean available = fills(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                if (available) {
                    delegate.aatkitHaveAd(placementId);
                } else {
                    delegate.aatkitNoAd(placementId);
                }
            }
        });
    }

    public static void startPlacementAutoReload(int placementId) {
        reportRequest(placementId);
    }

    /**
     * Empty here because startPlacementAutoReload sets up no repeating timer and reports only one
     * request; in AATKit itself this call ends the placement's automatic reloading.
     */
    public static void stopPlacementAutoReload(int placementId) {
    }

    public static boolean reloadPlacement(int placementId) {
        reportRequest(placementId);
        return true;
    }

    static void requestBanner(final BannerPlacement placement, final BannerRequestCompletionListener listener) {
        final boolean available = fills(placement.id);
        post(new Runnable() {
            @Override
            public void run() {
                if (available && application != null) {
                    BannerPlacementLayout layout = new BannerPlacementLayout(application);
                    if (delegate != null) {
                        delegate.aatkitHaveAdForPlacementWithBannerView(placement.id, layout);
                    }
                    listener.onRequestCompleted(layout, null);
                } else {
                    if (delegate != null) {
                        delegate.aatkitNoAd(placement.id);
                    }
                    listener.onRequestCompleted(null, new BannerRequestError("no ad available"));
                }
            }
        });
    }

    public static boolean showPlacement(final int placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                delegate.aatkitPauseForAd(placementId);
                delegate.aatkitResumeAfterAd(placementId);
            }
        });
        return true;
    }

    public static void reportAdSpaceForPlacement(int placementId) {
    }

    public static NativeAdData getNativeAd(int placementId) {
        return placementSizes.get(placementId) == PlacementSize.Native && fills(placementId)
                ? new NativeAdData(AdNetwork.SMARTAD) : null;
    }

    public static AdNetwork getNativeAdNetwork(NativeAdData nativeAd) {
        return nativeAd.network;
    }

    public static String getNativeAdTitle(NativeAdData nativeAd) {
        return nativeAd.title;
    }

    public static String getNativeAdDescription(NativeAdData nativeAd) {
        return nativeAd.description;
    }

    public static String getNativeAdCallToAction(NativeAdData nativeAd) {
        return nativeAd.callToAction;
    }

    public static String getNativeAdImageUrl(NativeAdData nativeAd) {
        return nativeAd.imageUrl;
    }

    public static String getNativeAdIconUrl(NativeAdData nativeAd) {
        return nativeAd.iconUrl;
    }

    public static void attachNativeAdToLayout(NativeAdData nativeAd, ViewGroup layout, View mainImageView, View iconView) {
    }

    public static void detachNativeAdFromLayout(NativeAdData nativeAd) {
    }
}
