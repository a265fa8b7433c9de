package dorvivio.phim.tv.ui.payment.tvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.sheet.TvodBenefitDialog;
import kotlin.Unit;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.home.HomeBrowseTest;
import dorvivio.phim.tv.ui.payment.VipPaymentTest;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyTest;
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterOrLoginTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import payment.ApiResultStatus;
import stubs.backend.BackendServer;
import stubs.billing.PlayBillingService;

/**
 * Renting a TVOD title from home's ribbon: the rental (is_premium 5) opens its details, whose rent button
 * shows the offer (GET billing/tvod/movie/info) with Play's price in the rent sheet; Next creates the order (POST
 * tvod/transaction/iap) and opens the Play sheet; the order is reported (PATCH its fulfil): the sheet left
 * unpaid keeps the details (a cancelled purchase shows nothing), a paid one shows its result (GET
 * tvod/transaction/{order_id}) on the TVOD payment result screen, whose first button leads back to the title
 * (through the lobby for a user who signed in to rent), which then plays.
 */
@RunWith(RobolectricTestRunner.class)
public class TvodRentTest {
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
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void anUnpaidRentStaysOnTheDetailsAndAPaidOneShowsItsResultThenPlays() throws Exception {
        StartTest.signIn(backend, "0904444444", "matkhau4");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        HomeBrowseTest.tapRibbonItem(activity, 1, 0); // "Moi nhat": Dem Trang, the rental: its details
        VideoIntroFragment details = rent(activity);
        next(details);
        VipPaymentTest.answerPlaySheet();
        StartTest.idleUntil(() -> details.getViewModel().getPaymentEvent().getValue() != null);
        assertEquals("the Play sheet was left without paying", ApiResultStatus.CANCEL,
                details.getViewModel().getPaymentEvent().getValue().status);
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());

