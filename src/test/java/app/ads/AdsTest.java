package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.preference.PreferenceManager;
import app.base.BaseMeteoActivity;
import com.google.android.material.navigation.NavigationView;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AdNetwork;
import com.intentsoftware.addapptr.BannerPlacementLayout;
import com.intentsoftware.addapptr.ad.NativeAdData;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.MainActivity;
import fr.priveria.citiesweather.ServerTestCase;
import fr.priveria.citiesweather.helpers.config.SettingsHelper;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.zenbetix.adsmanager.common.GenericAd;
import tv.zenbetix.adsmanager.common.GenericAdBanner;
import tv.zenbetix.adsmanager.common.GenericAdReward;

/** Banners, their waterfall and the interstitial, over the AATKit stand-in, and the gate that allows them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ServerTestCase {

    /**
     * The launch count and the last interstitial time are read from these default preferences.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * The interstitial's listener lives as long as the process and keeps the application it was
     * made with: here each test has an application of its own, so the next activity makes it anew.
     */
    @Before
    public void forgetTheEarlierApplicationsListener() throws Exception {
        // The field is static, so both the holder and the new value are null.
        Field listener = BaseMeteoActivity.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        listener.set(null, null);
    }

    @After
    public void placementsFillAgain() {
        // The list is static. Aliases made to fail here would otherwise keep failing in later
        // tests.
        AATKit.failingPlacements.clear();
    }

    /** The app started after that many launches (this one counted), its home loaded. */
    private MainActivity startAfter(int launches) {
        // commit() writes synchronously, so the activity built next reads this count.
        preferences.edit().putInt("app_launch_count", launches).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 3 s on the main looper covers tasks posted with a delay, including the scheduler's 2 s
        // one, and the ad loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private View banner() {
        return activity.findViewById(R.id.bannerContainer);
    }

    private ViewGroup drawerBlock() {
        return ((NavigationView) activity.findViewById(R.id.faves_view)).getHeaderView(0).findViewById(R.id.nav_ad_view);
    }

    private static boolean showsAnAd(ViewGroup adView) {
        // A visible but empty container counts as showing no ad.
        return adView.getVisibility() == View.VISIBLE && adView.getChildCount() > 0;
    }

    @Test
    public void afterSixLaunchesTheBannersShowTheStandInsAds() throws Exception {
        // 6 is the lowest count with ads, since 5 shows none.
        startAfter(6);
        assertEquals(View.VISIBLE, banner().getVisibility());
        ViewGroup main = activity.findViewById(R.id.main_ad_view);
        // The banner placement layout is the last child added.
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof BannerPlacementLayout);
        // the drawer's block: the native ad, drawn by its renderer
        assertTrue(showsAnAd(drawerBlock()));
        assertTrue(drawerBlock().findViewById(R.id.headline_view) != null);
        // with the native ad's own image and icon
        NativeAdData nativeAd = new NativeAdData(AdNetwork.SMARTAD);
        assertEquals(nativeAd.imageUrl, glideModel(drawerBlock().findViewById(R.id.main_image_view)));
        assertEquals(nativeAd.iconUrl, glideModel(drawerBlock().findViewById(R.id.icon_view)));

        // a banner attached again, to another container, shows its ad there alone
        GenericAdBanner ad = (GenericAdBanner) AdsManager.INSTANCE.createAd(activity, activity, "bannerAddapptr");
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        ad.attachTo(first);
        // The second attach moves the ad, so the first container loses it.
        ad.attachTo(second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, first.getChildCount());
        assertEquals(1, second.getChildCount());
    }

    @Test
    public void firstLaunchesAndAdFreeModeShowNoAd() {
        // 5 launches is still below the ad threshold.
        startAfter(5);
        assertEquals(View.GONE, banner().getVisibility());
        assertEquals(View.GONE, drawerBlock().getVisibility());

        // a running subscription (as its login stores it): ad-free mode, nothing loads, no
        // interstitial either
        SettingsHelper.INSTANCE.updateUserData(RuntimeEnvironment.getApplication(), "abonne@example.org", "soleil38",
                System.currentTimeMillis() + Duration.ofDays(30).toMillis());
        // Ad-free follows from the subscription's expiry, 30 days ahead.
        assertTrue(AdsManager.INSTANCE.getAdFree());
        // 9 launches is past the threshold, so only ad-free mode keeps ads away.
        startAfter(9);
        // Four views would be enough to trigger the interstitial outside ad-free mode.
        for (int view = 0; view < 4; view++) {
            activity.trackScreen("Screen " + view);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, banner().getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.main_ad_view)).getChildCount());
        // -1 is the default, meaning no interstitial was ever recorded.
        assertEquals(-1L, preferences.getLong("last_load_ads", -1L));
        // the ad networks are off: a banner asked all the same gets no ad
        FrameLayout container = new FrameLayout(activity);
        ((GenericAdBanner) AdsManager.INSTANCE.createAd(activity, activity, "bannerAddapptr")).attachTo(container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aFailingAliasFallsThroughAndAllFailingHidesTheContainers() {
        AATKit.failingPlacements.add("Native");
        startAfter(6);
        // waterfallBloc: the native placement fails, the banner placement follows
        assertTrue(showsAnAd(drawerBlock()));
        // The drawer falls back to the banner placement after the native alias fails.
        assertTrue(drawerBlock().getChildAt(drawerBlock().getChildCount() - 1) instanceof BannerPlacementLayout);

        AATKit.failingPlacements.add("Banner");
        // Each new activity reads the failing list anew.
        startAfter(7);
        assertEquals(View.GONE, drawerBlock().getVisibility());
        assertEquals(View.GONE, banner().getVisibility());

        // an interstitial whose every alias failed reports each later load as failed too
        AATKit.failingPlacements.add("Fullscreen");
        GenericAd interstitial = AdsManager.INSTANCE.createAd(activity, activity, activity.getString(R.string.ads_conf_interstitial_alias));
        List<String> failures = new ArrayList<>();
        // Only onLoadFailure messages are recorded. Every other callback returns null and does
        // nothing.
        interstitial.setListener((GenericAdReward.RewardListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GenericAdReward.RewardListener.class}, (proxy, method, arguments) -> {
                    if (method.getName().equals("onLoadFailure")) failures.add((String) arguments[0]);
                    return null;
                }));
        interstitial.reload();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each reload adds exactly one failure: 1, then 2.
        assertEquals(1, failures.size());
        interstitial.reload();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, failures.size());
    }

    @Test
    public void interstitialShowsOnTheThirdScreenViewAtMostEveryTwoMinutes() throws Exception {
        startAfter(6);
        // screens viewed until one comes (the start's views count too)
        for (int view = 0; view < 4 && preferences.getLong("last_load_ads", -1L) < 0; view++) {
            activity.trackScreen("First " + view);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        long first = preferences.getLong("last_load_ads", -1L);
        assertTrue(first > 0);

        // three minutes later (the app reads the wall clock: the last one is moved back instead)
        first -= Duration.ofMinutes(3).toMillis();
        preferences.edit().putLong("last_load_ads", first).commit();
        activity.trackScreen("One");
        activity.trackScreen("Two");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two views are not enough, so the time is unchanged.
        assertEquals(first, preferences.getLong("last_load_ads", -1L));
        activity.trackScreen("Three");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long second = preferences.getLong("last_load_ads", -1L);
        // The third view loads one and stores a later time.
        assertTrue(second > first);

        // within two minutes, no other
        for (int view = 0; view < 4; view++) {
            activity.trackScreen("Again " + view);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(second, preferences.getLong("last_load_ads", -1L));

        // the listener shared by the app's screens keeps none of them alive
        Field listener = BaseMeteoActivity.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        // Only fields declared on the listener's class are checked, not inherited ones.
        for (Field kept : listener.get(null).getClass().getDeclaredFields()) {
            assertFalse(kept.getName(), Activity.class.isAssignableFrom(kept.getType()));
        }
    }
}
