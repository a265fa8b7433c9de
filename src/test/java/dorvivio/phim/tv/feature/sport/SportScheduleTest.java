/*
 * Launches the whole app against a local stub backend and stub remote config, opens the sport page
 * and walks SportLayout through its tabs. Each step changes the UI with a click or a tab select.
 * It then idles the main looper or polls with StartTest.idleUntil until the adapter or view
 * reaches the expected state.
 */
package dorvivio.phim.tv.feature.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingRibbonTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The sport row of the "The thao" page: a competition's schedule (GET backend/cm/v5/football/match)
 * and table (football/ratings) from the remote config's competitions, a competition without a table
 * shows layout_empty, and "see all" opens the full page.
 */
@RunWith(RobolectricTestRunner.class)
public class SportScheduleTest {
    /**
     * Started once for the class and stopped once after its test.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // Points the remote config lookup at the same stub server as the backend, so the
        // competitions come from there too.
        System.setProperty("stubs.remoteconfig.url", backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clears both properties so later test classes start without this server's addresses.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        System.clearProperty("stubs.remoteconfig.url");
    }

    @After
    public void closeApp() {
        // Closes the launched app after each test so the next launch starts afresh.
        StartTest.close();
    }

    @Test
    public void theSportRowShowsScheduleAndTableAndSeeAllOpensTheFullPage() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        SportLayout sport = VotingRibbonTest.row(VotingRibbonTest.openSportPage(activity), SportLayout.class);
        MatchScheduleLayout schedule = VotingRibbonTest.shown(sport, MatchScheduleLayout.class);
        // Match days arrive asynchronously, so the test polls until the schedule adapter has any.
        StartTest.idleUntil(() -> schedule.adapter.getItemCount() > 0);
        assertTrue("the V-League's match days", schedule.adapter.getItemCount() > 0);

        TabLayout infoTabs = sport.findViewById(R.id.tlMainSportInfo);
        // Index 1 of the info tabs is the table; idling the looper lets the switch run.
        infoTabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        MatchRankingLayout table = VotingRibbonTest.shown(sport, MatchRankingLayout.class);
        StartTest.idleUntil(() -> table.adapter.getItemCount() == 3);
        assertEquals("the teams of the finished matches", 3, table.adapter.getItemCount());
        assertEquals("Ha Noi FC", table.adapter.items.get(0).getTeam().getName());
        // The first table row has 4 points from the stub's finished matches.
        assertEquals(4, table.adapter.items.get(0).getPoints());
        // Hai Phong lost its one finished match 1-2 (goal difference -1): its row shows its 2 goals against.
        View haiPhong = VotingRibbonTest.item(table.findViewById(R.id.rvRanking), 2);
        assertEquals("Hai Phong FC", ((TextView) haiPhong.findViewById(R.id.tvTeam)).getText().toString());
        assertEquals("Hai Phong's goals against", "2", ((TextView) haiPhong.findViewById(R.id.tvGoalsAgainst)).getText().toString());

        // The Premier League has no finished match: its table is empty.
        ((TabLayout) sport.findViewById(R.id.tlMain)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Each competition page has its own info tabs; selecting the table tab on every set but
        // the first page's brings up the second competition's table.
        for (TabLayout tabs : VotingRibbonTest.all(sport, TabLayout.class))
            if (tabs != infoTabs && tabs.getId() == R.id.tlMainSportInfo) tabs.getTabAt(1).select();
        // A one-slot array, because a lambda can only capture effectively final locals yet must
        // hand back the layout it finds.
        MatchRankingLayout[] empty = new MatchRankingLayout[1];
        StartTest.idleUntil(() -> {
            for (MatchRankingLayout l : VotingRibbonTest.all(sport, MatchRankingLayout.class))
                if (l != table && l.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE) empty[0] = l;
            return empty[0] != null;
        });
        assertTrue("an empty table shows layout_empty", empty[0] != null);

        Thread.sleep(600); // past the debounce of the row's clicks
        // Searched from the root view, so the see-all control is looked up across the whole window
        // rather than only inside the info tabs.
        infoTabs.getRootView().findViewById(R.id.rlSeeAll).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof SportInfoFullFragment);
        assertTrue(StartTest.currentScreen(activity) instanceof SportInfoFullFragment);
    }
}
