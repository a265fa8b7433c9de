/*
 * Drives the app under Robolectric through the account menu and checks each page against a local
 * BackendServer started once for the whole class. Each test signs in through StartTest, launches
 * DorviVioActivity and reaches a page with open. That helper taps the matching row of the
 * AccountFragment menu and waits until navigation lands on the expected destination. Effects on
 * the server are read back directly over java.net.http through call, body and profile, with the
 * sign-in token sent as the Authorization header. The backend and its system properties live for
 * the whole class, while the app is closed after every test.
 */
package dorvivio.phim.tv.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.popup.PopupDialogFragment;
import app.prefs.UserPreferences;
import app.ribbon.SettingAdapter;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.tvod.WelveRaFragment;
import dorvivio.phim.tv.ui.payment_history.HistoryPaymentFragment;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.ui.user.language.ChooseLanguageFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The account menu's pages as a signed-in user reaches them from the app's start, against the
 * backend stand-in (whose remote config the app fetches at start): app settings, the help and
 * about pages, language, owned content and payment history.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * System property that startBackend points at the remote config path on the same server, and
     * that stopBackend removes again.
     */
    private static final String REMOTE_CONFIG_URL = "stubs.remoteconfig.url";
    /**
     * Shared by every test and helper in the class and not reset between tests, so whatever one
     * test changes on the server stays there for the next.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Started with port 0, so every address below comes from baseUrl() rather than from a
        // fixed port.
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The path is appended with no leading slash, so this only forms a valid address if
        // baseUrl() ends with one; every other address in this class is built the same way.
        System.setProperty(REMOTE_CONFIG_URL, backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        // Both properties are cleared after the server stops, so a later test class does not
        // inherit this server's addresses.
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        System.clearProperty(REMOTE_CONFIG_URL);
    }

    @After
    public void closeApp() {
        // Runs after every test, so each one starts from its own launch while the server and its
        // data stay up.
        StartTest.close();
    }

    @Test
    public void settingsSwitchPushAndClearEachHistoryAfterAsking() throws Exception {
        // The returned token is kept so the test can check the profile and the history directly on
        // the server.
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        SettingAppFragment settings = (SettingAppFragment) open(activity, "menu_setting_app", R.id.settingAppFragment);
        SwitchCompat push = settings.requireView().findViewById(R.id.sw);
        assertTrue("the stand-in's first user allows push", push.isChecked());

        // Turning the switch off must reach the server on its own; the profile is polled for
        // allow_push 0, and the assert after the wait fails the test if the wait ended without
        // that change.
        push.setChecked(false);
        StartTest.idleUntil(() -> profile(token).contains("\"allow_push\":0"));
        assertTrue(profile(token).contains("\"allow_push\":0"));

        // Precondition: the watch history holds t-mua-he before clearing, so its absence later
        // shows that the clear happened.
        assertEquals(200, call("GET", "backend/cm/activity/watchmore", token).statusCode());
        assertTrue(call("GET", "backend/cm/activity/watchmore", token).body().contains("t-mua-he"));
        // The click only posts a dialog; idling the main looper runs the fragment transaction so
        // the dialog can be found by its tag.
        settings.requireView().findViewById(R.id.ll1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupDialogFragment ask = (PopupDialogFragment) settings.getChildFragmentManager().findFragmentByTag("dialog");
        assertNotNull("clearing the watch history asks first", ask);
        assertEquals("CLEAR_WATCH_HISTORY", ask.popupType);
        assertTrue("nothing is cleared before the answer", call("GET", "backend/cm/activity/watchmore", token).body().contains("t-mua-he"));
        // btnLeft is the accept button, as its text is checked against action_accept before the
        // click.
        TextView accept = ask.requireView().findViewById(R.id.btnLeft);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.action_accept), accept.getText().toString());
        accept.performClick();
        // body returns an empty string when a request fails, so a failed call would also count as
        // cleared in this wait.
        StartTest.idleUntil(() -> !body("backend/cm/activity/watchmore", token).contains("t-mua-he"));
        assertTrue(!body("backend/cm/activity/watchmore", token).contains("t-mua-he"));

        // The second row only gets its dialog type checked; nothing is accepted, so the search
        // history is left as it was.
        settings.requireView().findViewById(R.id.ll2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupDialogFragment askSearch = (PopupDialogFragment) settings.getChildFragmentManager().findFragmentByTag("dialog");
        assertEquals("CLEAR_SEARCH_HISTORY", askSearch.popupType);
    }

    @Test
    public void helpPagesOpenTheirWebPagesAndAboutShowsTheVersionAndAddress() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        Application app = RuntimeEnvironment.getApplication();
        DorviVioActivity activity = StartTest.launch();
        MoreWebviewFragment web = (MoreWebviewFragment) open(activity, "menu_private_policy", R.id.moreWebviewFragment);
        WebView view = web.requireView().findViewById(R.id.webView);
        // The WebView shadow records the last URL passed to loadUrl, so no page is actually
        // fetched by the view.
        String page = shadowOf(view).getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "web/chinh-sach-bao-mat", page);
        // The page is also fetched without a token, to show the server serves it without sign-in.
        assertEquals(200, call("GET", "web/chinh-sach-bao-mat", null).statusCode());
        // a tel: or mailto: link of the page goes to the system
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("tel:19001234")));
        // A true return from shouldOverrideUrlLoading means the WebView keeps the link; the client
        // starts an activity instead, and that intent is read from the shadow application's queue.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:19001234", dial.getDataString());
        // For mailto the intent's action is the only thing checked.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("mailto:hotro@tvapp.example")));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());

        // popBackStack returns to the account screen, so the next open skips the profile button
        // and taps the row directly.
        activity.getNavController().popBackStack();
        AboutFragment about = (AboutFragment) open(activity, "menu_about", R.id.aboutFragment);
        assertEquals("30.5.8(2100009982)", text(about.requireView(), R.id.tvversion));
        assertEquals("Cong ty TVApp, 1 Duong Mau, Quan 1, TP HCM", text(about.requireView(), R.id.tvdes));

        activity.getNavController().popBackStack();
        // Only the destination is checked, and open already asserts it.
        open(activity, "menu_fao", R.id.faoFragment);

        activity.getNavController().popBackStack();
        MoreWebviewFragment help = (MoreWebviewFragment) open(activity, "menu_support_center", R.id.moreWebviewFragment);
        String helpPage = shadowOf((WebView) help.requireView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "web/trung-tam-ho-tro", helpPage);
        assertEquals(200, call("GET", "web/trung-tam-ho-tro", null).statusCode());
    }

    @Test
    public void theChosenLanguageIsStoredAndApplied() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        // Locale.getDefault is process-wide and choosing a language may change it, so it is
        // restored in finally to keep later tests on the same locale.
        Locale before = Locale.getDefault();
        try {
            DorviVioActivity activity = StartTest.launch();
            ChooseLanguageFragment screen = (ChooseLanguageFragment) open(activity, "menu_language", R.id.chooseLanguageFragment);
            RecyclerView list = screen.requireView().findViewById(R.id.rvLanguage);
            // Without an explicit measure and layout the list may have no bound holders, and
            // findViewHolderForAdapterPosition would return null.
            layout(list);
            // Position 1 is the row expected to give "en", as both the stored preference and the
            // resource locale assert below.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("en", new UserPreferences(RuntimeEnvironment.getApplication()).getLanguage());
            assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
            // Choosing a language is expected to return to the account screen.
            assertEquals(R.id.accountFragment, activity.getNavController().getCurrentDestination().getId());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void ownedContentListsTheRentedTitleThatOpensAndAnEmptyPurchasedTab() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        WelveRaFragment owned = (WelveRaFragment) open(activity, "menu_rented_tvod", R.id.tvodRentedFragment);
        // Waits for both tabs; the pager's inner RecyclerView is child 0 of ViewPager2 and is laid
        // out by hand so its pages get bound.
        StartTest.idleUntil(() -> owned.pagerAdapter.getItemCount() == 2);
        RecyclerView pages = (RecyclerView) ((ViewPager2) owned.requireView().findViewById(R.id.vpOwnedContent)).getChildAt(0);
        layout(pages);
        // Position 0 is the purchased tab, which this user has nothing in, so it shows its empty
        // description.
        View purchased = pages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.content_purchased_will_appear_here), text(purchased, R.id.tvDescription));

        ((ViewPager2) owned.requireView().findViewById(R.id.vpOwnedContent)).setCurrentItem(1, false);
        // setCurrentItem with smoothScroll false switches tabs without animation; the list is laid
        // out again so position 1 gets bound.
        layout(pages);
        RecyclerView rented = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rvTvod);
        layout(rented);
        // Exactly one rented title is expected, and tapping it must leave this screen for
        // detailsFragment.
        assertEquals(1, rented.getAdapter().getItemCount());
        rented.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() != R.id.tvodRentedFragment);
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());

        // Back on the owned-content screen, the purchased view captured earlier is used for its
        // go-home button, which must lead to homeFragment.
        activity.getNavController().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        purchased.findViewById(R.id.btnGoHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void paymentHistoryIsEmptyWithAWayToPaymentThenListsTheTransaction() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        HistoryPaymentFragment history = (HistoryPaymentFragment) open(activity, "menu_history_payment", R.id.historyPaymentFragment);
        StartTest.idleUntil(() -> history.getView().findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, history.requireView().findViewById(R.id.layout_empty).getVisibility());
        // The empty state's button reads subscribe and must lead to paymentFragment.
        assertEquals(activity.getString(R.string.subscribe), text(history.requireView(), R.id.btnOk));
        history.requireView().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.paymentFragment, activity.getNavController().getCurrentDestination().getId());
        // The first app is closed before the server-side purchase, so the second launch loads the
        // history again.
        StartTest.close();

        // a purchase started on the user's other device (its amount is Play's price in micros, as the app sends it)
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "backend/billing/transaction-google"))
                .header("Authorization", token).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("package_id=11&amount=99000000000")).build(), HttpResponse.BodyHandlers.ofString());
        DorviVioActivity again = StartTest.launch();
        HistoryPaymentFragment listed = (HistoryPaymentFragment) open(again, "menu_history_payment", R.id.historyPaymentFragment);
        StartTest.idleUntil(() -> listed.getHistoryAdapter().getItems().size() == 1);
        // The amount is sent in micros, so 99000000000 divided by 1,000,000 gives 99000, shown as
        // "99000 VND".
        assertEquals("99000 VND", listed.getHistoryAdapter().getItems().get(0).getAmountMsg());
    }

    /** Opens the account screen from the top bar and taps the menu row with the given id. */
    public static Fragment open(DorviVioActivity activity, String menuId, int destination) throws Exception {
        // The profile button is tapped only when the app is not already on the account screen, so
        // open also works right after popBackStack has returned there.
        if (activity.getNavController().getCurrentDestination().getId() != R.id.accountFragment) {
            activity.findViewById(R.id.btn_profile).performClick();
        }
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof AccountFragment);
        AccountFragment account = (AccountFragment) StartTest.currentScreen(activity);
        // Menu items can arrive after the screen appears, so the wait lasts until an item with
        // this id is present.
        StartTest.idleUntil(() -> account.getSettingItems().stream().anyMatch(vo -> menuId.equals(vo.getId())));
        // Keeps the index of the last matching item; -1 means no match, which the assert reports
        // by menu id.
        int row = -1;
        for (int i = 0; i < account.getSettingItems().size(); i++) {
            if (menuId.equals(account.getSettingItems().get(i).getId())) row = i;
        }
        assertTrue(menuId + " is in the account menu", row >= 0);
        RecyclerView menu = account.requireView().findViewById(R.id.rv);
        // Scrolling gives the row a holder once the looper idles; if it is still null, a forced
        // layout binds it.
        menu.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        if (menu.findViewHolderForAdapterPosition(row) == null) layout(menu);
        SettingAdapter.SettingViewHolder holder = (SettingAdapter.SettingViewHolder) menu.findViewHolderForAdapterPosition(row);
        holder.itemView.performClick();
        // Waits for a new primary screen and also for its view, so callers can use requireView on
        // the fragment returned.
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) != account && StartTest.currentScreen(activity).getView() != null);
        assertEquals(destination, activity.getNavController().getCurrentDestination().getId());
        return StartTest.currentScreen(activity);
    }

    /**
     * Measures and lays out at exactly 1080 by 1920, then idles the main looper so posted binding
     * work runs before holders are looked up.
     */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A missing id makes getText throw NullPointerException, and a view that is not a TextView
     * makes the cast fail.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A minimal request for shouldOverrideUrlLoading: a main-frame GET with a user gesture, no
     * redirect and no headers, where only the URL changes.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Returns the profile's raw response text, which callers search with contains rather than
     * parsing.
     */
    private static String profile(String token) {
        return body("backend/user/profile", token);
    }

    /**
     * Turns any failure into an empty string, so it can be used inside the waiting lambdas without
     * declaring exceptions.
     */
    private static String body(String path, String token) {
        try {
            return call("GET", path, token).body();
        } catch (Exception e) {
            return "";
        }
    }

    private static HttpResponse<String> call(String method, String path, String token) throws Exception {
        // Every method is sent with an empty body; the token goes in as the raw Authorization
        // value with no scheme, and a null token sends no header at all.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(backend.baseUrl() + path)).method(method, HttpRequest.BodyPublishers.noBody());
        if (token != null) b.header("Authorization", token);
        // Makes a new HttpClient for each call and reads the whole response body as a string.
        return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
    }
}
