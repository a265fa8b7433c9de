package dorvivio.phim.tv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;


import androidx.navigation.fragment.NavHostFragment;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.models.linkplay.AdsModel;
import dorvivio.phim.tv.shared.models.linkplay.ListUrl;
import analytics.dispatch.BatchDispatcherTest;
import io.vallavik.sdk.Vallavik;
import io.vallavik.sdk.VallavikSetupResult;
import io.vallavik.sdk.adnetwork.ads.VideoAdViewTest;
import io.vallavik.sdk.internal.Configuration;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * From the app's start, a guest swipes home's master banner to the free series Nha Ben Song, whose
 * link-play data carries a pre-roll slot with a plain VAST tag, and taps "watch now": the VOD
 * player requests its pre-roll (SubscribeUiDelayCoroutine -> requestAds) and is initialised with
 * the ImaAdsLoader built for that tag.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPrerollTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void aTitleWithAPrerollSlotInitialisesThePlayerWithAnImaLoaderForItsTag() throws Exception {
        VideoPlayerVodFragment player = openPrerollTitle();

        assertEquals("https://ads.tvapp.example/vast/preroll.xml?content=t-nha-ben-song", adTag(player.getAdsLoader()));
        assertNotEquals("prepared", Player.STATE_IDLE,
                player.getPlayerWrapper().getPlayer().getPlaybackState());
        MediaItem item = player.getPlayerWrapper().getPlayer().getCurrentMediaItem();
        assertEquals(backend.baseUrl() + "media/vod/e-nbs-1-1/master.m3u8", item.playbackProperties.uri.toString()); // its first episode
    }

    /**
     * A "vallavik://{zone}" tag goes to the ad network (VideoAdLoader, the SDK pointed at the ad
     * server stand-in as in VideoAdViewTest): the winning bid's VAST tag is what the player's
     * ImaAdsLoader is built for, and the player is initialised with it.
     */
    @Test
    public void aVallavikTagPlaysTheAdNetworksWinningVastTag() throws Exception {
        VideoPlayerVodFragment player = openPrerollTitle();
        SSLSocketFactory previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext tls = BatchDispatcherTest.selfSignedContext();  // the ad SDK connects over HTTPS only
        BackendServer adServer = BackendServer.startHttps(0, tls);
        try {
            VideoAdViewTest.forgetSdkObjects();
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            String host = adServer.baseUrl().replaceAll("^https://|/$", "");
            Configuration configuration = new Configuration.Builder()
                    .setWriteKey("vallavik-dorvivio-android")
                    .setWriteKeyForAdNetwork("vallavik-dorvivio-android")
                    .setNetworkConfig(new Configuration.NetworkConfig(host + "/adnetwork/container", host + "/v1", "batch"))
                    .build();
            Vallavik sdk = Vallavik.Companion.getInstance(player.requireContext().getApplicationContext());
            Object setup = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> sdk.initAdNetwork(configuration, continuation));
            assertTrue(String.valueOf(setup), setup instanceof VallavikSetupResult.Success);

            ListUrl url = new ListUrl();
            url.setUrl("vallavik://9001");
            AdsModel slot = new AdsModel();
            slot.setType("pre");
            slot.setListUrl(new ArrayList<>(List.of(url)));
            player.requestAds(slot, "", 0, player.createAdEventListener("", slot, 0));

            String vast = adServer.baseUrl() + "adnetwork/vast/cr-phim-moi";
            StartTest.idleUntil(() -> vast.equals(adTag(player.getAdsLoader())));
            assertEquals(vast, adTag(player.getAdsLoader()));
            assertNotEquals(Player.STATE_IDLE, player.getPlayerWrapper().getPlayer().getPlaybackState());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
            adServer.stop();
            VideoAdViewTest.forgetSdkObjects();
        }
    }

    private static String adTag(ImaAdsLoader loader) {
        if (loader == null) return null;
        try {
            Field tag = ImaAdsLoader.class.getDeclaredField("adTagUri"); // the stand-in's ad tag
            tag.setAccessible(true);
            return String.valueOf(tag.get(loader));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Start -> home's master banner swiped to t-nha-ben-song -> watch now: its player, with its pre-roll requested. */
    private static VideoPlayerVodFragment openPrerollTitle() throws Exception {
        // Android creates the manifest's FacebookInitProvider at process start; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        // The fourth banner of the stand-in's home page is the free series t-nha-ben-song.
        VideoPlayerVodFragment player = VodPlaybackTest.openPlayer(host, 3);
        StartTest.idleUntil(() -> player.getAdsLoader() != null);
        return player;
    }
}
