package io.vallavik.sdk.adnetwork.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import ads.vast.AdViewController;
import ads.vast.VideoWebView;
import analytics.dispatch.BatchDispatcher;
import analytics.dispatch.BatchDispatcherTest;
import com.google.gson.JsonParser;
import app.bidrequest.BidRequestApiClient;
import app.log.SingletonHolder;
import dorvivio.phim.tv.StartTest;
import io.vallavik.sdk.Vallavik;
import io.vallavik.sdk.VallavikSetupResult;
import io.vallavik.sdk.internal.Configuration;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import stubs.backend.BackendServer;

/**
 * The in-stream VAST path: the SDK's container from the ad server stand-in, a video bid for the
 * inventory, its VAST tag fetched and shown in the VAST player page that ships in the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {
    private static final String PLAYER_PAGE = "vallavik_vast_player.html";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private SSLSocketFactory previousFactory;
    private String loadedTag, failure;

    @Before
    public void startAdServer() throws Exception {
        forgetSdkObjects();
        SSLContext tls = BatchDispatcherTest.selfSignedContext();  // the ad SDK connects over HTTPS only
        backend = BackendServer.startHttps(0, tls);
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        String host = backend.baseUrl().replaceAll("^https://|/$", "");
        Configuration configuration = new Configuration.Builder()
                .setWriteKey("vallavik-dorvivio-android")
                .setWriteKeyForAdNetwork("vallavik-dorvivio-android")
                .setNetworkConfig(new Configuration.NetworkConfig(host + "/adnetwork/container", host + "/v1", "batch"))
                .build();
        Object setup = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> Vallavik.Companion.getInstance(context).initAdNetwork(configuration, continuation));
        assertTrue(String.valueOf(setup), setup instanceof VallavikSetupResult.Success);
    }

    @After
    public void stopAdServer() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        backend.stop();
        forgetSdkObjects();
    }

    /**
     * The SDK keeps its objects for the life of the process, with the first context they were given
     * (the batch dispatcher is set up once); each test here, and any test after, starts as a new process would.
     */
    public static void forgetSdkObjects() throws Exception {
        Field vallavik = Vallavik.class.getDeclaredField("instance");
        vallavik.setAccessible(true);
        vallavik.set(null, null);
        Object dispatcher = field(BatchDispatcher.Companion, "instance").get(BatchDispatcher.Companion);
        if (dispatcher != null) {
            Field thread = BatchDispatcher.class.getDeclaredField("thread");
            thread.setAccessible(true);
            ((HandlerThread) thread.get(dispatcher)).quit();
        }
        forget(BatchDispatcher.Companion, BatchDispatcher::new);
        forget(AdViewController.Companion, AdViewController::new);
        forget(BidRequestApiClient.Companion, BidRequestApiClient::new);
    }

    private static <T> void forget(SingletonHolder<T, Context> holder, Function1<Context, T> creator) throws Exception {
        field(holder, "instance").set(holder, null);
        field(holder, "creator").set(holder, creator);
    }

    private static Field field(SingletonHolder<?, ?> holder, String name) throws Exception {
        Field f = SingletonHolder.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private VideoAdView loadVideoAd(int unitId) throws InterruptedException {
        VideoAdView view = new VideoAdView(context, null);
        view.setUnitId(unitId);
        view.setVideoAdListener(new VideoAdListener() {
            @Override public void onVideoAdLoaded(int id, String vastUrl) { loadedTag = id + " " + vastUrl; }
            @Override public void onVideoAdFailedToLoad(int id, String message) { failure = id + " " + message; }
            @Override public void onVideoEvent(String message) {}
        });
        view.loadAd(new AdRequest.Builder().build());
        StartTest.idleUntil(() -> loadedTag != null || failure != null);
        return view;
    }

    @Test
    public void theWinningBidsVastTagPlaysInThePlayerPageOfTheAppsAssets() throws Exception {
        VideoAdView view = loadVideoAd(9001);

        // the higher of the inventory's two bids wins; its markup is the URL of its VAST tag
        assertNull(failure);
        assertEquals("9001 " + backend.baseUrl() + "adnetwork/vast/cr-phim-moi", loadedTag);
        VideoWebView player = (VideoWebView) view.getChildAt(0);
        ShadowWebView page = shadowOf(player);
        assertEquals("file:///android_asset/" + PLAYER_PAGE, page.getLastLoadedUrl());
        try (InputStream in = context.getAssets().open(PLAYER_PAGE)) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("window.createVastPlayer") && html.contains("window.playAd") && html.contains("video://"));
        }

        // the page has loaded: it gets the fetched VAST tag, Base64-encoded
        page.getWebViewClient().onPageFinished(player, page.getLastLoadedUrl());
        String create = page.getLastEvaluatedJavascript();
        assertTrue(create, create.startsWith("javascript:window.createVastPlayer('") && create.endsWith("')"));
        String vast = new String(Base64.decode(create.substring(create.indexOf('\'') + 1, create.length() - 2), Base64.NO_WRAP),
                StandardCharsets.UTF_8);
        assertTrue(vast, vast.contains("<VAST version=\"3.0\">") && vast.contains("phim-moi-640x360.mp4"));

        // the page reports its media ready ("AdLoaded"): the ad starts
        String adLoaded = Base64.encodeToString("{\"event\":\"AdLoaded\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(player, "video://" + adLoaded));
        assertEquals("javascript:window.playAd()", page.getLastEvaluatedJavascript());
    }

    /** A VAST tag the ad server fails (500, or 404, whose error body is no VAST tag either): the load fails and no player is added. */
    @Test
    public void aFailedVastTagIsTheAdsLoadFailureAndNoPlayerIsAdded() throws Exception {
        for (int status : new int[] {500, 404}) {
            loadedTag = null;
            failure = null;
            backend.failNext("adnetwork/vast/cr-phim-moi", status);

            VideoAdView view = loadVideoAd(9001);

            assertNull(status + "", loadedTag);
            assertEquals("9001 Load Ad failed: Couldn't load vastTagXML", failure);
            assertEquals(0, view.getChildCount());
        }
    }

    /** A failed VAST tag shows no ad, so its bid's viewable tracker is not pinged; the next ad, shown, pings its own once. */
    @Test
    public void aFailedVastTagReportsNoViewableImpression() throws Exception {
        backend.failNext("adnetwork/vast/cr-phim-moi", 500);
        loadVideoAd(9001);
        assertNull(loadedTag);

        failure = null;
        loadVideoAd(9001);
        assertNotNull(loadedTag);
        StartTest.idleUntil(() -> tracked().contains("cr-phim-moi viewable"));
        assertEquals(List.of("cr-phim-moi viewable"), tracked());
    }

    /** The same view loaded again shows one player, the new load's. */
    @Test
    public void loadingTheSameViewAgainReplacesItsPlayer() throws Exception {
        VideoAdView view = loadVideoAd(9001);
        VideoWebView first = (VideoWebView) view.getChildAt(0);
        loadedTag = null;
        view.loadAd(new AdRequest.Builder().build());
        StartTest.idleUntil(() -> loadedTag != null || failure != null);
        assertEquals(1, view.getChildCount());
        assertNotSame(first, view.getChildAt(0));
    }

    /** A banner loaded again on the same view (here its inventory's passback, as no bidder answers) shows one page. */
    @Test
    public void loadingTheSameBannerAgainReplacesItsPage() throws Exception {
        Vallavik.Companion.getInstance(context).setAdNetworkContainer(new com.google.gson.Gson().fromJson("{\"id\":71,\"configurationID\":\"c-71\","
                + "\"core\":{\"url\":\"https://127.0.0.1:9/auction\"},\"inventories\":[{\"id\":7,\"metadata\":{\"pass_back\":\"<b>house ad</b>\"}}]}",
                io.vallavik.sdk.adnetwork.models.container.Container.class));
        AdView view = new AdView(context);
        view.setUnitId(7);
        List<Integer> loads = new ArrayList<>();
        view.setAdListener(new AdListener() {
            @Override public void onAdLoaded(int id) { loads.add(id); }
            @Override public void onAdFailedToLoad(int id, String reason) { failure = reason; }
        });
        for (int n = 1; n <= 2; n++) {
            view.loadAd(new AdRequest.Builder().build());
            int loaded = n;
            StartTest.idleUntil(() -> loads.size() == loaded || failure != null);
        }
        assertEquals(List.of(7, 7), loads);
        assertEquals(1, view.getChildCount());
    }

    /** The ad server's tracker pings, in order. */
    private List<String> tracked() {
        try (InputStream in = new URL(backend.baseUrl() + "adnetwork/track").openStream()) {
            List<String> out = new ArrayList<>();
            JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray().forEach(e -> out.add(e.getAsString()));
            return out;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