        PlayBillingService.payNextPurchase();
        next(rent(activity));
        VipPaymentTest.answerPlaySheet();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof TVODPaymentResultFragment
                && ((TVODPaymentResultFragment) StartTest.currentScreen(activity)).getViewModel().getUiState().getValue()
                instanceof TVODPaymentResultUiState.Success);
        assertEquals(R.id.tvodPaymentResult, activity.getNavController().getCurrentDestination().getId());
        TVODPaymentResultFragment result = (TVODPaymentResultFragment) StartTest.currentScreen(activity);
        TextView name = result.requireView().findViewById(R.id.tv_package_name);
        StartTest.idleUntil(() -> name.getText().length() > 0);
        assertEquals("Dem Trang", name.getText().toString());

        // its first button goes back to the title, whose Watch now plays it (the rental is the user's)
        Button watch = result.requireView().findViewById(R.id.btn_success_primary);
        assertEquals(activity.getString(R.string.action_watch_now), watch.getText().toString());
        assertEquals(activity.getString(R.string.payment_back_to_home),
                ((Button) result.requireView().findViewById(R.id.btn_success_secondary)).getText().toString());
        watch.performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoIntroFragment
                && watchLabel(activity).equals(((TextView) activity.findViewById(R.id.tvActionNow)).getText().toString()));
        assertEquals("the title's button now watches it", watchLabel(activity), ((TextView) activity.findViewById(R.id.tvActionNow)).getText().toString());
        tapRent(activity); // the same button, that now watches
        assertPlays(activity);
    }

    /** The sheet's close button hides it, and its dismiss action runs once as it goes. */
    @Test
    public void closingTheRentSheetRunsItsDismissActionOnce() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        int[] dismissed = {0};
        TvodBenefitDialog sheet = new TvodBenefitDialog(false, "", "", "Dem Trang", "", "", true, "", "Next",
                null, () -> { dismissed[0]++; return Unit.INSTANCE; }, true);
        sheet.show(activity.getSupportFragmentManager(), "");
        StartTest.idleUntil(() -> sheet.getBehavior() != null);
        sheet.requireView().findViewById(R.id.ibClose).performClick();
        StartTest.idleUntil(() -> !sheet.isAdded());
        assertTrue("the sheet went", !sheet.isAdded());
        assertEquals(1, dismissed[0]);
    }

    private static String watchLabel(DorviVioActivity activity) {
        return activity.getString(R.string.watching_now);
    }

    /** The VOD player plays the rental's link. */
    private static void assertPlays(DorviVioActivity activity) throws Exception {
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoPlayerVodFragment
                && ((VideoPlayerVodFragment) StartTest.currentScreen(activity)).getPlayerWrapper() != null
                && ((VideoPlayerVodFragment) StartTest.currentScreen(activity)).getPlayerWrapper().getPlayer().getCurrentMediaItem() != null);
        assertEquals(R.id.videoPlayerVodFragment, activity.getNavController().getCurrentDestination().getId());
        Player player = ((VideoPlayerVodFragment) StartTest.currentScreen(activity)).getPlayerWrapper().getPlayer();
        assertEquals(backend.baseUrl() + "media/vod/t-thue-phim/master.m3u8", player.getCurrentMediaItem().playbackProperties.uri.toString());
        StartTest.idleUntil(() -> player.isPlaying());
        assertTrue("plays", player.isPlaying());
    }

    @Test
    public void aGuestsRentAsksToSignInThenShowsTheRentSheetAndOncePaidPlays() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        HomeBrowseTest.tapRibbonItem(activity, 1, 0); // "Moi nhat": Dem Trang, the rental: its details
        tapRent(activity);
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment
                && StartTest.currentScreen(activity).getView() != null);
        RegisterOrLoginTest.startWithPhone((RegisterAccountOrLoginFragment) StartTest.currentScreen(activity), "0905555555"); // a user who has not rented it (the other test's rents it)
        LoginFragment login = AccountSteps.await(activity, LoginFragment.class);
        ((CustomInput) login.requireView().findViewById(R.id.etPass)).getInputTextView().setText("matkhau5");
        login.requireView().findViewById(R.id.btnLogin).performClick();

        // back on the rental's details, the rent that the guest asked for goes on
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoIntroFragment
                && rentSheet((VideoIntroFragment) StartTest.currentScreen(activity)) != null);
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());
        assertNotNull("the rent sheet shows", rentSheet((VideoIntroFragment) StartTest.currentScreen(activity)));

        // paid: the result's first button has the new user pick a profile, then the rented title plays
        PlayBillingService.payNextPurchase();
        next((VideoIntroFragment) StartTest.currentScreen(activity));
        VipPaymentTest.answerPlaySheet();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof TVODPaymentResultFragment
                && ((TVODPaymentResultFragment) StartTest.currentScreen(activity)).getViewModel().getUiState().getValue()
                instanceof TVODPaymentResultUiState.Success);
        StartTest.currentScreen(activity).requireView().findViewById(R.id.btn_success_primary).performClick();
        LobbyFragment lobby = LobbyTest.screen(activity, LobbyFragment.class);
        StartTest.idleUntil(() -> lobby.getProfileAdapter() != null && lobby.getProfileAdapter().getItemCount() > 0);
        LobbyTest.waitAndIdle(1000);
        LobbyTest.tapProfile(lobby, "0905555555");
        assertPlays(activity);
    }

    /** On the rental's details (with its offer loaded), the rent button's sheet. */
    private static VideoIntroFragment rent(DorviVioActivity activity) throws Exception {
        VideoIntroFragment details = tapRent(activity);
        StartTest.idleUntil(() -> rentSheet(details) != null);
        assertNotNull("the rent sheet shows", rentSheet(details));
        return details;
    }

    /** Taps the rent button on the rental's details, once its offer is loaded. */
    private static VideoIntroFragment tapRent(DorviVioActivity activity) throws Exception {
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoIntroFragment
                && ((VideoIntroFragment) StartTest.currentScreen(activity)).getViewModel().getBillingLive().getValue() != null
                && StartTest.currentScreen(activity).requireView().findViewById(R.id.rlActionNow).hasOnClickListeners());
        VideoIntroFragment details = (VideoIntroFragment) StartTest.currentScreen(activity);
        assertEquals("t-thue-phim", details.getViewModel().getContentId());
        Thread.sleep(700); // past the button's debounce
        details.requireView().findViewById(R.id.rlActionNow).performClick();
        return details;
    }

    private static TvodBenefitDialog rentSheet(VideoIntroFragment details) {
        TvodBenefitDialog[] sheet = new TvodBenefitDialog[1];
        if (details.isAdded())
            for (Fragment c : details.getChildFragmentManager().getFragments())
                if (c instanceof TvodBenefitDialog && c.getView() != null) sheet[0] = (TvodBenefitDialog) c;
        return sheet[0];
    }

    private static void next(VideoIntroFragment details) throws Exception {
        for (Fragment c : details.getChildFragmentManager().getFragments())
            if (c instanceof TvodBenefitDialog) c.requireView().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
