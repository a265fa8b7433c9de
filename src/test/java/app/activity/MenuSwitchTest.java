/*
 * Launches the main activity against one local BackendServer that all tests of the class share. It
 * drives the bottom navigation by clicking item views as a user would. Each tap is followed by
 * idling the main looper, so navigation has run before destinations, back-stack entries and their
 * SLUG and MENU_ID arguments are checked. The tests depend on the server's menu order: index 1 is
 * live TV, index 3 is sport and index 4 is a plain menu page. Each test closes its activity, and
 * the class clears the app config property once the server stops.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** Switching tabs of the bottom menu (built from the stand-in's menu) and of the more-menu's sub-menus. */
@RunWith(RobolectricTestRunner.class)
public class MenuSwitchTest {
    /**
     * Static because the server starts once per class and every launch in these tests reads from
     * it.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        // Called before any launch, so the app's first menu fetch goes to this server.
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so that later test classes don't start the app with this class's config
        // property.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    /** Taps the bottom menu's item at [index] as a user does. */
    private static void tapTab(BottomNavigationView navView, int index) {
        ((ViewGroup) navView.getChildAt(0)).getChildAt(index).performClick();
        // Idling runs the navigation that the click scheduled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the launched main activity, so that it no longer reacts to the app-wide events of later tests. */
    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void eachTabOpensItsDestinationWithItsSlug() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        BottomNavigationView navView = activity.getNavView();
        NavController nav = activity.getNavController();

        // Titles are checked before tapping, so a change in the server's menu order fails here
        // rather than showing up as a wrong destination.
        assertEquals("Truyen hinh", navView.getMenu().getItem(1).getTitle().toString());
        tapTab(navView, 1);
        assertEquals(R.id.liveTvFragment, nav.getCurrentDestination().getId());
        assertEquals(R.id.liveTvFragment, navView.getSelectedItemId());

        assertEquals("The thao", navView.getMenu().getItem(3).getTitle().toString());
        tapTab(navView, 3);
        assertEquals(R.id.sportFragment, nav.getCurrentDestination().getId());
        // The sport screen receives the tab's slug as its SLUG argument.
        assertEquals("the-thao", nav.getCurrentBackStackEntry().getArguments().getString("SLUG"));

        // A tab without its own screen (the menu page) opens after The thao: the two no longer share one id.
        assertEquals("Tre em", navView.getMenu().getItem(4).getTitle().toString());
        tapTab(navView, 4);
        // Both the current destination and the selected item must now be the menu page.
        assertEquals(R.id.menuPageFragment, nav.getCurrentDestination().getId());
        assertEquals("tre-em", nav.getCurrentBackStackEntry().getArguments().getString("SLUG"));
        assertEquals(R.id.menuPageFragment, navView.getSelectedItemId());
    }

    @Test
    public void reselectingTheCurrentTabDoesNothing() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        BottomNavigationView navView = activity.getNavView();
        NavController nav = activity.getNavController();
        tapTab(navView, 1);
        NavBackStackEntry liveTv = nav.getCurrentBackStackEntry();

        tapTab(navView, 1);

        // The same entry instance proves that no new navigation happened, which is stronger than
        // landing on the same destination.
        assertSame(liveTv, nav.getCurrentBackStackEntry());
        assertEquals(R.id.liveTvFragment, navView.getSelectedItemId());
    }

    /** Home opened by the activity itself (logout, kick-out, expired login) leaves the other tabs selectable. */
    @Test
    public void aTabOpensAgainAfterTheActivityWentHome() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        BottomNavigationView navView = activity.getNavView();
        NavController nav = activity.getNavController();
        tapTab(navView, 1);
        // This goes home outside the bottom menu, and tapping tab 1 afterwards must still reach
        // live TV.
        activity.navigateToHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.homeFragment, nav.getCurrentDestination().getId());

        tapTab(navView, 1);

        assertEquals(R.id.liveTvFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void aSubMenuOfTheMoreMenuOpensItsMenuPage() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        // Menu item 0 is the one whose sub-menus are shown, and the server's data gives it three
        // rows.
        MenuResponseItem home = activity.getViewModel().getMenuLiveData().getValue().get(0);
        activity.showMenuMore(home);
        ViewGroup rows = activity.findViewById(R.id.layoutMenuMoreItems);
        assertEquals(3, rows.getChildCount());

        rows.getChildAt(2).performClick(); // "Phim le"
        // The more-menu panel turning GONE marks that the row's click has finished handling.
        StartTest.idleUntil(() -> activity.findViewById(R.id.layoutMenuMore).getVisibility() == View.GONE);

        NavController nav = activity.getNavController();
        assertEquals(R.id.menuPageFragment, nav.getCurrentDestination().getId());
        Bundle args = nav.getCurrentBackStackEntry().getArguments();
        assertNotNull(args);
        assertEquals("phim-le", args.getString("SLUG"));
        // Besides the slug, the row passes its parent menu's id and the single-page flag.
        assertEquals("m-home", args.getString("MENU_ID"));
        assertTrue(args.getBoolean("DISPLAY_AS_SINGLE_PAGE"));
    }
}
