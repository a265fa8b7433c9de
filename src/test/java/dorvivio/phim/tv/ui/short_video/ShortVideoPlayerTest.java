/*
 * Robolectric tests of ShortVideoPlayerFragment, reached from the short-video tab's watching-now
 * pill or from a search result, against one BackendServer shared by the class. shortVideoTab()
 * taps the bottom menu's third item and waits until the tab's first row exists. row() lays out the
 * player's own list and returns its first row, or null while it is missing, so it can be polled
 * inside idleUntil; rentSheet() likewise returns the billing dialog only once its view exists.
 * Before tapping a player or sheet button, tests idle the main looper for two seconds to get past
 * the debounce that ignores taps made too soon.
 */
package dorvivio.phim.tv.ui.short_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.billing.tvod.TvodBillingDialog;
import app.player.sheets.ReportBottomSheet;
import app.popup.PopupDialog;
import app.shortvideo.EpisodeBottomSheet;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.models.detailvod.Season;
import dorvivio.phim.tv.ui.search.SearchNewFragment;
import dorvivio.phim.tv.ui.search.SearchTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import seasons.ui.SeasonSelectionDialog;
import stubs.backend.BackendServer;

/**
 * The short-video player, opened from the short-video tab's watching-now pill: its episodes sheet,
 * and a report of the playing episode (POST backend/user-report/v1/report-content) that thanks the user; a rental
 * micro-series found by search (category 4) opens on its rent sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayerTest {
    /**
     * Shared by every test in the class and started before any of them, so they all see the same
     * server state.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        // Points the app at this server before any test launches the activity.
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Removes the configuration property so test classes run later in the same JVM do not
        // inherit it.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        // Closes the launched app after each test so the next one starts with a fresh activity.
        StartTest.close();
    }

    @Test
    public void theEpisodesSheetOpensAndAReportIsSentAndThanked() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        RecyclerView list = shortVideoTab(activity);
        // The watching-now pill on the tab's first row opens the player for that row's title.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mlWatchingNow).performClick();
        // The player is usable only once its view model holds a selected season and its list has
        // drawn a first row; the click handlers below depend on both.
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof ShortVideoPlayerFragment
                && ((ShortVideoPlayerFragment) StartTest.currentScreen(activity)).viewModelInstance().selectedSeason != null
                && row(StartTest.currentScreen(activity)) != null);
        ShortVideoPlayerFragment player = (ShortVideoPlayerFragment) StartTest.currentScreen(activity);
        assertEquals("t-hoat-hinh", player.detailId);
        // The title's name, drawn over the black player, reads on it.
        TextView name = row(player).findViewById(R.id.tvContentName);
        // The luminance difference must exceed 0.5; white text (1.0) on a black background (0.0)
        // gives 1.0. The row's background is cast to ColorDrawable, so another drawable type would
        // fail with a cast error.
        assertTrue("the name reads on the player", Math.abs(Color.luminance(name.getCurrentTextColor())
                - Color.luminance(((ColorDrawable) row(player).getBackground()).getColor())) > 0.5f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the buttons' debounce
        row(player).findViewById(R.id.shortButtonEpisodes).performClick();
        StartTest.idleUntil(() -> player.getChildFragmentManager().findFragmentByTag("EpisodeBottomSheet") != null);
        // The episodes sheet is a child of the player's fragment manager, not the activity's.
        EpisodeBottomSheet episodes = (EpisodeBottomSheet) player.getChildFragmentManager().findFragmentByTag("EpisodeBottomSheet");
        assertNotNull("the episodes sheet", episodes);
        // Dismissed so it does not cover the more button tapped next.
        episodes.dismiss();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The more button opens the report sheet, tagged ReportBottomSheet in the player's child
        // manager.
        row(player).findViewById(R.id.shortButtonMore).performClick();
        StartTest.idleUntil(() -> player.getChildFragmentManager().findFragmentByTag("ReportBottomSheet") != null
                && player.getChildFragmentManager().findFragmentByTag("ReportBottomSheet").getView() != null);
        ReportBottomSheet report = (ReportBottomSheet) player.getChildFragmentManager().findFragmentByTag("ReportBottomSheet");
        // The sheet lists three report reasons.
        assertEquals("the stand-in's report reasons", 3, report.reportAdapter.getItemCount());
        RecyclerView reasons = report.requireView().findViewById(R.id.rvReport);
        // The reasons list is laid out by hand so its view holders exist before a reason is
        // tapped.
        layout(reasons);
        // Send stays hidden until a reason is chosen.
        assertEquals("Send waits for a reason", View.GONE, report.requireView().findViewById(R.id.btnSendReport).getVisibility());
        reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbReportItem).performClick();
        // Idling lets the reason's selection reach the sheet, which then shows the comment field
        // and the send button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, report.requireView().findViewById(R.id.etComment).getVisibility());
        TextView send = report.requireView().findViewById(R.id.btnSendReport);
        assertEquals(activity.getString(R.string.send), send.getText().toString());
        send.performClick();
        // reportDialog is set on the player only after the report has been posted, so its presence
        // marks the send as done.
        StartTest.idleUntil(() -> player.reportDialog != null);
        assertEquals("the thank-you dialog's thanks", "Thank you for your report",
                ((TextView) player.reportDialog.findViewById(R.id.tvThankYou)).getText().toString());
        assertEquals("OK", ((TextView) player.reportDialog.findViewById(R.id.btnOk)).getText().toString());
    }

    @Test
    public void aRentalMicroSeriesOpensOnItsRentSheetAndAGuestsRentGoesToSignIn() throws Exception {
        // Android creates the manifest's FacebookInitProvider at process start; Robolectric does not (sign-in reads it).
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        // Reuses SearchTest's way into search; this keyword returns a single result.
        SearchNewFragment search = SearchTest.open(activity);
        ((SearchView) search.requireView().findViewById(R.id.searchView)).setQuery("phim ngan", false);
        StartTest.idleUntil(() -> search.getSearchResultAdapter().getItemCount() == 1);
        SearchTest.row(search.requireView().findViewById(R.id.rvSearchResult), 0).performClick();
        // A rental micro-series opens straight onto its rent sheet, so the wait needs both the
        // player and the sheet's view.
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof ShortVideoPlayerFragment
                && rentSheet(StartTest.currentScreen(activity)) != null);
        assertEquals("t-phim-ngan", ((ShortVideoPlayerFragment) StartTest.currentScreen(activity)).detailId);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the sheet's debounce
        // The sheet's main button reads as a purchase, not a subscription, despite its id.
        TextView buy = rentSheet(StartTest.currentScreen(activity)).requireView().findViewById(R.id.btnSubscribe);
        assertEquals(activity.getString(R.string.buy_content), buy.getText().toString());
        buy.performClick();
        // A guest who tries to rent is sent to the register-or-sign-in screen.
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.registerAccountOrLoginFragment);
        assertEquals(R.id.registerAccountOrLoginFragment, activity.getNavController().getCurrentDestination().getId());
    }

    /** A free user's VIP short video (the short-video tab's Nha Ben Song 2, episode 1): its paywall's one button opens payment. */
    @Test
    public void aFreeUsersVipShortVideoPaywallOpensPayment() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        RecyclerView list = shortVideoTab(activity);
        // The fourth row (index 3) is off screen at first, so the list scrolls to it and waits for
        // its holder before tapping the pill.
        list.smoothScrollToPosition(3);
        StartTest.idleUntil(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.mlWatchingNow).performClick();
        // The paywall is kept in the player's pendingDialogSheet; the wait also needs its view,
        // since the button is looked up in it.
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof ShortVideoPlayerFragment
                && ((ShortVideoPlayerFragment) StartTest.currentScreen(activity)).pendingDialogSheet instanceof PopupDialog
                && ((ShortVideoPlayerFragment) StartTest.currentScreen(activity)).pendingDialogSheet.getView() != null);
        PopupDialog paywall = (PopupDialog) ((ShortVideoPlayerFragment) StartTest.currentScreen(activity)).pendingDialogSheet;
        // The paywall type names VIP content for a signed-in free user.
        assertEquals("LOGIN_VIP_CONTENT", paywall.getPopupType());

        // The paywall's only button takes the user to payment.
        paywall.requireView().findViewById(R.id.btnOk).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.paymentFragment);
        assertEquals(R.id.paymentFragment, activity.getNavController().getCurrentDestination().getId());
        android.os.Bundle args = activity.getNavController().getCurrentBackStackEntry().getArguments();
        // The payment screen receives the title id, package item 1 and a flag marking that it came
        // from short content.
        assertEquals("t-nha-ben-song-2", args.getString("DETAIL_ID"));
        assertEquals(1, args.getInt("PACKAGE_ITEM_ID"));
        assertEquals(true, args.getBoolean("from_short_content"));
    }

    @Test
    public void theSeasonPickerComesBackOnItsSeasonWhenTheSystemRecreatesTheScreen() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        shortVideoTab(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mlWatchingNow).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof ShortVideoPlayerFragment
                && ((ShortVideoPlayerFragment) StartTest.currentScreen(activity)).viewModelInstance().selectedSeason != null);
        ShortVideoPlayerFragment player = (ShortVideoPlayerFragment) StartTest.currentScreen(activity);
        Season season = player.viewModelInstance().selectedSeason;
        // the picker as the episodes sheet's season row opens it
        new SeasonSelectionDialog(season, new ArrayList<>(List.of(season))).show(player.getChildFragmentManager(), "SeasonSelectionDialog");
        // The wait ensures the picker is attached before the activity is recreated, so it is saved
        // with the state.
        StartTest.idleUntil(() -> player.getChildFragmentManager().findFragmentByTag("SeasonSelectionDialog") != null);

        // the system's dark mode turned on with the picker up: the activity is recreated (its configChanges leave uiMode out)
        DorviVioActivity recreated = StartTest.turn("+night");
        // After recreation the fragment manager rebuilds the dialog, not the constructor call
        // above, so the selected season must come back from the dialog's saved state.
        SeasonSelectionDialog picker = (SeasonSelectionDialog) StartTest.currentScreen(recreated)
                .getChildFragmentManager().findFragmentByTag("SeasonSelectionDialog");
        assertEquals(season, picker.getSelected());
    }

    /** The playing episode's links fail to load (the server is busy): the player says so instead of staying still. */
    @Test
    public void anEpisodeWhoseLinksFailToLoadSaysSo() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        RecyclerView list = shortVideoTab(activity);
        // Set before the tap so the player's first request for this title's detail fails with the
        // given status and message.
        backend.failNext("backend/cm/v5/content_detail/t-hoat-hinh", 503, 503, "Máy chủ đang bận");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mlWatchingNow).performClick();
        // The player shows the server's message as a toast.
        StartTest.idleUntil(() -> "Máy chủ đang bận".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Máy chủ đang bận", ShadowToast.getTextOfLatestToast());
    }

    /** The bottom menu's short-video tab, opened with its first row shown. */
    private static RecyclerView shortVideoTab(DorviVioActivity activity) throws InterruptedException {
        ((ViewGroup) activity.getNavView().getChildAt(0)).getChildAt(2).performClick();
        // A one-element array lets the polling lambda keep the list it found, since a lambda
        // cannot assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        // The tab's list can exist before its adapter has bound any rows, so the wait also needs
        // row 0.
        StartTest.idleUntil(() -> (list[0] = activity.findViewById(R.id.rvShortVideo)) != null
                && list[0].findViewHolderForAdapterPosition(0) != null);
        return list[0];
    }

    private static TvodBillingDialog rentSheet(Fragment player) {
        Fragment sheet = player.getChildFragmentManager().findFragmentByTag("TvodBillingDialog");
        // Returns null both when no sheet is attached and when its view is not yet created, so
        // callers can poll it.
        return sheet instanceof TvodBillingDialog && sheet.getView() != null ? (TvodBillingDialog) sheet : null;
    }

    private static View row(Fragment player) {
        // Returns null instead of throwing while the player has no view, since this is called
        // inside polling lambdas.
        if (player.getView() == null) return null;
        RecyclerView list = player.requireView().findViewById(R.id.rvShortVideo);
        // Without an explicit layout under Robolectric the player's list would have no view
        // holders.
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private static void layout(RecyclerView list) {
        // Measures the list at an exact 1080×1920 size and lays it out at the origin, so its
        // children bind without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
