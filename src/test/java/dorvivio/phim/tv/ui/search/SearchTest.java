package dorvivio.phim.tv.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** The header's search icon: a typed keyword searches GET backend/cm/v5/search after the debounce. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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

    private static SearchNewFragment open(DorviVioActivity activity) throws Exception {
        activity.findViewById(R.id.btn_search).performClick();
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
        StartTest.idleUntil(() -> screen.getSearchResultAdapter().getItemCount() > 0
                && ((ChipGroup) root.findViewById(R.id.rvSearchSuggest)).getChildCount() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnSearchResult).getVisibility());
        assertEquals("Mua He Xanh", screen.getSearchResultAdapter().getItems().get(0).getTitle());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rvSearchSuggest).getVisibility());

        RecyclerView results = root.findViewById(R.id.rvSearchResult);
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = results.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() != R.id.searchNewFragment);
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void noResultShowsTopKeywordsAndAnEmptyQueryGoesBackToMostSearched() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        SearchNewFragment screen = open(activity);
        View root = screen.requireView();
        SearchView search = root.findViewById(R.id.searchView);
        search.setQuery("khong co phim nay", false);
        ChipGroup topKeys = root.findViewById(R.id.rvTopKey);
        StartTest.idleUntil(() -> topKeys.getChildCount() > 0);
        assertEquals(screen.getString(R.string.search_empty_result),
                ((TextView) root.findViewById(R.id.txtTitleEmpty)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnSearchNoResult).getVisibility());
        assertTrue(topKeys.getChildCount() <= 7);

        search.setQuery("", false);
        StartTest.idleUntil(() -> root.findViewById(R.id.lnSearchMostest).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.lnSearchResult).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnSearchMostest).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.lnSearchResult).getVisibility());
    }
}
