package app.player.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.tornetro.ui.EndscreenPlayerFragment;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The VOD player's end screen from the app's start: the player opens a title (action_to_videoPlayerVodFragment,
 * as continue-watching opens it), shows the end screen's suggestion, and the end screen's back button
 * (ENDSCREEN_PLAYER_RESULT, action 0) reaches the player through PlayerResultListener, which leaves the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerEndScreenTest {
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
    public void endScreenBackLeavesThePlayer() throws Exception {
        // Android creates the manifest's FacebookInitProvider at start (the player's Facebook logger
        // needs the SDK); Robolectric creates no provider itself.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        NavController nav = host.getNavController();
        Bundle args = new Bundle();
        args.putString("DETAIL_ID", "t-mua-he");
        nav.navigate(R.id.action_to_videoPlayerVodFragment, args);
        VideoPlayerVodFragment[] player = new VideoPlayerVodFragment[1];
        StartTest.idleUntil(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            player[0] = f instanceof VideoPlayerVodFragment && f.isResumed() ? (VideoPlayerVodFragment) f : null;
            return player[0] != null && player[0].getViewModel().detailsLiveData.getValue() != null;
        });
        assertNotNull("the player opens the title", player[0]);
        assertEquals(R.id.videoPlayerVodFragment, nav.getCurrentDestination().getId());

        // The end screen, as the player shows it at the content's end with the next suggestion.
        DetailsItem next = new DetailsItem();
        next.setId("t-nha-ben-song");
        next.setTitle("Nha Ben Song - Phan 1");
        EndscreenPlayerFragment endScreen = new EndscreenPlayerFragment();
        Bundle endArgs = new Bundle();
        endArgs.putSerializable("CONTENT", next);
        endArgs.putInt("BACKDROP_TYPE", 1);
        endScreen.setArguments(endArgs);
        player[0].showEndlessSuggestion(endScreen);
        StartTest.idleUntil(() -> endScreen.getView() != null);
        assertNotNull("the end screen shows", endScreen.getView());

        endScreen.requireView().findViewById(R.id.ibBack).performClick();
        StartTest.idleUntil(() -> nav.getCurrentDestination().getId() != R.id.videoPlayerVodFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("back on the end screen leaves the player", R.id.homeFragment, nav.getCurrentDestination().getId());
    }
}
