package dorvivio.phim.tv.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.DefaultTimeBar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.HomeScreenTest;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.const_.LivestreamState;
import dorvivio.phim.tv.shared.models.comment.CommentLive;
import dorvivio.phim.tv.shared.models.comment.Data;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;
import dorvivio.phim.tv.ui.payment.VipPaymentTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import app.popup.PopupDialog;
import stubs.backend.BackendServer;
import submenu.SubMenuChildFragment;

/** A live event from home's master banner: its screen loads GET backend/cm/v5/events/{id} and its player plays the event's link; its chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamDetailTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The app's remote config from the stand-in: its feature_livestream_ending_handle has a failing stream ask whether the event has ended.
        System.setProperty("stubs.remoteconfig.url", backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() throws InterruptedException {
        StartTest.clearRemoteConfig();
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    /** From the start: home's master banner swiped to item [index] (the live event), then its "watch now": the event's screen (null if it led elsewhere at once). */
    public static LiveStreamDetailFragment openEvent(DorviVioActivity activity, int index) throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        ViewPager[] pager = new ViewPager[1];
        StartTest.idleUntil(() -> {
            Fragment f = StartTest.currentScreen(activity);
            Fragment child = f instanceof ContentBrowsingFragment ? f.getChildFragmentManager().findFragmentById(R.id.frMainLayout) : null;
            RecyclerView rows = child instanceof SubMenuChildFragment && child.getView() != null ? child.getView().findViewById(R.id.rv_home_section) : null;
            pager[0] = rows == null ? null : rows.findViewById(R.id.vpPager);
            return pager[0] != null && pager[0].getAdapter() != null && pager[0].getAdapter().getCount() > index;
        });
        pager[0].setCurrentItem(index, false);
        View[] watchNow = new View[1];
        StartTest.idleUntil(() -> (watchNow[0] = pager[0].getRootView().findViewById(R.id.tvActionNow)) != null && watchNow[0].isShown());
        Thread.sleep(600); // past the single-click listeners' debounce
        watchNow[0].performClick();
        StartTest.idleUntil(() -> !(StartTest.currentScreen(activity) instanceof ContentBrowsingFragment));
        Fragment shown = StartTest.currentScreen(activity);
        return shown instanceof LiveStreamDetailFragment ? (LiveStreamDetailFragment) shown : null;
    }

    @Test
    public void aLiveEventFromHomePlaysItsStream() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        LiveStreamDetailFragment event = openEvent(activity, 2);
        assertEquals(R.id.liveStreamDetailFragment, activity.getNavController().getCurrentDestination().getId());
        StartTest.idleUntil(() -> event.viewModel.liveStreamDetail.getValue() != null);
        assertEquals("Chung ket bong da", event.viewModel.liveStreamDetail.getValue().getTitle());
        // The player tries the formats in turn (DASH first: none here) and plays the event's HLS link.
        assertPlays(event, backend.baseUrl() + "media/event/ev-bong-da/master.m3u8");
        // Its watch report (tracking/watch of the event) is answered: the tracker gets the event's record.
        StartTest.idleUntil(() -> event.viewModel.getTrackingWatch().getValue() != null);
        assertNotNull("answered", event.viewModel.getTrackingWatch().getValue());
        assertEquals("ev-bong-da", event.viewModel.getTrackingWatch().getValue().getContent().getId());
        // The screen reloads the event's details (every 5 s): the same player plays on.
        Player playing = exoPlayer(event);
        int[] loads = {0};
        event.viewModel.liveStreamDetail.observeForever(detail -> loads[0]++);
        StartTest.idleUntil(() -> loads[0] > 2);
        assertTrue("reloaded", loads[0] > 2);
        assertSame(playing, exoPlayer(event));
        assertTrue("playing", playing.isPlaying());
    }

    /** The ExoPlayer of the event's player view (LiveStreamPlayerFragment's vodPlayerView). */
    private static Player exoPlayer(LiveStreamDetailFragment event) {
        return ((CustomExoPlayerView) event.playerFragment.requireView().findViewById(R.id.vodPlayerView)).getPlayer();
    }

    /** The event's player plays [link] (the stand-in's stream): ready and playing. */
    static void assertPlays(LiveStreamDetailFragment event, String link) throws InterruptedException {
        StartTest.assertPlays(() -> exoPlayer(event), link);
    }

    /**
     * The event ends while it plays: its stream's playlist gets its end tag, the player plays to its end
     * (STATE_ENDED: player/end), and the screen shows the end dialog.
     */
    @Test
    public void anEventThatHasEndedShowsTheEndDialog() throws Exception {
        LiveStreamDetailFragment event = openEvent(StartTest.launch(), 2);
        assertPlays(event, backend.baseUrl() + "media/event/ev-bong-da/master.m3u8");
        backend.eventStartsAt("ev-bong-da", -300);
        try {
            StartTest.idleUntil(() -> event.getEndStreamDialog() != null);
            assertNotNull(event.getEndStreamDialog());
            assertEquals(Player.STATE_ENDED, exoPlayer(event).getPlaybackState());
        } finally {
            backend.eventStartsAt("ev-bong-da", -20);
        }
    }

    /** A premiere (is_premiere 1) plays its DVR link (from the event's start) as a premiere. */
    @Test
    public void aPremiereFromHomePlaysAsAPremiere() throws Exception {
        LiveStreamDetailFragment event = openEvent(StartTest.launch(), 7);
        StartTest.idleUntil(() -> event.viewModel.liveStreamDetail.getValue() != null);
        assertEquals(Integer.valueOf(1), event.viewModel.liveStreamDetail.getValue().isPremiere());
        assertPlays(event, backend.baseUrl() + "media/event/ev-cong-chieu/dvr/master.m3u8");
        // In a premiere's state (at its live edge, or behind it in its DVR window), with the DVR position shown.
        View dvrPosition = event.playerFragment.requireView().findViewById(R.id.dvr_position);
        StartTest.idleUntil(() -> dvrPosition.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dvrPosition.getVisibility());
        LivestreamState state = event.viewModel.getLiveStreamType();
        assertTrue(String.valueOf(state), state == LivestreamState.LIVESTREAM_PREMIERE_LIVE || state == LivestreamState.LIVESTREAM_PREMIERE);
    }

    /** A premiere's progress (a tick a second) adds the player's scrub listener to its time bar once, not once a tick. */
    @Test
    public void aPremiereAddsItsScrubListenerOnce() throws Exception {
        LiveStreamDetailFragment event = openEvent(StartTest.launch(), 7);
        assertPlays(event, backend.baseUrl() + "media/event/ev-cong-chieu/dvr/master.m3u8");
        View dvrPosition = event.playerFragment.requireView().findViewById(R.id.dvr_position);
        StartTest.idleUntil(() -> dvrPosition.getVisibility() == View.VISIBLE);
        java.lang.reflect.Field listeners = DefaultTimeBar.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        Set<?> added = (Set<?>) listeners.get(event.playerFragment.requireView().findViewById(R.id.exo_progress));
        int once = added.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(once, added.size());
    }

    /** The user leaves a playing event: its player's timers (played seconds, watch progress) stop with the screen. */
    @Test
    public void leavingAPlayingEventStopsItsPlayersTimers() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        LiveStreamDetailFragment event = openEvent(activity, 2);
        assertPlays(event, backend.baseUrl() + "media/event/ev-bong-da/master.m3u8");
        StartTest.idleUntil(() -> event.playerFragment.progressTracker.isTracking());
        Timer seconds = event.playerFragment.progressTimer;
        assertNotNull(seconds);
        activity.onBackPressed();
        StartTest.idleUntil(() -> !event.playerFragment.isAdded());
        assertTrue("left", !event.playerFragment.isAdded() && activity.getNavController().getCurrentDestination().getId() != R.id.liveStreamDetailFragment);
        boolean cancelled = false; // a cancelled timer takes no task
        try {
            seconds.schedule(new TimerTask() { @Override public void run() { } }, 60_000L);
        } catch (IllegalStateException e) {
            cancelled = true;
        }
        assertEquals(List.of(true, false), List.of(cancelled, event.playerFragment.progressTracker.isTracking()));
    }

    /** A guest opening an event that needs a signed-in user (force_login) is taken to sign in. */
    @Test
    public void aGuestOnAForceLoginEventIsAskedToSignIn() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        openEvent(activity, 4);
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.registerAccountOrLoginFragment);
        assertEquals(R.id.registerAccountOrLoginFragment, activity.getNavController().getCurrentDestination().getId());
    }

    /**
     * A free user on a live VIP event (home's fifth banner) gets the paywall (permission 208); its one button opens payment
     * for the event, which shows each package's card with its benefits, the event's package chosen and highlighted.
     */
    @Test
    public void aFreeUserOnALiveVipEventGetsThePaywall() throws Exception {
        backend.eventStartsAt("ev-hoa-nhac", -10);
        try {
            StartTest.signIn(backend, "0904444444", "matkhau4");
            DorviVioActivity activity = StartTest.launch();
            LiveStreamDetailFragment event = openEvent(activity, 4);
            StartTest.idleUntil(() -> event.getChildFragmentManager().findFragmentByTag("ui/show_dialog") != null
                    && event.getChildFragmentManager().findFragmentByTag("ui/show_dialog").getView() != null);
            PopupDialog paywall = (PopupDialog) event.getChildFragmentManager().findFragmentByTag("ui/show_dialog");
            assertNotNull("the paywall", paywall);
            assertEquals("LOGIN_VIP_CONTENT", paywall.getPopupType());
            assertEquals(208, event.viewModel.liveStreamDetail.getValue().getPermission());

            paywall.requireView().findViewById(R.id.btnOk).performClick();
            StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.paymentFragment);
            assertEquals(R.id.paymentFragment, activity.getNavController().getCurrentDestination().getId());
            assertEquals("ev-hoa-nhac", activity.getNavController().getCurrentBackStackEntry().getArguments().getString("DETAIL_ID"));
            // it shows each package's card with its benefits, the paywall's package (id 1, the first card) chosen
            NewPaymentFragment payment = VipPaymentTest.shownPayment(activity);
            assertEquals(1, payment.getMPaymentViewModel().getSelectedPackage().getId());
            RecyclerView cards = payment.requireView().findViewById(R.id.rv_package);
            StartTest.idleUntil(() -> cards.findViewHolderForAdapterPosition(1) != null);
            View chosen = cards.findViewHolderForAdapterPosition(0).itemView, other = cards.findViewHolderForAdapterPosition(1).itemView;
            assertEquals(List.of("All VIP titles", "All VIP channels"), HomeScreenTest.texts(chosen));
            assertEquals(2, HomeScreenTest.texts(other).size());
            assertTrue("both cards show", chosen.getHeight() > 0 && other.getHeight() > 0);
            assertTrue("the chosen card is highlighted", chosen.isSelected() && !other.isSelected());
        } finally {
            backend.eventStartsAt("ev-hoa-nhac", 1440);
        }
    }

    /** A TVOD event (type 5) whose sale has ended: its offer (GET billing/tvod/movie/info) answers 106, and the purchase-expired popup shows. */
    @Test
    public void anEventWhoseSaleHasEndedShowsTheExpiryPopup() throws Exception {
        LiveStreamDetailFragment event = openEvent(StartTest.launch(), 6);
        StartTest.idleUntil(() -> event.getTvodPopupFragment() != null && event.getTvodPopupFragment().getDialog() != null
                && event.getTvodPopupFragment().getDialog().isShowing());
        assertTrue(event.getTvodPopupFragment().getDialog().isShowing());
        assertEquals("ev-dem-nhac", event.viewModel.liveStreamDetail.getValue().getId());
        // Its body's one line, and no button of another popup's body
        assertEquals(List.of(event.getString(R.string.tvod_live_purchase_expired_title)),
                HomeScreenTest.texts(event.getTvodPopupFragment().requireView()));
    }

    private static boolean chatHas(LiveStreamDetailFragment event, String text) {
        CommentLive chat = event.viewModel.getCommentLive().getValue();
        if (chat == null || chat.getData() == null) return false;
        for (Data c : chat.getData()) if (text.equals(c.getComment())) return true;
        return false;
    }

    /** Swipes the event's tabs to the comment tab, whose input shows under them. */
    private static void openComments(LiveStreamDetailFragment event) throws InterruptedException {
        ViewPager tabs = event.requireView().findViewById(R.id.vpLiveStream);
        StartTest.idleUntil(() -> tabs.getAdapter() != null);
        tabs.setCurrentItem(1);
        StartTest.idleUntil(() -> event.requireView().findViewById(R.id.lnCommentDetail).isShown());
    }

    private static void send(LiveStreamDetailFragment event, String text) throws InterruptedException {
        StartTest.idleUntil(() -> event.viewModel.liveStreamDetail.getValue() != null);
        openComments(event);
        ((EditText) event.requireView().findViewById(R.id.etcomment)).setText(text);
        Thread.sleep(600); // past the send button's debounce
        event.requireView().findViewById(R.id.imgButtonSend).performClick();
    }

    /** A signed-in viewer's comment (POST backend/live-comment/comment/{id}) comes back in the event's chat. */
    @Test
    public void aSentCommentAppearsInTheChat() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        LiveStreamDetailFragment event = openEvent(StartTest.launch(), 2);
        send(event, "Hay qua");
        StartTest.idleUntil(() -> chatHas(event, "Hay qua"));
        assertTrue(chatHas(event, "Hay qua"));
        assertTrue("older comments too", chatHas(event, "Vao roi!"));
        assertEquals("", ((EditText) event.requireView().findViewById(R.id.etcomment)).getText().toString());
    }

    /** The chat asks a guest to sign in; a comment the server refuses with 400/1001 marks VIP as required. */
    @Test
    public void theChatAsksAGuestToSignInAndAViewerForVip() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        LiveStreamDetailFragment guestView = openEvent(activity, 2);
        StartTest.idleUntil(() -> guestView.viewModel.liveStreamDetail.getValue() != null);
        openComments(guestView);
        guestView.requireView().findViewById(R.id.vCommentDetail).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.registerAccountOrLoginFragment);
        assertEquals(R.id.registerAccountOrLoginFragment, activity.getNavController().getCurrentDestination().getId());
        StartTest.close();

        StartTest.signIn(backend, "0901234567", "matkhau1");
        LiveStreamDetailFragment event = openEvent(StartTest.launch(), 2);
        backend.failNext("backend/live-comment/comment/ev-bong-da", 400, 1001, "Can goi VIP");
        send(event, "Xin chao");
        StartTest.idleUntil(() -> Boolean.TRUE.equals(event.viewModel.isVipRequired().getValue()));
        assertEquals(Boolean.TRUE, event.viewModel.isVipRequired().getValue());
        assertTrue(!chatHas(event, "Xin chao"));
    }
}
