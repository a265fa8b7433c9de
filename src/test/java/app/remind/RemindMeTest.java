/*
 * Exercises the remind-me toggle in four places that show coming content: a programme in
 * tomorrow's live TV guide, a coming title's details reached by search, the first item of the
 * coming-soon ribbon and a coming live event. One stub backend serves the whole class. Each test
 * signs in, launches the activity, taps the control and waits until both screen and backend agree,
 * then taps again to undo. The subscribed helper asks the backend over HTTP, apart from the app's
 * own state. Guest runs check that a tap leads to the sign-in destination instead.
 */
package app.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import app.ribbon.ComingSoonRibbonAdapter;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;
import dorvivio.phim.tv.ui.details.LiveStreamDetailTest;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import dorvivio.phim.tv.ui.search.SearchNewFragment;
import dorvivio.phim.tv.ui.search.SearchTest;
import dorvivio.phim.tv.shared.models.live.epg.EpgData;
import dorvivio.phim.tv.ui.livetv.LiveTvFragment;
import dorvivio.phim.tv.ui.livetv.epg.EpgFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import livetv.epg.LiveTvEpgVerticalFragment;
import livetv.epg.LiveTvGuideTest;
import stubs.backend.BackendServer;

/**
 * "Remind me" on coming content: a programme of the live TV guide, a title's details and a coming-soon
 * ribbon's item. The button toggles and the server keeps it; a guest is sent to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindMeTest {
    /**
     * Started once before the first test and stopped after the last, so every test and the
     * subscribed helper use the same server.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        // The app is pointed at the stub before any test launches it.
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Removes the application config property so it does not carry into later test classes in
        // the same JVM.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        // Each test launches its own activity; closing it here keeps one test's screens out of the
        // next.
        StartTest.close();
    }

    @Test
    public void aComingProgrammesReminderTogglesOnTheServer() throws Exception {
        // Signing in before launch lets the app start with the account; the returned token is kept
        // for asking the backend directly.
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        LiveTvFragment liveTv = LiveTvGuideTest.openTheGuide(activity);
        TabLayout days = activity.findViewById(R.id.tlEpg);
        ((ViewGroup) days.getChildAt(0)).getChildAt(4).performClick(); // tomorrow: every programme is coming
        // The guide's day pages sit in the frameTabContent container of the live TV fragment's
        // child manager; index 4 of its dates matches the tab just clicked.
        LiveTvEpgVerticalFragment guide = (LiveTvEpgVerticalFragment) liveTv.getChildFragmentManager().findFragmentById(R.id.frameTabContent);
        EpgFragment tomorrow = LiveTvGuideTest.dayPage(liveTv, guide.dates.get(4).getDate());
        // The page loads its day more than once (each channel update): let the last load land.
        for (int i = 0; i < 25; i++) {
            // Each round runs the main looper's due work for 100 ms and also sleeps in real time,
            // so background threads can deliver the repeated loads before the looper runs them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
        // The programme must start unsubscribed, or the first tap below would unsubscribe instead.
        EpgData programme = first(tomorrow);
        assertFalse(programme.isSubscribed());

        reminder(tomorrow).performClick();
        // The server and the row are awaited separately; first re-reads the list on every poll, so
        // the second wait sees any list that replaced the old one.
        StartTest.idleUntil(() -> subscribed(token, programme.getId()));
        assertTrue("POST backend/user/subscribe-content kept it", subscribed(token, programme.getId()));
        StartTest.idleUntil(() -> first(tomorrow).isSubscribed());
        assertTrue("the row shows it reminded", first(tomorrow).isSubscribed());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the debounce
        // This tap comes after the debounce window, so the app treats it as a new toggle that
        // unsubscribes.
        reminder(tomorrow).performClick();
        StartTest.idleUntil(() -> !subscribed(token, programme.getId()));
        assertFalse("POST backend/user/unsubscribe-content dropped it", subscribed(token, programme.getId()));
        assertFalse(first(tomorrow).isSubscribed());
    }

    /** A coming-soon title's details, reached by search: its notice subscribes and unsubscribes; a guest's tap goes to sign in. */
    @Test
    public void aComingTitlesNoticeTogglesOnTheServerAndAGuestSignsIn() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        DorviVioActivity guest = StartTest.launch();
        // No sign-in has happened yet, so the tap must send the guest to the register-or-login
        // destination instead of subscribing.
        tapNotice(comingDetails(guest));
        StartTest.idleUntil(() -> guest.getNavController().getCurrentDestination().getId() == R.id.registerAccountOrLoginFragment);
        assertEquals(R.id.registerAccountOrLoginFragment, guest.getNavController().getCurrentDestination().getId());
        // The guest's activity is closed before signing in, so the signed-in run starts from a
        // fresh launch.
        StartTest.close();

        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        VideoIntroFragment details = comingDetails(StartTest.launch());
        tapNotice(details);
        // isFollow flips on the screen; the assertion after it checks the backend itself.
        StartTest.idleUntil(() -> details.isFollow);
        assertTrue("POST backend/user/subscribe-content kept it", subscribed(token, "t-sap-chieu"));
        assertEquals(details.getString(R.string.toast_coming_success), ShadowToast.getTextOfLatestToast());
        // The second tap goes through tapNotice too, whose one-second idle clears the debounce
        // left by the first.
        tapNotice(details);
        StartTest.idleUntil(() -> !details.isFollow);
        assertFalse("the second tap dropped it", subscribed(token, "t-sap-chieu"));
    }

    /**
     * Opens search, queries for the coming title, waits for exactly one result so row 0 is that
     * title, taps it and waits for its details screen with a visible notice.
     */
    private static VideoIntroFragment comingDetails(DorviVioActivity activity) throws Exception {
        SearchNewFragment search = SearchTest.open(activity);
        ((SearchView) search.requireView().findViewById(R.id.searchView)).setQuery("sap chieu", false);
        StartTest.idleUntil(() -> search.getSearchResultAdapter().getItemCount() == 1);
        SearchTest.row(search.requireView().findViewById(R.id.rvSearchResult), 0).performClick();
        // The checks run in order: the current screen is the details fragment, its view exists,
        // then the notice is shown; the view check guards the requireView call after it.
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoIntroFragment
                && StartTest.currentScreen(activity).getView() != null
                && StartTest.currentScreen(activity).requireView().findViewById(R.id.tvNotice).isShown());
        return (VideoIntroFragment) StartTest.currentScreen(activity);
    }

    private static void tapNotice(VideoIntroFragment details) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the notice's debounce
        details.requireView().findViewById(R.id.tvNotice).performClick();
    }

    /** The coming-soon ribbon of the Phim le page: an item's reminder row toggles; a guest's tap goes to sign in. */
    @Test
    public void aComingRibbonItemsReminderTogglesAndAGuestSignsIn() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        DorviVioActivity guest = StartTest.launch();
        // ll_bottom_1 is the item's reminder row; as a guest the tap must lead to sign in.
        comingItem(guest).findViewById(R.id.ll_bottom_1).performClick();
        StartTest.idleUntil(() -> guest.getNavController().getCurrentDestination().getId() == R.id.registerAccountOrLoginFragment);
        assertEquals(R.id.registerAccountOrLoginFragment, guest.getNavController().getCurrentDestination().getId());
        StartTest.close();

        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        comingItem(activity).findViewById(R.id.ll_bottom_1).performClick();
        // The item view's tag is read as its reminded state; the item is re-fetched on every poll
        // because the ribbon may rebind a different view.
        StartTest.idleUntil(() -> shownComingItem(activity) != null && Boolean.TRUE.equals(shownComingItem(activity).getTag()));
        assertTrue("POST backend/user/subscribe-content kept it", subscribed(token, "t-sap-chieu"));
        // One second of looper time clears the row's debounce before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the row's debounce
        comingItem(activity).findViewById(R.id.ll_bottom_1).performClick();
        StartTest.idleUntil(() -> shownComingItem(activity) != null && Boolean.FALSE.equals(shownComingItem(activity).getTag()));
        assertFalse(subscribed(token, "t-sap-chieu"));
    }

    /** A coming live event (home's fifth banner, a day ahead): the remind-me of its info tab subscribes and unsubscribes. */
    @Test
    public void aComingLiveEventsRemindMeTogglesOnTheServer() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        LiveStreamDetailFragment event = LiveStreamDetailTest.openEvent(StartTest.launch(), 4);
        // Waits until the view model reports not favourite and remind-me is shown, so the first
        // tap subscribes.
        StartTest.idleUntil(() -> Boolean.FALSE.equals(event.viewModel.isFavorite().getValue()) && remindMe(event) != null && remindMe(event).isShown());
        assertTrue("the info tab shows remind-me", remindMe(event) != null && remindMe(event).isShown());
        remindMe(event).performClick();
        // The view model's favourite flag follows the reminder; its flip marks the toggle as done
        // before the backend is checked.
        StartTest.idleUntil(() -> Boolean.TRUE.equals(event.viewModel.isFavorite().getValue()));
        assertTrue("POST backend/user/subscribe-content kept it", subscribed(token, "ev-hoa-nhac"));
        remindMe(event).performClick();
        StartTest.idleUntil(() -> Boolean.FALSE.equals(event.viewModel.isFavorite().getValue()));
        assertFalse("the second tap dropped it", subscribed(token, "ev-hoa-nhac"));
    }

    /**
     * Returns null until the event fragment has a view, so wait conditions can call it early.
     */
    private static View remindMe(LiveStreamDetailFragment event) {
        return event.getView() == null ? null : event.getView().findViewById(R.id.tvRemindLiveStream);
    }

    /** Home's "Phim le" tab, then the first item of its coming-soon ribbon (a ComingSoonRibbonAdapter shelf), once shown. */
    private static View comingItem(DorviVioActivity activity) throws Exception {
        // Polls until the ribbon's first item is bound, then returns it as currently shown.
        StartTest.idleUntil(() -> shownComingItem(activity) != null);
        return shownComingItem(activity);
    }

    /**
     * Returns null at any stage not yet ready, so callers can poll it. It also selects tab index 1
     * when another tab is selected, which switches home to the page holding the ribbon.
     */
    private static View shownComingItem(DorviVioActivity activity) {
        Fragment home = StartTest.currentScreen(activity);
        if (!(home instanceof ContentBrowsingFragment) || home.getView() == null) return null;
        TabLayout tabs = home.requireView().findViewById(R.id.tab_sub_menu);
        // Fewer than two tabs means the sub-menu has not loaded yet.
        if (tabs.getTabCount() < 2) return null;
        if (tabs.getSelectedTabPosition() != 1) tabs.getTabAt(1).select();
        RecyclerView shelf = find(home.getView());
        // The ribbon's first position may not have a holder yet, giving null until it is bound.
        RecyclerView.ViewHolder first = shelf == null ? null : shelf.findViewHolderForAdapterPosition(0);
        return first == null ? null : first.itemView;
    }

    /**
     * Depth-first search over the view tree that returns the first RecyclerView whose adapter is a
     * ComingSoonRibbonAdapter, or null when there is none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            if (list.getAdapter() instanceof ComingSoonRibbonAdapter) return list;
            // The home section list is scrolled to its last item on the way, so shelves further
            // down get bound and a later call can find the ribbon.
            if (list.getId() == R.id.rv_home_section && list.getAdapter() != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** The guide page's first programme as its list holds it now (a reload of the guide replaces the list). */
    private static EpgData first(EpgFragment page) {
        return page.getEpgAdapter().getEpgList().get(0);
    }

    private static View reminder(EpgFragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.rvEpg);
        // Forces a measure and layout at 1080 by 1920 so the list binds its rows and position 0
        // has a holder; the assertion after it fails the test if not.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        // The bell must be visible before clicking it can mean anything.
        View bell = row.itemView.findViewById(R.id.iv_reminder);
        assertEquals(View.VISIBLE, bell.getVisibility());
        return bell;
    }

    /** The server's answer to POST backend/user/get-subscribe-content for one id. */
    static boolean subscribed(String token, String id) {
        try {
            // A new HTTP client posts a JSON list of one id with the user's token as
            // Authorization.
            HttpResponse<String> res = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                            URI.create(backend.baseUrl() + "backend/user/get-subscribe-content"))
                    .header("Authorization", token).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString("{\"list_id\":[\"" + id + "\"]}")).build(),
                    HttpResponse.BodyHandlers.ofString());
            // The body is matched as text for "id":true, so a false value, an absent id or
            // different spacing all count as not subscribed.
            return res.body().contains("\"" + id + "\":true");
        } catch (Exception e) {
            // Any request failure becomes an unchecked exception, so callers, including wait
            // lambdas, need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
