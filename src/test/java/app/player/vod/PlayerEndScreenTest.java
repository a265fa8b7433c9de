package app.player.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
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
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.details.VideoIntroTest;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The VOD player's end screen from the app's start: the player, opened as the details screen opens it
 * (action_to_videoPlayerVodFragment with DETAIL_ID and its SUGGEST_CONTENT), shows EndscreenPlayerFragment from
 * showNextContent at the content's end, with the suggestion's details from GET content/{id}; Watch trailer and
 * Details act on the suggestion, Play now on an unrented rental asks to rent it, and back (ENDSCREEN_PLAYER_RESULT,
 * action 0) reaches the player through PlayerResultListener, which leaves the player.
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

    private NavController nav;
    private VideoPlayerVodFragment player;

    /** Launches the app, plays Mua He Xanh with [suggestion] suggested and ends it: the end screen, loaded. */
    private EndscreenPlayerFragment endScreen(String suggestion) throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        nav = host.getNavController();
        DetailsItem next = new DetailsItem();
        next.setId(suggestion);
        Bundle args = new Bundle();
        args.putString("DETAIL_ID", "t-mua-he");
        args.putSerializable("SUGGEST_CONTENT", next);
        nav.navigate(R.id.action_to_videoPlayerVodFragment, args);
        StartTest.idleUntil(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            player = f instanceof VideoPlayerVodFragment && f.isResumed() ? (VideoPlayerVodFragment) f : null;
            return player != null && player.getViewModel().detailsLiveData.getValue() != null;
        });
        player.showNextContent(0);
        EndscreenPlayerFragment[] end = new EndscreenPlayerFragment[1];
        StartTest.idleUntil(() -> {
            Fragment f = player.getChildFragmentManager().findFragmentById(R.id.frEndlessSuggestion);
            end[0] = f instanceof EndscreenPlayerFragment && f.getView() != null ? (EndscreenPlayerFragment) f : null;
            return end[0] != null && end[0].getViewModel().getDetails().getValue() != null;
        });
        Thread.sleep(600); // past the buttons' debounce
        return end[0];
    }

    @Test
    public void trailerOpensTheIntroPlayerAndDetailsTheSuggestionsDetails() throws Exception {
        endScreen("t-sieu-toc").requireView().findViewById(R.id.btnWatchTrailer).performClick();
        StartTest.idleUntil(() -> nav.getCurrentDestination().getId() == R.id.simplePlayerIntroFragment);
        assertEquals(backend.baseUrl() + "media/trailer/t-sieu-toc/master.m3u8",
                nav.getCurrentBackStackEntry().getArguments().getString("INTRO_LINKPLAY"));
        StartTest.close();

        TextView details = endScreen("t-sieu-toc").requireView().findViewById(R.id.btnWatchDetail);
        assertEquals(details.getContext().getString(R.string.details), details.getText().toString());
        details.performClick();
        StartTest.idleUntil(() -> nav.getCurrentDestination().getId() == R.id.detailsFragment);
        assertEquals("t-sieu-toc", nav.getCurrentBackStackEntry().getArguments().getString("DETAIL_ID"));
    }

    /** Play on an unrented rental (is_premium 5, no benefit): a guest to sign-in, a user to the details to rent. */
    @Test
    public void playOnAnUnrentedRentalAsksToRentInsteadOfPlaying() throws Exception {
        endScreen("t-thue-phim").requireView().findViewById(R.id.btnPlayNow).performClick();
        StartTest.idleUntil(() -> nav.getCurrentDestination().getId() == R.id.registerAccountOrLoginFragment);
        Bundle args = nav.getCurrentBackStackEntry().getArguments();
        assertEquals("ui/ribbon/item/rent", args.getString("REQUESTED_ACTION"));
        assertEquals(R.id.detailsFragment, args.getInt("NAVIGATE_ACTION"));
        StartTest.close();

        StartTest.signIn(backend, "0904444444", "matkhau4"); // Dao has not rented it (An has)
        endScreen("t-thue-phim").requireView().findViewById(R.id.btnPlayNow).performClick();
        StartTest.idleUntil(() -> nav.getCurrentDestination().getId() == R.id.detailsFragment);
        args = nav.getCurrentBackStackEntry().getArguments();
        assertEquals("t-thue-phim", args.getString("DETAIL_ID"));
        assertEquals("ui/ribbon/item/rent", args.getString("REQUESTED_ACTION"));
    }

    @Test
    public void endScreenBackLeavesThePlayer() throws Exception {
        endScreen("t-nha-ben-song").requireView().findViewById(R.id.ibBack).performClick();
        StartTest.idleUntil(() -> nav.getCurrentDestination().getId() != R.id.videoPlayerVodFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("back on the end screen leaves the player", R.id.homeFragment, nav.getCurrentDestination().getId());
    }

    /**
     * Play now on a free suggestion (Nha Ben Song): its result waits for the end screen's transition to complete
     * (back to the scene's start, whose auto transition runs to its end). Robolectric draws no frames, so the test
     * draws them; at the transition's completion the player plays the suggestion's first episode.
     */
    @Test
    public void playNowPlaysTheSuggestion() throws Exception {
        EndscreenPlayerFragment end = endScreen("t-nha-ben-song");
        end.requireView().findViewById(R.id.btnPlayNow).performClick();
        assertEquals("no result before the transition completes", "t-mua-he", player.getViewModel().currentContentId);
        MotionLayout motion = end.requireView().findViewById(R.id.endscreenContainer);
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, motion.getWidth()), Math.max(1, motion.getHeight()), Bitmap.Config.ARGB_8888));
        // Its frames in real time, the looper's clock held: the end screen's 11 s trailer countdown runs on that clock.
        for (long until = System.currentTimeMillis() + 5000; end.isAdded() && System.currentTimeMillis() < until; Thread.sleep(16)) {
            motion.draw(frame);
        }
        StartTest.idleUntil(() -> "t-nha-ben-song".equals(player.getViewModel().currentContentId));
        StartTest.idleUntil(() -> player.getPlayerWrapper() != null && player.getPlayerWrapper().getPlayer().getCurrentMediaItem() != null
                && player.getPlayerWrapper().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString().contains("e-nbs-1-1"));
        assertEquals(R.id.videoPlayerVodFragment, nav.getCurrentDestination().getId());
        assertEquals("e-nbs-1-1", player.getViewModel().currentEpisodeId);
    }

    /**
     * A signed-in user plays a movie set to a short stream (Mua He Xanh, 3 s) from its details' Play to its end:
     * the end screen comes with the suggestion the details handed over (its first related title).
     */
    @Test
    public void aMovieEndShowsTheSuggestion() throws Exception {
        backend.shortStreams("t-mua-he", 3);
        try {
            StartTest.signIn(backend, "0901234567", "matkhau1");
            VideoIntroFragment details = VideoIntroTest.openDetails(1);
            VideoIntroTest.tapPlay(details);
            StartTest.idleUntil(() -> StartTest.currentScreen((DorviVioActivity) details.requireActivity()) instanceof VideoPlayerVodFragment);
            player = (VideoPlayerVodFragment) StartTest.currentScreen((DorviVioActivity) details.requireActivity());
            EndscreenPlayerFragment[] end = new EndscreenPlayerFragment[1];
            StartTest.idleUntil(() -> {
                Fragment f = player.getChildFragmentManager().findFragmentById(R.id.frEndlessSuggestion);
                end[0] = f instanceof EndscreenPlayerFragment && f.getView() != null ? (EndscreenPlayerFragment) f : null;
                return end[0] != null && end[0].getViewModel().getDetails().getValue() != null;
            });
            assertNotNull("the end screen shows at the movie's end", end[0]);
            assertEquals(player.getViewModel().detailsItem.getId(), end[0].getViewModel().getDetails().getValue().getId());
            assertEquals(View.VISIBLE, end[0].requireView().findViewById(R.id.btnPlayNow).getVisibility());
        } finally {
            backend.shortStreams("t-mua-he", 0);
        }
    }
}
