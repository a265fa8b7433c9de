package dorvivio.phim.tv.ui.personalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import android.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The favourite-genre screen: the genres of the server's "genres" config in a grid; a pick and
 * "start watching" send them (POST backend/cm/v5/collection) and go back. Opened after sign-up by
 * action_to_genrePersonalizeFragment, not cancelable: no back arrow.
 */
@RunWith(RobolectricTestRunner.class)
public class GenrePersonalizeTest {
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

    private static GenrePersonalizeFragment open(DorviVioActivity activity) throws Exception {
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof GenrePersonalizeFragment
                && StartTest.currentScreen(activity).getView() != null);
        return (GenrePersonalizeFragment) StartTest.currentScreen(activity);
    }

    @Test
    public void afterSignUpTheGenresArePickedWithoutABackArrow() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        Bundle args = new Bundle();
        args.putBoolean("CANCELABLE", false); // as AuthenOtpHandler opens it after sign-up
        activity.getNavController().navigate(R.id.action_to_genrePersonalizeFragment, args);
        GenrePersonalizeFragment screen = open(activity);
        assertNull("no back arrow", ((Toolbar) screen.requireView().findViewById(R.id.toolbar)).getNavigationIcon());

        RecyclerView grid = screen.requireView().findViewById(R.id.rv_item);
        StartTest.idleUntil(() -> grid.getChildCount() == 3);
        assertEquals("Hanh dong", ((TextView) grid.getChildAt(0).findViewById(R.id.tvGenre)).getText().toString());
        Thread.sleep(600); // past the debounce of the app's click listeners
        grid.getChildAt(1).performClick();
        assertEquals("Gia dinh", screen.getVm().getSavedGenres().getValue().get(0).getName());
        Thread.sleep(600);
        screen.requireView().findViewById(R.id.btnWatch).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.homeFragment);
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void openedCancelableItHasABackArrow() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        activity.showPersonalizeOrWelcome(true);
        GenrePersonalizeFragment screen = open(activity);
        assertNotNull(((Toolbar) screen.requireView().findViewById(R.id.toolbar)).getNavigationIcon());
    }
}
