package dorvivio.phim.tv.ui.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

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
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.ui.details.EpisodePickTest;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.details.VideoIntroTest;
import dorvivio.phim.tv.ui.home.HomeBrowseTest;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.ui.player.VodPlaybackTest;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A signed-in user's continue-watching list (account tab, "Watching"): GET backend/cm/activity/watchmore,
 * most recent first; a tap opens the title in the VOD player at its saved position.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueWatchingTest {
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

    /** The account tab, then its row titled [row]; returns the screen that opens. */
    public static Fragment openAccountRow(DorviVioActivity activity, String row) throws Exception {
        activity.findViewById(R.id.btn_profile).performClick();
        View[] found = new View[1];
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof AccountFragment
                && (found[0] = withText(StartTest.currentScreen(activity).getView(), row)) != null);
        View clickable = found[0];
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
        clickable.performClick();
        Fragment account = StartTest.currentScreen(activity);
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) != account
                && StartTest.currentScreen(activity).getView() != null);
        return StartTest.currentScreen(activity);
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aTapOpensTheTitleInThePlayer() throws Exception {
        // Android creates the manifest's FacebookInitProvider at process start; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        Fragment screen = openAccountRow(activity, "Watching");
        assertTrue(screen instanceof ContinueWatchingFragment);
        RecyclerView list = screen.requireView().findViewById(R.id.rv);
        StartTest.idleUntil(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0).findViewById(R.id.iv_des);
        assertEquals("t-mua-he", ((DetailsItem) first.getTag()).getId()); // watched last (1200 s)
        assertEquals("e-nbs-1-2", ((DetailsItem) list.getChildAt(1).findViewById(R.id.iv_des).getTag()).getId());

        Thread.sleep(600); // past the debounce of the app's click listeners
        first.performClick();
        VideoPlayerVodFragment[] player = new VideoPlayerVodFragment[1];
        StartTest.idleUntil(() -> (player[0] = StartTest.currentScreen(activity) instanceof VideoPlayerVodFragment
                ? (VideoPlayerVodFragment) StartTest.currentScreen(activity) : null) != null
                && player[0].getPlayerWrapper() != null
                && player[0].getPlayerWrapper().getPlayer().getCurrentMediaItem() != null);
        assertEquals(R.id.videoPlayerVodFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals(String.valueOf(player[0].getArguments()), "t-mua-he", player[0].requireArguments().getString("DETAIL_ID"));
        // it resumes where the watch history left it (1200 s) and plays on from there
        StartTest.idleUntil(() -> player[0].getPlayerWrapper() != null
                && player[0].getPlayerWrapper().getPlayer().getCurrentPosition() >= 1_200_000L);
        long at = player[0].getPlayerWrapper().getPlayer().getCurrentPosition();
        assertTrue(String.valueOf(at), at >= 1_200_000L && at < 1_210_000L);
    }

    /**
     * Dao plays Mua He Xanh from home's banner for 90 s of the player's clock: the player saves and pushes its progress
     * at the intervals of the tracking/watch answer (record_time, next_log: 30 s), so when she leaves and relaunches the
     * app, continue watching resumes it there.
     */
    @Test
    public void aTitlePlayedFor90sResumesThere() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        String token = StartTest.signIn(backend, "0904444444", "matkhau4");
        DorviVioActivity activity = StartTest.launch();
        Player exo = VodPlaybackTest.openPlayer((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment), 1).getPlayerWrapper().getPlayer();
        for (int i = 0; i < 10 && exo.getCurrentPosition() < 90_000; i++) StartTest.idleUntil(() -> exo.getCurrentPosition() >= 90_000);
        // The tracker's timers run on the wall clock, the player on Robolectric's: the player's clock stays at 90 s
        // (the looper is not run) until the tracker's next push (next_log) has brought its saves to the server.
        for (long until = System.currentTimeMillis() + 70_000; saved(token, "t-mua-he") < 85 && System.currentTimeMillis() < until; ) Thread.sleep(500);
        StartTest.close();

        activity = StartTest.launch();
        RecyclerView list = openAccountRow(activity, "Watching").requireView().findViewById(R.id.rv);
        StartTest.idleUntil(() -> list.getChildCount() == 1);
        Thread.sleep(600); // past the debounce of the app's click listeners
        list.getChildAt(0).findViewById(R.id.iv_des).performClick();
        DorviVioActivity shown = activity;
        StartTest.idleUntil(() -> StartTest.currentScreen(shown) instanceof VideoPlayerVodFragment
                && ((VideoPlayerVodFragment) StartTest.currentScreen(shown)).getPlayerWrapper() != null
                && ((VideoPlayerVodFragment) StartTest.currentScreen(shown)).getPlayerWrapper().getPlayer().getCurrentPosition() >= 85_000);
        long at = ((VideoPlayerVodFragment) StartTest.currentScreen(shown)).getPlayerWrapper().getPlayer().getCurrentPosition();
        assertTrue(String.valueOf(at), at >= 85_000 && at < 100_000);
    }

    /**
     * Em plays Chu Meo May's second episode (its details' episode list) for 70 s of the player's clock: the player's reports
     * name the episode, so after a relaunch continue watching lists that episode and resumes it there.
     */
    @Test
    public void anEpisodePlayedFor70sResumesOnThatEpisode() throws Exception {
        String token = StartTest.signIn(backend, "0905555555", "matkhau5");
        VideoIntroFragment details = VideoIntroTest.openDetails(5);
        RecyclerView episodes = EpisodePickTest.episodePage(details).requireView().findViewById(R.id.rv_item_episode);
        StartTest.idleUntil(() -> episodes.findViewHolderForAdapterPosition(1) != null);
        Thread.sleep(700); // past the item's debounce
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        DorviVioActivity activity = (DorviVioActivity) details.requireActivity();
        VideoPlayerVodFragment[] player = new VideoPlayerVodFragment[1];
        StartTest.idleUntil(() -> (player[0] = StartTest.currentScreen(activity) instanceof VideoPlayerVodFragment
                ? (VideoPlayerVodFragment) StartTest.currentScreen(activity) : null) != null && player[0].getPlayerWrapper() != null
                && player[0].getPlayerWrapper().getPlayer().getCurrentPosition() >= 70_000);
        for (long until = System.currentTimeMillis() + 70_000; saved(token, "e-meo-2") < 65 && System.currentTimeMillis() < until; ) Thread.sleep(500);
        StartTest.close();

        DorviVioActivity again = StartTest.launch();
        RecyclerView list = openAccountRow(again, "Watching").requireView().findViewById(R.id.rv);
        StartTest.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("e-meo-2", ((DetailsItem) list.getChildAt(0).findViewById(R.id.iv_des).getTag()).getId());
        Thread.sleep(600); // past the debounce of the app's click listeners
        list.getChildAt(0).findViewById(R.id.iv_des).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(again) instanceof VideoPlayerVodFragment
                && ((VideoPlayerVodFragment) StartTest.currentScreen(again)).getPlayerWrapper() != null
                && ((VideoPlayerVodFragment) StartTest.currentScreen(again)).getPlayerWrapper().getPlayer().getCurrentPosition() >= 65_000);
        VideoPlayerVodFragment resumed = (VideoPlayerVodFragment) StartTest.currentScreen(again);
        assertEquals("e-meo-2", resumed.requireArguments().getString("EPISODE_ID"));
        long at = resumed.getPlayerWrapper().getPlayer().getCurrentPosition();
        assertTrue(String.valueOf(at), at >= 65_000 && at < 80_000);
    }

    /**
     * Dao plays Mua He Xanh from home's banner for 40 s more of the player's clock and goes back: home's continue-watching
     * row ("Xem tiep", after the page's ribbons) lists it first, and a tap plays it on from where the server saved it.
     */
    @Test
    public void aPlayedTitleIsFirstOnHomesRowAndATapResumesIt() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        String token = StartTest.signIn(backend, "0904444444", "matkhau4");
        int from = saved(token, "t-mua-he"); // 0, or where another test of this class left it
        DorviVioActivity activity = StartTest.launch();
        Player exo = VodPlaybackTest.openPlayer((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment), 1).getPlayerWrapper().getPlayer();
        StartTest.idleUntil(() -> exo.getCurrentPosition() >= from * 1000L + 1000);
        for (int i = 0; i < 10 && exo.getCurrentPosition() < (from + 40) * 1000L; i++)
            StartTest.idleUntil(() -> exo.getCurrentPosition() >= (from + 40) * 1000L);
        for (long until = System.currentTimeMillis() + 70_000; saved(token, "t-mua-he") < from + 35 && System.currentTimeMillis() < until; ) Thread.sleep(500);
        int at = saved(token, "t-mua-he");
        activity.getOnBackPressedDispatcher().onBackPressed();

        RecyclerView rows = HomeBrowseTest.homeRows(activity);
        StartTest.idleUntil(() -> HomeBrowseTest.rowItems(rows, "Xem tiep") != null && !HomeBrowseTest.rowItems(rows, "Xem tiep").isEmpty());
        List<String> listed = HomeBrowseTest.rowItems(rows, "Xem tiep");
        assertNotNull("home shows the row", listed);
        assertEquals("t-mua-he", listed.get(0));
        Thread.sleep(600); // past the debounce of the app's click listeners
        HomeBrowseTest.row(rows, "Xem tiep").getChildAt(0).findViewById(R.id.iv_des).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoPlayerVodFragment
                && ((VideoPlayerVodFragment) StartTest.currentScreen(activity)).getPlayerWrapper() != null
                && ((VideoPlayerVodFragment) StartTest.currentScreen(activity)).getPlayerWrapper().getPlayer().getCurrentPosition() >= at * 1000L);
        VideoPlayerVodFragment resumed = (VideoPlayerVodFragment) StartTest.currentScreen(activity);
        assertEquals("t-mua-he", resumed.requireArguments().getString("DETAIL_ID"));
        long now = resumed.getPlayerWrapper().getPlayer().getCurrentPosition();
        assertTrue(at + " s saved, at " + now, now >= at * 1000L && now < at * 1000L + 15_000);
    }

    /** The progress (s) of content [id] that the server holds for the user of [token] (its details' progress). */
    private static int saved(String token, String id) {
        try {
            return JsonParser.parseString(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl()
                    + "backend/cm/v5/content/" + id)).header("Authorization", token).build(), HttpResponse.BodyHandlers.ofString())
                    .body()).getAsJsonObject().get("progress").getAsInt();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Empty list: the placeholder, whose button goes home. */
    @Test
    public void anEmptyListShowsThePlaceholderWithAButtonHome() throws Exception {
        StartTest.signIn(backend, "0912345678", "matkhau2");
        DorviVioActivity activity = StartTest.launch();
        Fragment screen = openAccountRow(activity, "Watching");
        View empty = screen.requireView().findViewById(R.id.layout_empty);
        StartTest.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        assertEquals(activity.getString(R.string.action_back_home), ((TextView) screen.requireView().findViewById(R.id.btnOk)).getText().toString());
        Thread.sleep(600);
        screen.requireView().findViewById(R.id.btnOk).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.homeFragment);
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());
    }
}
