/*
 * Drives the group-B details screen under Robolectric: a group-B user signs in against a local
 * backend server, launches the app and reaches VideoIntroVersionBFragment, either from a ribbon
 * item on home or from the first banner's play button. The first test checks the title and the
 * Play label, then that Play navigates to the VOD player with the title's id. The second checks
 * that Play on a VIP title opens the LOGIN_VIP_CONTENT payment dialog, whose button navigates to
 * payment. Waits poll through StartTest.idleUntil, and fixed 600 ms sleeps get past the click
 * debounce before each tap.
 */
package dorvivio.phim.tv.ui.intro_version_b;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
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
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import dorvivio.phim.tv.ui.player.VodPlaybackTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;
import submenu.SubMenuChildFragment;

/**
 * From the app's start, a signed-in user of group B (the group the app loads from the server's
 * A/B test) taps a title of home's "Moi nhat" ribbon: the B details screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoIntroVersionBTest {
    /**
     * Shared by both tests; started once before them and stopped after them.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Removes the app's config property so it doesn't carry into later test classes in the
        // same JVM.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        // Closes the launch after each test so the next one starts from a fresh activity.
        StartTest.close();
    }

    @Test
    public void aRibbonTitleOpensTheBDetailsScreen() throws Exception {
        // Robolectric sets up the Facebook SDK's init provider under the given authority before
        // the app launches.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        StartTest.signIn(backend, "chi@example.com", "matkhau3"); // the stand-in's user of group B
        DorviVioActivity activity = StartTest.launch();
        // The nav host is looked up once, and its NavController is used for every destination
        // check below.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        RecyclerView[] rows = new RecyclerView[1];
        // The same wait as HomeBrowseTest.homeRows, but it needs more than one row because row 1
        // is the ribbon tapped below.
        StartTest.idleUntil(() -> {
            Fragment f = StartTest.currentScreen(activity);
            // Each step yields null while the screen is not ContentBrowsingFragment or the page
            // has no view yet, so the condition keeps polling instead of throwing.
            Fragment child = f instanceof ContentBrowsingFragment
                    ? f.getChildFragmentManager().findFragmentById(R.id.frMainLayout) : null;
            rows[0] = child instanceof SubMenuChildFragment && child.getView() != null
                    ? child.getView().findViewById(R.id.rv_home_section) : null;
            return rows[0] != null && rows[0].getChildCount() > 1;
        });
        // Scrolling brings row 1 into layout; until then findViewHolderForAdapterPosition(1)
        // returns null.
        rows[0].scrollToPosition(1);
        RecyclerView[] items = new RecyclerView[1];
        StartTest.idleUntil(() -> {
            RecyclerView.ViewHolder row = rows[0].findViewHolderForAdapterPosition(1);
            items[0] = row == null ? null : row.itemView.findViewById(R.id.rv_item);
            // Waits for at least three item views so that the item at adapter position 2 has a
            // bound holder to click.
            return items[0] != null && items[0].getChildCount() > 2;
        });
        Thread.sleep(600); // past the single-click listeners' debounce
        items[0].findViewHolderForAdapterPosition(2).itemView.performClick(); // Mua He Xanh

        // Re-reads the current screen on each poll and requires both the title text and the view
        // model's playable data, so Play is checked only once the details have loaded.
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoIntroVersionBFragment
                && StartTest.currentScreen(activity).getView() != null
                && ((TextView) StartTest.currentScreen(activity).requireView().findViewById(R.id.tvIntroTitle)).length() > 0
                && ((VideoIntroVersionBFragment) StartTest.currentScreen(activity)).viewModel.getPlayableData().getValue() != null);
        assertEquals(R.id.detailsFragmentVersionB, host.getNavController().getCurrentDestination().getId());
        View view = StartTest.currentScreen(activity).requireView();
        assertEquals("Mua He Xanh", ((TextView) view.findViewById(R.id.tvIntroTitle)).getText().toString());

        // Its Play, labelled, plays the title.
        TextView play = view.findViewById(R.id.tvActionNow);
        assertEquals(activity.getString(R.string.watching_now), play.getText().toString());
        Thread.sleep(600); // past the single-click listeners' debounce
        // The click goes to the rlActionNow container, not to the tvActionNow label whose text was
        // checked.
        view.findViewById(R.id.rlActionNow).performClick();
        StartTest.idleUntil(() -> host.getNavController().getCurrentDestination().getId() == R.id.videoPlayerVodFragment);
        assertEquals(R.id.videoPlayerVodFragment, host.getNavController().getCurrentDestination().getId());
        // The player destination receives the tapped item's id as DETAIL_ID.
        assertEquals("t-mua-he", host.getNavController().getCurrentBackStackEntry().getArguments().getString("DETAIL_ID"));
    }

    /**
     * Chi (group B, free) opens Sieu Toc (VIP, no preview) from home's first banner: the B details' Play checks the
     * title's rights (play status 208) and shows the LOGIN_VIP_CONTENT paywall, whose button opens payment for it.
     */
    @Test
    public void aFreeUsersPlayOnAVipTitleShowsThePaywallThatOpensPayment() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        StartTest.signIn(backend, "chi@example.com", "matkhau3");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // bannerButton finds tvActionNow on banner page 0 inside the nav host; its click opens the
        // details of that banner's title, checked below as t-sieu-toc.
        VodPlaybackTest.bannerButton(host, 0, R.id.tvActionNow).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoIntroVersionBFragment
                && ((VideoIntroVersionBFragment) StartTest.currentScreen(activity)).viewModel.getPlayableData().getValue() != null);
        // Captured once; the waits below poll this instance's paymentDialog field.
        VideoIntroVersionBFragment details = (VideoIntroVersionBFragment) StartTest.currentScreen(activity);
        assertEquals("t-sieu-toc", details.viewModel.getContentId());
        Thread.sleep(600); // past the single-click listeners' debounce
        details.requireView().findViewById(R.id.rlActionNow).performClick();
        // The dialog is assigned and shown after the click, so the wait needs both the field and
        // its view.
        StartTest.idleUntil(() -> details.paymentDialog != null && details.paymentDialog.getView() != null);
        assertEquals("LOGIN_VIP_CONTENT", details.paymentDialog.getPopupType());

        // The paywall's OK button is the one that opens payment.
        details.paymentDialog.requireView().findViewById(R.id.btnOk).performClick();
        StartTest.idleUntil(() -> host.getNavController().getCurrentDestination().getId() == R.id.paymentFragment);
        assertEquals(R.id.paymentFragment, host.getNavController().getCurrentDestination().getId());
        assertEquals("t-sieu-toc", host.getNavController().getCurrentBackStackEntry().getArguments().getString("DETAIL_ID"));
        // getInt returns 0 when the key is absent, so the expected 1 shows that PACKAGE_ITEM_ID
        // was actually passed.
        assertEquals(1, host.getNavController().getCurrentBackStackEntry().getArguments().getInt("PACKAGE_ITEM_ID"));
    }
}
