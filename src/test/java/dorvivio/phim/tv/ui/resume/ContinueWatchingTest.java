package dorvivio.phim.tv.ui.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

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
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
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
