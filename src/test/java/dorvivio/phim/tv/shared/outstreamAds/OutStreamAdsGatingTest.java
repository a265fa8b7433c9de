/*
 * Checks that OutStreamAds decides from the user kind held in preferences whether to ask for an
 * ad. Each case writes a remote-config JSON file and points stubs.remoteconfig.url at it. It then
 * fetches and activates Firebase Remote Config, builds OutStreamAds on it and requests the master
 * banner. VIP, signed-out and trial users leave config null and record no failure. A free
 * signed-in user gets the parsed config and one failure callback. The last test loads a
 * NativeAdLoader for an unknown inventory number and records the error it reports.
 */
package dorvivio.phim.tv.shared.outstreamAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.remoteconfig.GsonConverter;
import app.remoteconfig.RemoteConfigImpl;
import io.vallavik.sdk.adnetwork.ads.AdListener;
import io.vallavik.sdk.adnetwork.ads.AdRequest;
import io.vallavik.sdk.adnetwork.ads.NativeAdLoader;
import kotlin.Unit;

/** Ad gating by user kind: VIP, guest and trial users get no ad request; others do; an unknown inventory fails. */
@RunWith(RobolectricTestRunner.class)
public class OutStreamAdsGatingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects failure messages from the ad callbacks and the listener; JUnit makes a new instance
     * per test, so each test starts with it empty.
     */
    private final List<String> failures = new ArrayList<>();

    @After
    public void clearRemoteConfig() {
        // Cleared after each test so a later fetch does not read the file this test wrote.
        System.clearProperty("stubs.remoteconfig.url");
    }

    /** The app's own preference store, holding one user of the given kind. */
    private AppPreferences prefs(boolean vip, boolean loggedIn, boolean trial) {
        // The trial flag is written by key straight into the preference file before
        // UserPreferences is built.
        context.getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_trial_used", trial).commit();
        UserPreferences prefs = new UserPreferences(context);
        prefs.setUserIsVIP(vip);
        prefs.setLoggedIn(loggedIn);
        return prefs;
    }

    private OutStreamAds adsFor(AppPreferences prefs) throws Exception {
        File values = File.createTempFile("remote-config", ".json");
        Map<String, Object> gam = new HashMap<>();
        gam.put("id_masthead", "/1/masthead");
        // master_banner is a nested object with an id, while id_masthead is a plain string.
        gam.put("master_banner", Map.of("id", "/1/master_banner"));
        // The gam map is first turned into a JSON string, and that string is stored as the value
        // of outstreams_ads_gam, so the config value is itself JSON text.
        Files.writeString(values.toPath(), new Gson().toJson(Map.of("outstreams_ads_gam", new Gson().toJson(gam))));
        System.setProperty("stubs.remoteconfig.url", values.toURI().toString());
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The test polls every 10 ms until the fetch task completes; only then does activate apply
        // the fetched values.
        com.google.android.gms.tasks.Task<Void> fetch = config.fetch(0);
        while (!fetch.isComplete()) Thread.sleep(10);
        config.activate();
        return new OutStreamAds(context, new RemoteConfigImpl(0, new GsonConverter(new Gson())), prefs);
    }

    private OutStreamAds requestMasterBanner(AppPreferences prefs) throws Exception {
        OutStreamAds ads = adsFor(prefs);
        // Each failure message is recorded; the lambda returns Unit.INSTANCE because it implements
        // a Kotlin function type.
        ads.loadNativeAdsWithCallback("/1/master_banner", null, message -> {
            failures.add(message);
            return Unit.INSTANCE;
        });
        // Runs queued main-looper work so the load and its callbacks finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return ads;
    }

    @Test
    public void vipGuestAndTrialUsersGetNoAdRequest() throws Exception {
        // A null config is the sign that no ad was requested for that user.
        assertNull(requestMasterBanner(prefs(true, true, false)).config);
        assertNull(requestMasterBanner(prefs(false, false, false)).config);
        AppPreferences trialUser = prefs(false, true, true);
        assertNull(requestMasterBanner(trialUser).config);
        assertTrue(failures.isEmpty());
        // Besides being skipped, the trial user's ad type is stored as ADS_NOT_SHOW.
        assertEquals("ADS_NOT_SHOW", trialUser.getSdkAdsType());
    }

    @Test
    public void aFreeSignedInUserAsksAdManagerForTheAd() throws Exception {
        AppPreferences freeUser = prefs(false, true, false);
        OutStreamAds ads = requestMasterBanner(freeUser);

        assertEquals("ADS_MANAGER", freeUser.getSdkAdsType());
        assertEquals("/1/master_banner", ads.config.getMasterBanner().getId());
        // the ad was asked for; the Mobile Ads stand-in answers no fill
        assertEquals(1, failures.size());
    }

    @Test
    public void anInventoryTheAdNetworkDoesNotKnowFailsToLoad() {
        NativeAdLoader loader = new NativeAdLoader(context, 424242);
        loader.setAdListener(new AdListener() {
            @Override public void onAdFailedToLoad(int adPos, String error) { failures.add(adPos + ": " + error); }
            @Override public void onAdLoaded(int adPos) { failures.add("loaded"); }
        });
        loader.loadAd(new AdRequest.Builder().build());

        // The listener prefixes the error with adPos, which holds the loader's inventory number,
        // so the message begins "424242: ".
        assertEquals(List.of("424242: Couldn't determine assets from metadata"), failures);
    }
}
