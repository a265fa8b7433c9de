package dorvivio.phim.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;
import submenu.SubMenuChildFragment;

/**
 * The home screen from the app's start (here beside StartTest, whose helpers are package-private):
 * once the server's menu loads, home shows the home menu's sub-menu tabs and the ribbons of its
 * page (GET backend/cm/v5/page_ribbons/{id}) from the stand-in; a sub-menu's genre shows its titles.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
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

    /** Ends the launched main activity, so that it no longer reacts to the app-wide events of later tests. */
    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void homeShowsTheHomeMenusSubMenuTabsAndRibbons() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        ContentBrowsingFragment[] home = new ContentBrowsingFragment[1];
        RecyclerView[] ribbons = new RecyclerView[1];
        StartTest.idleUntil(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            home[0] = f instanceof ContentBrowsingFragment ? (ContentBrowsingFragment) f : null;
            Fragment child = home[0] == null ? null
                    : home[0].getChildFragmentManager().findFragmentById(R.id.frMainLayout);
            ribbons[0] = child instanceof SubMenuChildFragment && child.getView() != null
                    ? child.getView().findViewById(R.id.rv_home_section) : null;
            return ribbons[0] != null && ribbons[0].getChildCount() > 0;
        });
        assertNotNull("home is the current screen", home[0]);
        assertEquals(R.id.homeFragment, host.getNavController().getCurrentDestination().getId());
        assertEquals("trang-chu-new-ui", home[0].requireArguments().getString("SLUG"));

        // Sub-menu 0 is the home page itself (no tab); each further sub-menu has its tab.
        TabLayout tabs = home[0].requireView().findViewById(R.id.tab_sub_menu);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(List.of("Phim bo", "Phim le"), texts(tabs));

        assertNotNull("the page's ribbons are listed", ribbons[0]);
        // The page's master banner row (GET backend/cm/v5/page_banners/{id}) comes first, then the ribbons.
        ribbons[0].scrollToPosition(1);
        StartTest.idleUntil(() -> texts(ribbons[0]).contains("Moi nhat"));
        assertTrue(texts(ribbons[0]).toString(), texts(ribbons[0]).contains("Moi nhat"));

        // "Phim le" has genres: its genre filter shows, and a genre picked there loads its page.
        tabs.getTabAt(1).select();
        TextView genre = home[0].requireView().findViewById(R.id.tvFilterGenre);
        StartTest.idleUntil(() -> genre.getVisibility() == View.VISIBLE);
        Thread.sleep(600); // past the debounce of the app's click listeners
        genre.performClick();
        RecyclerView[] filters = new RecyclerView[1];
        StartTest.idleUntil(() -> {
            Fragment dialog = home[0].getChildFragmentManager().findFragmentByTag("GenreFilter");
            filters[0] = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.rvFilter);
            return filters[0] != null && filters[0].getChildCount() == 3;
        });
        assertEquals(List.of("Phim le", "Hanh dong", "Gia dinh"), texts(filters[0]));
        Thread.sleep(600);
        filters[0].getChildAt(1).findViewById(R.id.txtTitle).performClick();
        StartTest.idleUntil(() -> {
            Fragment child = home[0].getChildFragmentManager().findFragmentById(R.id.frMainLayout);
            ribbons[0] = child instanceof SubMenuChildFragment && child.getView() != null
                    ? child.getView().findViewById(R.id.rv_home_section) : null;
            return ribbons[0] != null && "g-hanh-dong".equals(child.getTag()) && ribbons[0].getChildCount() == 2;
        });
        assertEquals("g-hanh-dong", home[0].getChildFragmentManager().findFragmentById(R.id.frMainLayout).getTag());
        // The genre's grid (GET ribbon/g-hanh-dong): its two titles, each tagged with the genre, the rental with its price.
        assertEquals(List.of("HANH DONG", "49.000", "HANH DONG"), texts(ribbons[0]));
    }

    /** The texts the user sees under view: its shown text views' non-empty texts, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (view.isShown() && text != null && text.length() > 0) out.add(text.toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
