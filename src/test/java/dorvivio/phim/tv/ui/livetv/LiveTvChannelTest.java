package dorvivio.phim.tv.ui.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.dispatch2.QnetSessionManager;
import app.livetv.ChannelGroupHorizontalFragment;
import app.livetv.ChannelListAdapter;
import app.livetv.LiveTvChannelFragment;
import app.livetv.callbacks.ControllerVisibilityListener;
import app.livetv.callbacks.LiveTvPlayerFragment;
import app.popup.PlayerErrorDialog;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.models.always_on.AlwaysOn;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.v2.DorviVioActivity;
import livetv.epg.LiveTvGuideTest;
import stubs.backend.BackendServer;

/** A channel picked from the live TV screen's channel panel, against the stand-in: its play gates and its stream session. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvChannelTest {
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
        backend.clearFaults();
    }

    /** The card of the channel [id] in a group page of the channel panel, once the page lists it. */
    private static View card(FragmentManager fm, String id) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof LiveTvChannelFragment && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.rvChannel);
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    int pos = list.getChildAdapterPosition(list.getChildAt(i));
                    Object item = pos < 0 ? null : ((LiveTvChannelFragment) f).getChannelAdapter().getListItems().get(pos);
                    if (item instanceof DetailsItem && id.equals(((DetailsItem) item).getId())) return list.getChildAt(i);
                }
            }
            View inner = f.isAdded() ? card(f.getChildFragmentManager(), id) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Taps the channel's card as the user does, and waits for the channel to load. */
    static void tapChannel(LiveTvFragment liveTv, String id) throws InterruptedException {
        StartTest.idleUntil(() -> card(liveTv.getChildFragmentManager(), id) != null);
        card(liveTv.getChildFragmentManager(), id).performClick();
        StartTest.idleUntil(() -> liveTv.getViewModel().getLiveChannel().getValue() != null
                && id.equals(liveTv.getViewModel().getLiveChannel().getValue().getId()));
    }

    /** A channel's live link, on the stand-in's media host. */
    private static String live(String id) {
        return backend.baseUrl() + "media/live/" + id + "/master.m3u8";
    }

    /** The live TV screen's player (LiveTvPlayerFragment) and the ExoPlayer of its player view. */
    private static LiveTvPlayerFragment playerOf(LiveTvFragment liveTv) {
        return (LiveTvPlayerFragment) liveTv.getChildFragmentManager().findFragmentById(R.id.frameVideo);
    }

    private static Player exoPlayer(LiveTvFragment liveTv) {
        return ((CustomExoPlayerView) playerOf(liveTv).requireView().findViewById(R.id.vodPlayerView)).getPlayer();
    }

    /** The player view's ExoPlayer plays the channel's link (the stand-in's stream): ready and playing. */
    static void assertPlays(LiveTvFragment liveTv, String link) throws InterruptedException {
        StartTest.assertPlays(() -> exoPlayer(liveTv), link);
    }

    /** Runs the app until the condition holds, at most [seconds] of real time, its clock going as the wall clock. */
    private static void runFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(seconds).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * VTV3 is a Qnet channel: its play waits for the stream session (GET backend/cm/v5/qnet-token), whose
     * first ping (csl/ping) hands out the token that keeps it (a lapsed session, 426, is extended by
     * csl/refresh); the player plays the channel and pings again a minute later (its timer, java.util.Timer
     * on the wall clock), which keeps the session past the stand-in's two minutes; a session answer cut
     * short fails the session and the player shows its error.
     */
    @Test
    public void aQnetChannelPlaysOnItsStreamSession() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        LiveTvFragment liveTv = LiveTvGuideTest.openLiveTv(activity);
        LiveTvViewModel vm = liveTv.getViewModel();
        // The first ping finds the session lapsed (426): the app refreshes the user's token while it
        // extends the session (csl/refresh), which carries the token the user had.
        backend.failNext("csl/ping", 426);
        backend.delayNext("csl/refresh", 1000);
        tapChannel(liveTv, "c-vtv3");
        StartTest.idleUntil(() -> vm.getQnetSession() != null && vm.getQnetSession().getToken() != null);
        QnetSessionManager session = vm.getQnetSession();
        assertNotNull("the first ping's token", session.getToken());
        assertEquals(session.getSession().getSessionId(), vm.getDrmConfig().getSessionId());
        assertPlays(liveTv, live("c-vtv3"));

        StartTest.idleUntil(() -> vm.getPlayerEvent().getValue() != null);
        EventProperties firstPing = vm.getPlayerEvent().getValue();
        assertEquals("ui/player/qnet_ping_interval", firstPing.eventName);
        runFor(90, () -> vm.getPlayerEvent().getValue() != firstPing);
        assertNotSame("a second ping while it plays", firstPing, vm.getPlayerEvent().getValue());
        assertEquals("ui/player/qnet_ping_interval", vm.getPlayerEvent().getValue().eventName);
        assertSame(session, vm.getQnetSession());
        assertPlays(liveTv, live("c-vtv3"));

        tapChannel(liveTv, "c-vtv1");
        assertPlays(liveTv, live("c-vtv1"));
        assertNull("the channel change ends the session", session.getToken());

        backend.truncateNext("backend/cm/v5/qnet-token");
        tapChannel(liveTv, "c-vtv3");
        StartTest.idleUntil(() -> errorDialog(liveTv) != null);
        assertNotNull("the refused session shows the player's error", errorDialog(liveTv));
        assertNull(vm.getQnetSession().getSession());
        assertNotEquals(live("c-vtv3"),
                exoPlayer(liveTv).getCurrentMediaItem().playbackProperties.uri.toString());
    }

    /**
     * The session's first ping cut short (a dropped connection, not an HTTP error) is sent again: the
     * Qnet channel's session gets its token and the channel plays.
     */
    @Test
    public void aQnetSessionWhoseFirstPingIsCutShortPingsAgainAndGetsItsToken() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        LiveTvFragment liveTv = LiveTvGuideTest.openLiveTv(StartTest.launch());
        LiveTvViewModel vm = liveTv.getViewModel();
        backend.truncateNext("csl/ping");
        tapChannel(liveTv, "c-vtv3");
        StartTest.idleUntil(() -> vm.getQnetSession() != null && vm.getQnetSession().getToken() != null);
        assertNotNull("the ping sent again hands out the token", vm.getQnetSession().getToken());
        assertPlays(liveTv, live("c-vtv3"));
    }

    private static PlayerErrorDialog errorDialog(LiveTvFragment liveTv) {
        for (Fragment f : playerOf(liveTv).getChildFragmentManager().getFragments()) {
            if (f instanceof PlayerErrorDialog) return (PlayerErrorDialog) f;
        }
        return null;
    }

    /**
     * Turned to landscape (the activity keeps running: the manifest declares the change, so the screen
     * lays itself out), the live TV screen shows its channel panel (ChannelGroupHorizontalFragment, the
     * groups of the live TV page) over the player; a channel picked there plays and hides the panel.
     */
    @Test
    public void turnedToLandscapeThePanelShowsAndAChannelPickedThereHidesIt() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        LiveTvFragment liveTv = LiveTvGuideTest.openLiveTv(activity);
        assertSame("not recreated", activity, StartTest.turn("+land"));
        StartTest.idleUntil(() -> liveTv.getChildFragmentManager().findFragmentById(R.id.frameTabContent) instanceof ChannelGroupHorizontalFragment);
        assertEquals(Boolean.TRUE, liveTv.getViewModel().isFullScreen().getValue());
        assertTrue("the panel shows", activity.findViewById(R.id.category_container).isShown());
        tapChannel(liveTv, "c-vtv3");
        assertFalse("the channel picked hides the panel", activity.findViewById(R.id.category_container).isShown());
        assertPlays(liveTv, live("c-vtv3"));
    }

    /** K+ Sport needs a package: a signed-in user without it gets permission 208, the package dialog, and no stream; the dialog sells it. */
    @Test
    public void aPackageChannelAsksASignedInUserForItsPackage() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        // The first channel's play is recorded (watched/add) only after K+ is picked.
        backend.delayNext("backend/cm/activity/livetv/watched/add", 3000);
        LiveTvFragment liveTv = LiveTvGuideTest.openLiveTv(StartTest.launch());
        tapChannel(liveTv, "c-kplus");
        assertEquals(Integer.valueOf(208), liveTv.getViewModel().getLiveChannel().getValue().getPermission());
        StartTest.idleUntil(() -> liveTv.getChildFragmentManager().findFragmentByTag("LOGIN_VIP_CONTENT") != null);
        assertNotNull("the package dialog", liveTv.getChildFragmentManager().findFragmentByTag("LOGIN_VIP_CONTENT"));
        assertNull(liveTv.getViewModel().getPlayUrl().getValue());
        StartTest.idleUntil(() -> Boolean.TRUE.equals(liveTv.getViewModel().getPlayableLiveData().getValue()));
        Player player = exoPlayer(liveTv);
        assertTrue("no K+ stream", player == null || !player.getCurrentMediaItem().playbackProperties.uri.toString().contains("c-kplus"));
        assertFalse("nothing plays", player != null && player.isPlaying());

        // The dialog's one button sells the package: payment, for the channel.
        ((Fragment) liveTv.getChildFragmentManager().findFragmentByTag("LOGIN_VIP_CONTENT")).requireView().findViewById(R.id.btnOk).performClick();
        androidx.navigation.NavController nav = ((DorviVioActivity) liveTv.requireActivity()).getNavController();
        StartTest.idleUntil(() -> nav.getCurrentDestination().getId() == R.id.paymentFragment);
        assertEquals(R.id.paymentFragment, nav.getCurrentDestination().getId());
        assertEquals("c-kplus", nav.getCurrentBackStackEntry().getArguments().getString("CHANNEL_ID"));
    }

    /**
     * A guest closes the channel list's always-on trigger (remote config always_on's live_tv) and taps a
     * channel listed after it: that channel opens (the rows after the trigger are bound at their new places).
     */
    @Test
    @Config(qualifiers = "h900dp")
    public void aChannelListedAfterTheClosedAlwaysOnTriggerOpens() throws Exception {
        LiveTvFragment liveTv = LiveTvGuideTest.openLiveTv(StartTest.launch());
        StartTest.idleUntil(() -> card(liveTv.getChildFragmentManager(), "c-vtv3") != null);
        RecyclerView list = (RecyclerView) card(liveTv.getChildFragmentManager(), "c-vtv3").getParent();
        ChannelListAdapter adapter = (ChannelListAdapter) list.getAdapter();
        DetailsItem vtv1 = null, vtv3 = null;
        for (Object item : adapter.getListItems()) {
            if (item instanceof DetailsItem && "c-vtv1".equals(((DetailsItem) item).getId())) vtv1 = (DetailsItem) item;
            if (item instanceof DetailsItem && "c-vtv3".equals(((DetailsItem) item).getId())) vtv3 = (DetailsItem) item;
        }
        adapter.setAlwaysOn(new Gson().fromJson("{\"live_tv\":{\"navigate_url\":\"vip\",\"user_type\":[\"guest\"]}}", AlwaysOn.class));
        adapter.setAlwaysOnEnabled(true);
        adapter.setItems(new ArrayList<>(Arrays.asList(vtv1, vtv1, vtv3, vtv1)));
        StartTest.idleUntil(() -> list.findViewHolderForAdapterPosition(4) != null);
        assertNotNull("the rows after the trigger show", list.findViewHolderForAdapterPosition(3));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ic_close_always_trigger).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(vtv1, vtv1, vtv3, vtv1), adapter.getListItems());
        assertNotEquals("c-vtv3", liveTv.getViewModel().getLiveChannel().getValue().getId());
        tapChannel(liveTv, "c-vtv3");
        assertEquals("c-vtv3", liveTv.getViewModel().getLiveChannel().getValue().getId());
    }

    /** The cast dialog opened over the playing channel, while nothing casts, pauses it; closed without casting, the channel plays again. */
    @Test
    public void theCastDialogPausesTheChannelUntilItCloses() throws Exception {
        LiveTvFragment liveTv = LiveTvGuideTest.openLiveTv(StartTest.launch());
        assertPlays(liveTv, live(liveTv.getViewModel().getLiveChannel().getValue().getId()));
        ControllerVisibilityListener castDialog = new ControllerVisibilityListener(playerOf(liveTv));
        castDialog.onShow();
        assertFalse("paused while the dialog shows", exoPlayer(liveTv).getPlayWhenReady());
        castDialog.onDismiss();
        assertTrue("plays again once it closes", exoPlayer(liveTv).getPlayWhenReady());
    }
}
