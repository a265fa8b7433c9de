/*
 * Robolectric tests of the search screen, each launching DorviVioActivity through StartTest
 * against one BackendServer shared by the whole class. A test opens the screen with open(), which
 * taps the header's search button and waits until the screen's view exists. It then types a
 * keyword into the SearchView and polls with StartTest.idleUntil until the result, suggestion or
 * no-result views show the backend's answer, because the search runs after a debounce and a
 * network call. row() gives a list a fixed layout so its rows exist before they are clicked.
 * ShortVideoPlayerTest reuses open() and row().
 */
package dorvivio.phim.tv.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import app.popup.PopupDialogFragment;
import app.ribbon.DetailsAdapter;
import app.ribbon.EpisodeAdapter;
import dorvivio.phim.tv.ui.more.AccountPagesTest;
import dorvivio.phim.tv.ui.more.SettingAppFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** The header's search icon: a typed keyword searches GET backend/cm/v5/search after the debounce. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Started once for the class, so every test here talks to the same server and sees any
     * server-side changes earlier tests made, such as a cleared search history.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        // Runs only after start so the app is pointed at this server's base address before any
        // test launches it.
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clears the configuration property so it does not carry into test classes run later in
        // the same JVM.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        // Each test launches its own activity, so the app is closed after every test to let the
        // next launch start fresh.
        StartTest.close();
    }

    /** The header's search icon opens the search screen. */
    public static SearchNewFragment open(DorviVioActivity activity) throws Exception {
        activity.findViewById(R.id.btn_search).performClick();
        // A destination change alone does not mean the fragment's view exists, so the wait also
        // needs the current screen to be a SearchNewFragment with a view; otherwise requireView in
        // callers would throw.
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.searchNewFragment
                && StartTest.currentScreen(activity) instanceof SearchNewFragment
                && StartTest.currentScreen(activity).getView() != null);
        return (SearchNewFragment) StartTest.currentScreen(activity);
    }

    @Test
    public void aKeywordFindsTitlesWithSuggestionsAndAResultOpensTheTitle() throws Exception {
        // Android creates the manifest's FacebookInitProvider at start (the title screen's analytics need the SDK).
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        DorviVioActivity activity = StartTest.launch();
        SearchNewFragment screen = open(activity);
        View root = screen.requireView();
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("mua he", false);
        // Both the result adapter and the suggestion chips must fill, since they arrive from
        // separate answers and either may land first.
        StartTest.idleUntil(() -> screen.getSearchResultAdapter().getItemCount() > 0
                && ((ChipGroup) root.findViewById(R.id.rvSearchSuggest)).getChildCount() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnSearchResult).getVisibility());
        // The first item's title comes from the backend's search response for this keyword.
        assertEquals("Mua He Xanh", screen.getSearchResultAdapter().getItems().get(0).getTitle());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rvSearchSuggest).getVisibility());

        // row() lays the list out first; without that no view holder would exist to click.
        row(root.findViewById(R.id.rvSearchResult), 0).performClick();
        // Polls for leaving search rather than for the details screen, so the assertion after it
        // reports where the app actually went.
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() != R.id.searchNewFragment);
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void aTagFilterNarrowsTheResults() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        SearchNewFragment screen = open(activity);
        View root = screen.requireView();
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("nha ben song", false);
        // This keyword yields exactly two results, so a later count of one shows the filter took
        // effect.
        StartTest.idleUntil(() -> screen.getSearchResultAdapter().getItemCount() == 2);
        // Tapping the result header opens the filter list as a child fragment tagged
        // FILTER_RESULT_KEY.
        root.findViewById(R.id.tvTitleResult).performClick();
        StartTest.idleUntil(() -> screen.getChildFragmentManager().findFragmentByTag("FILTER_RESULT_KEY") != null
                && screen.getChildFragmentManager().findFragmentByTag("FILTER_RESULT_KEY").getView() != null);
        // The filter's view must exist before its list can be laid out and clicked.
        View filters = screen.getChildFragmentManager().findFragmentByTag("FILTER_RESULT_KEY").requireView();
        // All, then GET backend/cm/v5/tags/category: Hanh dong, Gia dinh, Hoat hinh, Viet Nam
        row(filters.findViewById(R.id.rvFilter), 4).findViewById(R.id.txtTitle).performClick();
        // Index 4 is the fifth row, the last tag after All, which leaves one of the two results.
        StartTest.idleUntil(() -> screen.getSearchResultAdapter().getItemCount() == 1);
        assertEquals("Nha Ben Song - Phan 1", screen.getSearchResultAdapter().getItems().get(0).getTitle());
        // The header now shows the chosen tag's name in place of its earlier text.
        assertEquals("Viet Nam", ((TextView) root.findViewById(R.id.tvTitleResult)).getText().toString());
    }

    /** A guest's always-on search banner (remote config always_on) with no link leaves the guest on search when tapped. */
    @Test
    public void aBannerWithoutALinkLeavesTheGuestOnSearch() throws Exception {
        // The remote config shows a search banner to guests only, with an image served by the same
        // backend and no link.
        StartTest.remoteConfig("{\"always_on\":{\"search\":{\"image\":\"" + backend.baseUrl() + "banner.png\",\"user_type\":[\"guest\"]}}}");
        // A minimum fetch interval of 0 keeps a cached fetch from being reused; the loop waits for
        // the fetch to finish because activating earlier would leave the banner unconfigured.
        com.google.android.gms.tasks.Task<Void> fetch = FirebaseRemoteConfig.getInstance().fetch(0);
        while (!fetch.isComplete()) Thread.sleep(10);
        FirebaseRemoteConfig.getInstance().activate();
        DorviVioActivity activity = StartTest.launch();
        SearchNewFragment screen = open(activity);
        // The activity is launched only after activate, so the search screen reads the banner
        // settings at start.
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.bannerAlwaysTrigger).getVisibility());
        screen.requireView().findViewById(R.id.iv_always_trigger).performClick();
        // A single idle of the main looper runs whatever the tap posted before the destination is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.searchNewFragment, activity.getNavController().getCurrentDestination().getId());
        // Resets the remote config so later tests do not show this banner.
        StartTest.clearRemoteConfig();
    }

    /** A signed-in user with titles watched gets the for-you titles (GET backend/cm/v5/search/foryou) when nothing is found; one opens its title. */
    @Test
    public void noResultOffersTheTitlesForYouAndOneOpens() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        SearchNewFragment screen = open(activity);
        // The for-you list depends on the signed-in profile, so the query is typed only once the
        // profile has loaded.
        StartTest.idleUntil(() -> screen.viewModel.getProfile().getValue() != null);
        View root = screen.requireView();
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("khong co phim nay", false);
        RecyclerView forYou = root.findViewById(R.id.rvSearchNoResult);
        // For a signed-in user the no-result list holds an EpisodeAdapter; the wait needs both
        // that adapter and at least one item.
        StartTest.idleUntil(() -> forYou.getAdapter() instanceof EpisodeAdapter && forYou.getAdapter().getItemCount() > 0);
        // The watched title's id must not appear among the for-you items.
        assertTrue("the titles the user watched are left out",
                ((EpisodeAdapter) forYou.getAdapter()).getItems().stream().noneMatch(item -> "t-mua-he".equals(item.getId())));

        // The id is read before the click so the details screen's DETAIL_ID argument can be
        // matched against it.
        String first = ((EpisodeAdapter) forYou.getAdapter()).getItems().get(0).getId();
        row(forYou, 0).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() != R.id.searchNewFragment);
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals(first, activity.getNavController().getCurrentBackStackEntry().getArguments().getString("DETAIL_ID"));
    }

    /** A guest's search that finds nothing offers the most searched titles; one opens its title with the search's keyword and place. */
    @Test
    public void aMostSearchedTitleAfterNoResultOpensWithTheSearch() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        DorviVioActivity activity = StartTest.launch();
        SearchNewFragment screen = open(activity);
        View root = screen.requireView();
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("khong co phim nay", false);
        RecyclerView mostSearched = root.findViewById(R.id.rvSearchNoResult);
        // For a guest the same no-result list holds a DetailsAdapter of the most searched titles
        // instead.
        StartTest.idleUntil(() -> root.findViewById(R.id.lnSearchNoResult).getVisibility() == View.VISIBLE
                && mostSearched.getAdapter() instanceof DetailsAdapter && mostSearched.getAdapter().getItemCount() > 0);

        row(mostSearched, 0).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() != R.id.searchNewFragment);
        // The arguments of the new back-stack entry carry the search the title was opened from.
        android.os.Bundle arguments = activity.getNavController().getCurrentBackStackEntry().getArguments();
        assertEquals("khong co phim nay", arguments.getString("search_keyword"));
        // The index is 1-based: tapping row 0 passes 1.
        assertEquals(1, arguments.getInt("search_item_index_selected"));
    }

    /** A signed-in user's keywords are kept until the app settings clear the search history (DELETE backend/cm/activity/search_histories), once accepted. */
    @Test
    public void theSettingsClearTheSearchHistory() throws Exception {
        // The returned token is sent as the Authorization header when the backend profile is read
        // directly.
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        SearchNewFragment screen = open(activity);
        ((SearchView) screen.requireView().findViewById(R.id.searchView)).setQuery("mua he", false);
        StartTest.idleUntil(() -> screen.getSearchResultAdapter().getItemCount() > 0);
        // The search above made the backend record a history for this user.
        assertTrue(searchHistoryKept(token));

        // Back leaves search so the settings page can be opened from the account menu.
        activity.getOnBackPressedDispatcher().onBackPressed();
        SettingAppFragment settings = (SettingAppFragment) AccountPagesTest.open(activity, "menu_setting_app", R.id.settingAppFragment);
        // This settings row asks to clear the search history; the confirmation dialog appears only
        // after the looper is idled.
        settings.requireView().findViewById(R.id.ll2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PopupDialogFragment) settings.getChildFragmentManager().findFragmentByTag("dialog")).requireView().findViewById(R.id.btnLeft).performClick();
        // The DELETE is sent after the dialog is accepted and completes later, so the profile is
        // polled until the flag goes false.
        StartTest.idleUntil(() -> !searchHistoryKept(token));
        assertFalse(searchHistoryKept(token));
    }

    /** The stand-in's profile (GET backend/user/profile) tells whether it keeps a search history. */
    private static boolean searchHistoryKept(String token) {
        try {
            // The raw profile body is checked for the exact text "have_search_history":true, so
            // only that spacing and value count as kept.
            return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "backend/user/profile"))
                    .header("Authorization", token).build(), HttpResponse.BodyHandlers.ofString()).body().contains("\"have_search_history\":true");
        } catch (Exception e) {
            // Any send or interruption failure is rethrown unchecked, so callers need no exception
            // handling and a network error fails the test.
            throw new IllegalStateException(e);
        }
    }

    public static View row(RecyclerView list, int position) {
        // Robolectric does not lay views out on its own, so the list is measured and laid out at
        // an exact 1080×1920 size to create its view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Only rows that fit within the 1920-pixel height get holders, so asking for a row further
        // down fails here with its position.
        assertNotNull("row " + position + " is shown", holder);
        return holder.itemView;
    }

    @Test
    public void noResultShowsTopKeywordsAndAnEmptyQueryGoesBackToMostSearched() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        SearchNewFragment screen = open(activity);
        View root = screen.requireView();
        SearchView search = root.findViewById(R.id.searchView);
        search.setQuery("khong co phim nay", false);
        ChipGroup topKeys = root.findViewById(R.id.rvTopKey);
        // Top-keyword chips appear only after the no-result answer, so their arrival marks the
        // screen as settled.
        StartTest.idleUntil(() -> topKeys.getChildCount() > 0);
        assertEquals(screen.getString(R.string.search_empty_result),
                ((TextView) root.findViewById(R.id.txtTitleEmpty)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnSearchNoResult).getVisibility());
        // No more than seven top keywords are shown.
        assertTrue(topKeys.getChildCount() <= 7);

        // Clearing the query makes the screen show the most searched titles again.
        search.setQuery("", false);
        // The wait needs both visibilities, since the result section may hide a little before or
        // after the most searched section appears.
        StartTest.idleUntil(() -> root.findViewById(R.id.lnSearchMostest).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.lnSearchResult).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnSearchMostest).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.lnSearchResult).getVisibility());
    }
}
