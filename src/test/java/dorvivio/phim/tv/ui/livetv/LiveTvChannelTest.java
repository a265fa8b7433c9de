package dorvivio.phim.tv.ui.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dispatch2.QnetSessionManager;
import app.livetv.ChannelGroupHorizontalFragment;
import app.livetv.LiveTvChannelFragment;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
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

    /**
     * VTV3 is a Qnet channel: its play waits for the stream session (GET backend/cm/v5/qnet-token), whose
     * first ping (csl/ping) hands out the token that keeps it (a lapsed session, 426, is extended by
     * csl/refresh); a session answer cut short fails the session and shows the player's error.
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
        assertEquals(backend.baseUrl() + "media/live/c-vtv3/master.m3u8", vm.getPlayUrl().getValue());

        tapChannel(liveTv, "c-vtv1");
        StartTest.idleUntil(() -> (backend.baseUrl() + "media/live/c-vtv1/master.m3u8").equals(vm.getPlayUrl().getValue()));
        assertNull("the channel change ends the session", session.getToken());

        backend.truncateNext("backend/cm/v5/qnet-token");
        tapChannel(liveTv, "c-vtv3");
        StartTest.idleUntil(() -> vm.getPlayerEvent().getValue() != null
                && "ui/show_error_player".equals(vm.getPlayerEvent().getValue().eventName));
        assertEquals("ui/show_error_player", vm.getPlayerEvent().getValue().eventName);
        assertNull(vm.getQnetSession().getSession());
        assertNotEquals(backend.baseUrl() + "media/live/c-vtv3/master.m3u8", vm.getPlayUrl().getValue());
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
    }

    /** K+ Sport needs a package: a signed-in user without it gets permission 208, the package dialog, and no stream. */
    @Test
    public void aPackageChannelAsksASignedInUserForItsPackage() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        LiveTvFragment liveTv = LiveTvGuideTest.openLiveTv(StartTest.launch());
        tapChannel(liveTv, "c-kplus");
        assertEquals(Integer.valueOf(208), liveTv.getViewModel().getLiveChannel().getValue().getPermission());
        StartTest.idleUntil(() -> liveTv.getChildFragmentManager().findFragmentByTag("LOGIN_VIP_CONTENT") != null);
        assertNotNull("the package dialog", liveTv.getChildFragmentManager().findFragmentByTag("LOGIN_VIP_CONTENT"));
        assertNull(liveTv.getViewModel().getPlayUrl().getValue());
    }
}
