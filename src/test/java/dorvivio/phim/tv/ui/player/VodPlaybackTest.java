package dorvivio.phim.tv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.concurrent.ConcurrentScreenDialog;
import app.popup.PopupDialog;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.details.VideoIntroTest;
import dorvivio.phim.tv.ui.home.HomeBrowseTest;
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import dorvivio.phim.tv.ui.payment.VipPaymentTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;
import submenu.SubMenuChildFragment;

/**
 * From the app's start, a guest swipes home's master banner to the free title (Mua He Xanh) and
 * taps "watch now": the VOD player opens with the title shown and prepares its player with the
 * link-play's first candidate (content_detail's play_links: its HLS link, the stand-in serving no DASH).
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlaybackTest {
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

    /** Home's master banner swiped to item [bannerIndex] -> watch now: the VOD player, prepared. */
    public static VideoPlayerVodFragment openPlayer(NavHostFragment host, int bannerIndex) throws Exception {
        bannerButton(host, bannerIndex, R.id.tvActionNow).performClick();

        VideoPlayerVodFragment[] player = new VideoPlayerVodFragment[1];
        StartTest.idleUntil(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            player[0] = f instanceof VideoPlayerVodFragment ? (VideoPlayerVodFragment) f : null;
            return player[0] != null && player[0].getPlayerWrapper() != null
                    && player[0].getPlayerWrapper().getPlayer().getCurrentMediaItem() != null;
        });
        return player[0];
    }

    /** Home's master banner swiped to item [bannerIndex]: its button [buttonId], shown and ready for a tap. */
    public static View bannerButton(NavHostFragment host, int bannerIndex, int buttonId) throws Exception {
        View[] banner = new View[1];
        StartTest.idleUntil(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            Fragment child = f instanceof ContentBrowsingFragment
                    ? f.getChildFragmentManager().findFragmentById(R.id.frMainLayout) : null;
            View page = child instanceof SubMenuChildFragment ? child.getView() : null;
            RecyclerView rows = page == null ? null : page.findViewById(R.id.rv_home_section);
            View pager = rows == null ? null : rows.findViewById(R.id.vpPager);
            banner[0] = pager == null ? null : (View) pager.getParent();
            return pager instanceof ViewPager && ((ViewPager) pager).getAdapter() != null
                    && ((ViewPager) pager).getAdapter().getCount() > bannerIndex;
        });
        ViewPager pager = banner[0].findViewById(R.id.vpPager);
        pager.setCurrentItem(bannerIndex, false);
        View[] button = new View[1];
        StartTest.idleUntil(() -> {
            button[0] = banner[0].getRootView().findViewById(buttonId);
            return button[0] != null && button[0].isShown() && button[0].hasOnClickListeners();
        });
        Thread.sleep(600); // past the single-click listeners' debounce
        return button[0];
    }

    @Test
    public void watchNowOnAFreeBannerTitlePreparesTheVodPlayerWithItsLink() throws Exception {
        // Android creates the manifest's FacebookInitProvider at process start; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        VideoPlayerVodFragment[] player = {openPlayer(host, 1)};
        assertEquals(R.id.videoPlayerVodFragment, host.getNavController().getCurrentDestination().getId());
        assertNotNull("the player is set up", player[0].getPlayerWrapper());
        assertNotEquals("prepared", Player.STATE_IDLE,
                player[0].getPlayerWrapper().getPlayer().getPlaybackState());
        MediaItem item = player[0].getPlayerWrapper().getPlayer().getCurrentMediaItem();
        assertEquals(backend.baseUrl() + "media/vod/t-mua-he/master.m3u8", item.playbackProperties.uri.toString());
        assertEquals("Mua He Xanh", ((TextView) player[0].requireView().findViewById(R.id.tvPlayerTitle)).getText().toString());
    }

    /**
     * Turned to landscape, the open player takes the fragment's orientation path (onConfigurationChanged,
     * as Android calls it for a rotation the player handles) and its landscape layout pass
     * (applyLayoutForMode, which profile B's rotation runs): the title and controls are shown and the
     * player keeps its media.
     */
    @Test
    public void turnedToLandscapeThePlayerShowsItsTitleAndControls() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        VideoPlayerVodFragment player = openPlayer(host, 1);

        RuntimeEnvironment.setQualifiers("+land");
        player.onConfigurationChanged(player.getResources().getConfiguration());
        player.applyLayoutForMode();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the player knows it is in landscape", player.isLandscape());
        TextView title = player.requireView().findViewById(R.id.tvPlayerTitle);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Mua He Xanh", title.getText().toString());
        assertEquals(View.VISIBLE, player.requireView().findViewById(R.id.bottom_controller_container).getVisibility());
        assertEquals(backend.baseUrl() + "media/vod/t-mua-he/master.m3u8",
                player.getPlayerWrapper().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    /**
     * Watch now on a series (banner 3, Nha Ben Song) names no episode: the player plays its first one,
     * and the player's next button plays episode 2.
     */
    @Test
    public void aSeriesOpensOnItsFirstEpisodeAndNextPlaysTheSecond() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        VideoPlayerVodFragment player = openPlayer(host, 3);
        assertEquals(backend.baseUrl() + "media/vod/e-nbs-1-1/master.m3u8",
                player.getPlayerWrapper().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        StartTest.idleUntil(() -> player.getViewModel().getNextEpisode() != null);

        Thread.sleep(600); // past the single-click listeners' debounce
        player.requireView().findViewById(R.id.ibNext).performClick();
        StartTest.idleUntil(() -> player.getPlayerWrapper() != null && player.getPlayerWrapper().getPlayer().getCurrentMediaItem() != null
                && player.getPlayerWrapper().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString().contains("e-nbs-1-2"));
        assertEquals(backend.baseUrl() + "media/vod/e-nbs-1-2/master.m3u8",
                player.getPlayerWrapper().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    /**
     * The player on an episode (Nha Ben Song's first, details of type 4) goes on when the user leaves the app and
     * comes back: its resume reads the episode's details (their player_logo) and the player plays on.
     */
    @Test
    public void anEpisodesPlayerPlaysOnAfterTheAppComesBack() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        VideoPlayerVodFragment player = openPlayer((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment), 3);
        StartTest.idleUntil(() -> player.getPlayerWrapper().getPlayer().isPlaying()
                && player.getViewModel().playerDetailsLiveData.getValue() != null);
        assertEquals(4, player.getViewModel().playerDetailsLiveData.getValue().getType());

        StartTest.leaveAndReturn();
        String link = backend.baseUrl() + "media/vod/e-nbs-1-1/master.m3u8";
        StartTest.assertPlays(() -> player.getPlayerWrapper() == null ? null : player.getPlayerWrapper().getPlayer(), link);
        Player exo = player.getPlayerWrapper().getPlayer();
        long at = exo.getCurrentPosition();
        StartTest.idleUntil(() -> exo.getCurrentPosition() > at + 5_000);
        assertTrue("plays on", exo.isPlaying() && exo.getCurrentPosition() > at + 5_000);
    }

    private static JsonObject post(String path, String token, String json) throws Exception {
        HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(backend.baseUrl() + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json));
        if (token != null) req.header("Authorization", token);
        return JsonParser.parseString(HttpClient.newHttpClient().send(req.build(), HttpResponse.BodyHandlers.ofString()).body())
                .getAsJsonObject().getAsJsonObject("result");
    }

    /**
     * The account (no package: one screen) already plays on its TV; the phone opens a title from home's banner:
     * its play session is refused (session-play code 2), the player pauses and shows the concurrent-screen gate
     * with the TV; closing it leaves the player. The TV's session, no longer refreshed, lapses: the phone then plays.
     */
    @Test
    public void aSecondScreenOverTheLimitShowsTheGate() throws Exception {
        String tv = post("backend/user/v2/login", null, "{\"username\":\"0901234567\",\"password\":\"matkhau1\","
                + "\"device_id\":\"tv-1\",\"device_name\":\"TV phong khach\"}").get("access_token").getAsString();
        post("backend/cm/v5/session-play/init", tv, "{\"title_id\":\"t-sieu-toc\",\"content_group\":\"DORVIVIO\"}");

        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The stream comes late (3 s), so the refusal finds the player still loading. (Once it plays, the delayed
        // seek preview that each progress tick schedules, 200 ms on, sets it playing again if the gate comes in between.)
        backend.delayNext("media/vod/t-mua-he/master.m3u8", 3000);
        VideoPlayerVodFragment player = openPlayer(host, 1);

        StartTest.idleUntil(() -> player.getChildFragmentManager().findFragmentByTag("ConcurrentScreenDialog") != null
                && player.getChildFragmentManager().findFragmentByTag("ConcurrentScreenDialog").getView() != null);
        ConcurrentScreenDialog gate = (ConcurrentScreenDialog) player.getChildFragmentManager().findFragmentByTag("ConcurrentScreenDialog");
        assertFalse("paused", player.getPlayerWrapper().getPlayer().getPlayWhenReady());
        RecyclerView devices = gate.requireView().findViewById(R.id.rvCurrentDevices);
        StartTest.idleUntil(() -> devices.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, devices.getAdapter().getItemCount());
        assertEquals("TV phong khach", ((TextView) devices.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tvDeviceName)).getText().toString());

        gate.requireView().findViewById(R.id.ibClosePopup).performClick();
        StartTest.idleUntil(() -> host.getNavController().getCurrentDestination().getId() != R.id.videoPlayerVodFragment);
        assertEquals(R.id.homeFragment, host.getNavController().getCurrentDestination().getId());

        // The TV refreshes its session no more (the app ends no VOD session): past its expiry it lapses, and the phone plays.
        backend.playSessionsLapseAfter(1);
        try {
            Thread.sleep(1100);
            VideoPlayerVodFragment again = openPlayer(host, 1);
            StartTest.idleUntil(() -> again.getViewModel().sessionPlayLiveData.getValue() != null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, again.getViewModel().sessionPlayLiveData.getValue().getCode());
            assertNull("no gate", again.getChildFragmentManager().findFragmentByTag("ConcurrentScreenDialog"));
            assertTrue("playing", again.getPlayerWrapper().getPlayer().getPlayWhenReady());
        } finally {
            backend.playSessionsLapseAfter(120);
        }
    }

    /**
     * A guest opens a VIP series with a free preview (Nha Ben Song 2, 20 s) from home's series ribbon and
     * taps Play: the player plays the preview stream that the stand-in serves (no decoder here plays its
     * track, so ExoPlayer runs on its own clock) to its end, where the guest gets the guest SVOD-trial dialog;
     * a signed-in user without the package gets the user's one.
     */
    @Test
    public void pastTheFreePreviewTheSvodTrialDialog() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        PopupDialog popup = dialogAtTheEndOfThePreview();
        assertEquals("GUEST_PAYMENT_TRIGGER_SVOD_TRIAL", popup.getPopupType());
        assertEquals(popup.getPopupConfig().getGuestPaymentTriggerSvodTrial().getTitle(),
                ((TextView) popup.requireView().findViewById(R.id.tvTitle)).getText().toString());
        StartTest.close();

        StartTest.signIn(backend, "0901234567", "matkhau1");
        assertEquals("PAYMENT_TRIGGER_SVOD_TRIAL", dialogAtTheEndOfThePreview().getPopupType());
    }

    /**
     * Em (free) plays Nha Ben Song 2's preview to its end: the trial paywall's one button opens payment for the
     * title and its package; paid through the Play Store stand-in (the test's own call), Continue plays the title.
     */
    @Test
    public void pastThePreviewThePaywallSellsTheTitleAndOncePaidContinuePlaysIt() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        StartTest.signIn(backend, "0905555555", "matkhau5");
        PopupDialog popup = dialogAtTheEndOfThePreview();
        assertEquals("PAYMENT_TRIGGER_SVOD_TRIAL", popup.getPopupType());
        DorviVioActivity activity = (DorviVioActivity) popup.requireActivity();
        popup.requireView().findViewById(R.id.btnOk).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.paymentFragment);
        assertEquals(R.id.paymentFragment, activity.getNavController().getCurrentDestination().getId());
        android.os.Bundle args = activity.getNavController().getCurrentBackStackEntry().getArguments();
        assertEquals("t-nha-ben-song-2", args.getString("DETAIL_ID"));
        assertEquals("e-nbs-2-1", args.getString("EPISODE_ID"));
        assertEquals(1, args.getInt("PACKAGE_ITEM_ID"));

        stubs.billing.PlayBillingService.payNextPurchase();
        VipPaymentTest.buy(activity, VipPaymentTest.shownPayment(activity));
        VipPaymentTest.answerPlaySheet();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.paymentSuccessFragment
                && StartTest.currentScreen(activity).getView() != null);
        StartTest.currentScreen(activity).requireView().findViewById(R.id.btn_continue).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoPlayerVodFragment
                && ((VideoPlayerVodFragment) StartTest.currentScreen(activity)).getPlayerWrapper() != null
                && ((VideoPlayerVodFragment) StartTest.currentScreen(activity)).getPlayerWrapper().getPlayer().isPlaying());
        assertEquals(backend.baseUrl() + "media/vod/e-nbs-2-1/master.m3u8", ((VideoPlayerVodFragment) StartTest.currentScreen(activity))
                .getPlayerWrapper().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    /**
     * A free series set to short streams (Nha Ben Song, 12 s an episode), played by a signed-in user: from home's
     * series ribbon, its details and Play, episode 1 plays to its end, the outro counts down, and the player goes on
     * to episode 2 by itself (not to the details' suggestion), then from episode 2 to 3.
     */
    @Test
    public void whenAnEpisodeEndsTheNextPlays() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        backend.shortStreams("t-nha-ben-song", 12);
        try {
            StartTest.signIn(backend, "0904444444", "matkhau4");
            VideoPlayerVodFragment player = playFromTheSeriesRibbon(0);
            assertEquals(backend.baseUrl() + "media/preview/e-nbs-1-1.wav",
                    player.getPlayerWrapper().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
            endsAndPlays(player, "e-nbs-1-1", "e-nbs-1-2");
            endsAndPlays(player, "e-nbs-1-2", "e-nbs-1-3"); // and again on the same player screen
        } finally {
            backend.shortStreams("t-nha-ben-song", 0);
        }
    }

    /**
     * A VIP (Binh) opens a VIP series (Nha Ben Song 2) from home's series ribbon, its details and Play: the player
     * plays the whole first episode (45 min, not the 20 s preview) from the stand-in's media host, its position
     * goes on, and the play opens one play session (a link that failed made the player retry with a new one).
     */
    @Test
    public void aVipPlaysTheFullTitle() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        java.io.PrintStream out = System.out; // the stand-in logs each request
        StringBuffer log = new StringBuffer();
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override public void write(int b) { out.write(b); log.append((char) b); }
        }, true));
        try {
            StartTest.signIn(backend, "0912345678", "matkhau2");
            Player exo = playFromTheSeriesRibbon(1).getPlayerWrapper().getPlayer();
            assertEquals(backend.baseUrl() + "media/vod/e-nbs-2-1/master.m3u8", exo.getCurrentMediaItem().playbackProperties.uri.toString());
            assertEquals(Player.STATE_READY, exo.getPlaybackState());
            assertEquals(45 * 60, exo.getDuration() / 1000);
            long at = exo.getCurrentPosition();
            StartTest.idleUntil(() -> exo.getCurrentPosition() > at + 10_000);
            assertTrue("playing on", exo.isPlaying() && exo.getCurrentPosition() > at + 10_000);
            assertEquals("one play session", 1, log.toString().split("POST /backend/cm/v5/session-play/init").length - 1);
        } finally {
            System.setOut(out);
        }
    }

    /** Episode [playing] plays to its end, the outro counts down, and the player plays episode [next]. */
    private static void endsAndPlays(VideoPlayerVodFragment player, String playing, String next) throws Exception {
        MotionLayout outro = player.requireView().findViewById(R.id.layout_outro);
        StartTest.idleUntil(() -> outro.getVisibility() == View.VISIBLE && outro.getTargetPosition() == 1f);
        assertEquals("the outro counts down to the next episode", View.VISIBLE, outro.getVisibility());
        assertEquals(playing, player.getViewModel().currentEpisodeId);
        // Robolectric draws no frames: the outro's countdown is drawn in real time (MotionLayout times itself by System.nanoTime).
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (long until = System.currentTimeMillis() + 15_000; outro.getProgress() < 1f && System.currentTimeMillis() < until; Thread.sleep(16)) {
            outro.draw(frame);
        }
        StartTest.idleUntil(() -> player.getPlayerWrapper().getPlayer().getCurrentMediaItem() != null
                && player.getPlayerWrapper().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString().contains(next));
        assertEquals(next, player.getViewModel().currentEpisodeId);
    }

    private PopupDialog dialogAtTheEndOfThePreview() throws Exception {
        VideoPlayerVodFragment[] player = {playFromTheSeriesRibbon(1)};
        assertEquals(backend.baseUrl() + "media/preview/e-nbs-2-1.wav",
                player[0].getPlayerWrapper().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        StartTest.idleUntil(() -> player[0].getRightPanelFragment() != null && player[0].getRightPanelFragment().getView() != null);
        assertTrue("past the preview", player[0].getPlayerWrapper().getPlayer().getCurrentPosition() >= 19_000);
        return player[0].getRightPanelFragment();
    }

    /** Home's series ribbon, its item [index] -> details -> Play: the player, playing. */
    private static VideoPlayerVodFragment playFromTheSeriesRibbon(int index) throws Exception {
        DorviVioActivity activity = StartTest.launch();
        HomeBrowseTest.tapRibbonItem(activity, 2, index); // "Phim bo hay": Nha Ben Song, Nha Ben Song 2, ...
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoIntroFragment);
        VideoIntroTest.tapPlay((VideoIntroFragment) StartTest.currentScreen(activity));

        VideoPlayerVodFragment[] player = new VideoPlayerVodFragment[1];
        StartTest.idleUntil(() -> {
            player[0] = StartTest.currentScreen(activity) instanceof VideoPlayerVodFragment ? (VideoPlayerVodFragment) StartTest.currentScreen(activity) : null;
            return player[0] != null && player[0].getPlayerWrapper() != null && player[0].getPlayerWrapper().getPlayer().isPlaying();
        });
        return player[0];
    }
}
