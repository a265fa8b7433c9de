/*
 * Checks the player's failure path end to end: a BackendServer is started once for the class and
 * the app is pointed at it. The single test queues repeated 404 answers for the title's master
 * playlist before opening title 1 through VodPlaybackTest.openPlayer. It then waits until the
 * player's bottom panel, a PlayerErrorDialog, exists and is attached.
 */
package dorvivio.phim.tv.ui.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.navigation.fragment.NavHostFragment;

import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.popup.PlayerErrorDialog;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The stream can't be had (the stand-in answers its playlist 404, each time): the player's errors go through its
 * events (PlayerAnalyticsListener -> the events emitter -> "player/error"), it retries, and then
 * shows its error panel, PlayerErrorDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerErrorTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clears the config property so that other test classes in the JVM do not see this server.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void anUnreachableStreamEndsInTheErrorPanel() throws Exception {
        // Registers the Facebook init provider under the app's authority before launch, as the
        // other player tests do.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The failures are queued before the player opens, so the very first playlist request
        // already fails and retries meet further 404s instead of a success.
        for (int i = 0; i < 30; i++) backend.failNext("media/vod/t-mua-he/master.m3u8", 404);
        VideoPlayerVodFragment player = VodPlaybackTest.openPlayer(host, 1);

        // Checks isAdded as well as non-null, because the panel object can exist before its
        // fragment transaction has attached it.
        StartTest.idleUntil(() -> player.getBottomPanelFragment() != null && player.getBottomPanelFragment().isAdded());
        PlayerErrorDialog panel = player.getBottomPanelFragment();
        assertNotNull("the error panel", panel);
        assertTrue(panel.isAdded());
    }
}
