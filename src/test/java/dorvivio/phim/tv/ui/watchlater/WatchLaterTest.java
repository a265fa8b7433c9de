package dorvivio.phim.tv.ui.watchlater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.details.VideoIntroTest;
import dorvivio.phim.tv.ui.home.HomeBrowseTest;
import dorvivio.phim.tv.ui.resume.ContinueWatchingTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A signed-in user adds home's banner title to the watch-later list (POST backend/cm/activity/watchlater)
 * and finds it in "My wish list" (GET); added again, it leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLaterTest {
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

    /** The ids the watch-later screen lists, once it has listed [count]. */
    private static List<String> listed(DorviVioActivity activity, int count) throws Exception {
        Fragment screen = ContinueWatchingTest.openAccountRow(activity, "My wish list");
        assertTrue(screen instanceof WatchLaterFragment);
        RecyclerView list = screen.requireView().findViewById(R.id.rv);
        StartTest.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            ids.add(((DetailsItem) list.getChildAt(i).findViewById(R.id.episode_main_card).getTag()).getId());
        return ids;
    }

    @Test
    public void aTitleAddedFromTheBannerIsListedAndGoesWhenRemoved() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        View banner = HomeBrowseTest.bannerAt(activity, 1); // Mua He Xanh
        banner.getRootView().findViewById(R.id.btnAddList).performClick();
        int[] ticks = {0};
        StartTest.idleUntil(() -> ++ticks[0] > 15); // the POST answered
        assertEquals(List.of("t-mua-he", "t-sieu-toc"), listed(activity, 2));

        activity.onBackPressed();
        activity.onBackPressed();
        banner = HomeBrowseTest.bannerAt(activity, 1);
        banner.getRootView().findViewById(R.id.btnAddList).performClick();
        ticks[0] = 0;
        StartTest.idleUntil(() -> ++ticks[0] > 15); // the POST answered
        assertEquals(List.of("t-sieu-toc"), listed(activity, 1));
    }

    /** The list's request fails: the screen's progress bar goes rather than turning on. */
    @Test
    public void aFailedLoadHidesTheProgressBar() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        RecyclerView rows = HomeBrowseTest.homeRows(activity);
        StartTest.idleUntil(() -> List.of("t-sieu-toc").equals(HomeBrowseTest.rowItems(rows, "Xem sau"))); // home's own GET answered
        backend.failNext("backend/cm/activity/watchlater", 500);
        View progress = ContinueWatchingTest.openAccountRow(activity, "My wish list").requireView().findViewById(R.id.progressBar);
        StartTest.idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
    }

    /** The ids of the account's watch-later list on the server (GET backend/cm/activity/watchlater). */
    private static String serverList(String token) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "backend/cm/activity/watchlater"))
                .header("Authorization", token).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Details of a title already in the list (Sieu Toc) show it so; a tap takes it off the server's list, a second puts it back. */
    @Test
    public void detailsShowATitleInTheListAndATapTakesItOff() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        assertTrue(serverList(token).contains("t-sieu-toc"));
        VideoIntroFragment details = VideoIntroTest.openDetails(0); // Sieu Toc
        View later = details.requireView().findViewById(R.id.tvAddListIntro);
        StartTest.idleUntil(() -> "add".equals(String.valueOf(later.getContentDescription())));
        assertEquals("shown as in the list", "add", later.getContentDescription().toString());
        assertTrue(details.getViewModel().isFavorite());

        Thread.sleep(700); // past the button's debounce
        later.performClick();
        StartTest.idleUntil(() -> !details.getViewModel().isFavorite());
        assertFalse("taken off the list", serverList(token).contains("t-sieu-toc"));
        Thread.sleep(700);
        later.performClick();
        StartTest.idleUntil(() -> details.getViewModel().isFavorite());
        assertTrue("back on the list", serverList(token).contains("t-sieu-toc"));
    }
}
