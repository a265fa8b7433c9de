package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.exoplayer2.Player;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import dorvivio.phim.tv.ui.payment.VipPaymentTest;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;
import stubs.billing.PlayBillingService;
import submenu.SubMenuChildFragment;

/**
 * From the app's start, a guest taps "watch now" on home's VIP banner (Sieu Toc): the
 * NON_LOGIN_VIP_CONTENT popup shows its config's texts, and its "log in" row opens sign-in. A free
 * user's goes to the title's details, whose Watch asks with LOGIN_VIP_CONTENT (still after the activity is
 * recreated with the popup up), and its button opens payment with the title's package; once paid, the
 * success screen's Continue goes back to the title, which plays.
 */
@RunWith(RobolectricTestRunner.class)
public class VipContentPopupTest {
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

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Ends the launched main activity, so that it no longer reacts to the app-wide events of later tests. */
    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void guestWatchNowOnTheVipBannerAsksToPayOrLogInAndLogInOpensSignIn() throws Exception {
        // Android creates the manifest's FacebookInitProvider at start (the sign-in screen the log-in
        // row opens needs the SDK); Robolectric creates no provider itself.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        SubMenuChildFragment[] page = new SubMenuChildFragment[1];
        watchNowOnTheBanner(host, page);

        PopupDialog[] popup = new PopupDialog[1];
        StartTest.idleUntil(() -> {
            popup[0] = page[0].getRevisePaymentDialog();
            return popup[0] != null && popup[0].getView() != null;
        });
        assertEquals("NON_LOGIN_VIP_CONTENT", popup[0].getPopupType());
        View root = popup[0].requireView();
        assertEquals(popup[0].getPopupConfig().getNonLoginContentVip().getTitle(), text(root, R.id.tvTitle));
        assertEquals(popup[0].getPopupConfig().getNonLoginContentVip().getDesc(), text(root, R.id.tvMessage));
        assertEquals(popup[0].getPopupConfig().getNonLoginContentVip().getPrimaryButton(), text(root, R.id.btnOk));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnGroupBottom).getVisibility());

        // The log-in row leads to the sign-in destination (checked before the looper runs the
        // screen's fragment transaction: the sign-in screen's own start needs the Facebook SDK).
        root.findViewById(R.id.txtLogin).performClick();
        assertEquals(R.id.registerAccountOrLoginFragment, host.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void aFreeUsersWatchOnTheVipTitleLeadsToPaymentAndOncePaidPlaysIt() throws Exception {
        StartTest.signIn(backend, "0904444444", "matkhau4");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity first = StartTest.launch();
        watchNowOnTheBanner(navHost(first), new SubMenuChildFragment[1]);
        watchOnTheDetails(first);
        // the system's dark mode turned on with the popup up: the activity is recreated (the manifest's
        // configChanges leave uiMode out), the details with it
        DorviVioActivity activity = StartTest.turn("+night");
        assertNotSame(first, activity);
        VideoIntroFragment details = watchOnTheDetails(activity);
        NavHostFragment host = navHost(activity);

        details.getPaymentDialog().requireView().findViewById(R.id.btnOk).performClick();
        StartTest.idleUntil(() -> host.getNavController().getCurrentDestination().getId() == R.id.paymentFragment);
        assertEquals(R.id.paymentFragment, host.getNavController().getCurrentDestination().getId());
        assertEquals(1, host.getNavController().getCurrentBackStackEntry().getArguments().getInt("PACKAGE_ITEM_ID"));

        // paid (the test's own call): the success screen's Continue goes back to the title, which now plays
        PlayBillingService.payNextPurchase();
        VipPaymentTest.buy(activity, VipPaymentTest.shownPayment(activity));
        VipPaymentTest.answerPlaySheet();
        StartTest.idleUntil(() -> host.getNavController().getCurrentDestination().getId() == R.id.paymentSuccessFragment
                && StartTest.currentScreen(activity).getView() != null);
        Button next = StartTest.currentScreen(activity).requireView().findViewById(R.id.btn_continue);
        assertEquals(activity.getString(R.string.payment_continue_watching_dorvivio), next.getText().toString());
        next.performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoPlayerVodFragment
                && ((VideoPlayerVodFragment) StartTest.currentScreen(activity)).getPlayerWrapper() != null
                && ((VideoPlayerVodFragment) StartTest.currentScreen(activity)).getPlayerWrapper().getPlayer().getCurrentMediaItem() != null);
        assertEquals("the title's details, re-opened", "t-sieu-toc",
                host.getNavController().getPreviousBackStackEntry().getArguments().getString("DETAIL_ID"));
        Player player = ((VideoPlayerVodFragment) StartTest.currentScreen(activity)).getPlayerWrapper().getPlayer();
        assertEquals(backend.baseUrl() + "media/vod/t-sieu-toc/master.m3u8", player.getCurrentMediaItem().playbackProperties.uri.toString());
        StartTest.idleUntil(() -> player.isPlaying());
        assertTrue("plays", player.isPlaying());
    }

    private static NavHostFragment navHost(DorviVioActivity activity) {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** A signed-in user who needs the package (play status 208) is on the title's details: Watch asks with LOGIN_VIP_CONTENT. */
    private static VideoIntroFragment watchOnTheDetails(DorviVioActivity activity) throws Exception {
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoIntroFragment
                && ((VideoIntroFragment) StartTest.currentScreen(activity)).getViewModel().getPlayableData().getValue() != null
                && StartTest.currentScreen(activity).requireView().findViewById(R.id.rlActionNow).hasOnClickListeners());
        assertEquals(R.id.detailsFragment, navHost(activity).getNavController().getCurrentDestination().getId());
        VideoIntroFragment details = (VideoIntroFragment) StartTest.currentScreen(activity);
        assertEquals("t-sieu-toc", details.getViewModel().getContentId());
        Thread.sleep(700); // past the button's debounce
        details.requireView().findViewById(R.id.rlActionNow).performClick();
        StartTest.idleUntil(() -> details.getPaymentDialog() != null && details.getPaymentDialog().getView() != null);
        assertEquals("LOGIN_VIP_CONTENT", details.getPaymentDialog().getPopupType());
        return details;
    }

    /** Home's first banner (Sieu Toc, a VIP title): its "watch now". */
    private static void watchNowOnTheBanner(NavHostFragment host, SubMenuChildFragment[] page) throws Exception {
        View[] watchNow = new View[1];
        StartTest.idleUntil(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            Fragment child = f instanceof ContentBrowsingFragment
                    ? f.getChildFragmentManager().findFragmentById(R.id.frMainLayout) : null;
            page[0] = child instanceof SubMenuChildFragment && child.getView() != null ? (SubMenuChildFragment) child : null;
            RecyclerView rows = page[0] == null ? null : page[0].requireView().findViewById(R.id.rv_home_section);
            watchNow[0] = rows == null ? null : rows.findViewById(R.id.tvActionNow);
            return watchNow[0] != null && watchNow[0].isShown() && watchNow[0].hasOnClickListeners();
        });
        watchNow[0].performClick();
    }
}
