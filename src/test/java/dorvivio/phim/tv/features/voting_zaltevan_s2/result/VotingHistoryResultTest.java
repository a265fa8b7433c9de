/*
 * Checks that the account menu's voting-results entry shows the signed-in user's own votes. The
 * test posts one vote straight to the backend, launches the app and goes from the profile button
 * to the menu row. It then waits for the results screen's child HistoryFragment to list that vote
 * under its day. The backend lives in a static field, so it is started once before the class's
 * tests and stopped after all of them.
 */
package dorvivio.phim.tv.features.voting_zaltevan_s2.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.voting.history.HistoryFragment;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingRibbonTest;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The account menu's voting results: the campaign's questions as tabs, each with the user's votes
 * of GET voting/{question_id}/history under their day.
 */
@RunWith(RobolectricTestRunner.class)
public class VotingHistoryResultTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The app reads its remote config from this backend path, and the assertion on
        // menu_voting_result depends on that config's profile_menu listing the entry.
        System.setProperty("stubs.remoteconfig.url", backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        // Cleared so that test classes run after this one do not read a config URL whose server
        // has been stopped.
        System.clearProperty("stubs.remoteconfig.url");
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void accountMenuOpensTheUsersVotes() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        // Posted over HTTP before launch, the way another device of the user's would send it, so
        // the history already holds this vote when the screen first loads.
        VotingRibbonTest.post(backend, "voting/vote", token, "option_id=101");
        DorviVioActivity activity = StartTest.launch();
        activity.findViewById(R.id.btn_profile).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof AccountFragment);
        AccountFragment account = (AccountFragment) StartTest.currentScreen(activity);
        StartTest.idleUntil(() -> account.getSettingItems().stream().anyMatch(vo -> "menu_voting_result".equals(vo.getId())));
        // Stays -1 when no setting item has that id; if the id appeared twice, the last match
        // would win.
        int row = -1;
        for (int i = 0; i < account.getSettingItems().size(); i++)
            if ("menu_voting_result".equals(account.getSettingItems().get(i).getId())) row = i;
        assertTrue("the profile_menu config offers the voting results", row >= 0);
        RecyclerView menu = account.requireView().findViewById(R.id.rv);
        // The row is scrolled to first because findViewHolderForAdapterPosition returns null for a
        // position that has not been laid out.
        menu.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VotingHistoryResultFragment);
        Fragment screen = StartTest.currentScreen(activity);
        assertTrue(screen instanceof VotingHistoryResultFragment);

        // A one-element array lets the lambda below store its result, since captured locals must
        // be effectively final.
        HistoryFragment[] page = new HistoryFragment[1];
        StartTest.idleUntil(() -> {
            for (Fragment f : screen.getChildFragmentManager().getFragments())
                if (f instanceof HistoryFragment) page[0] = (HistoryFragment) f;
            // Both items must have arrived before the assertions: the day header at index 0 and
            // the single vote at index 1.
            return page[0] != null && page[0].getHistoryAdapter().getItemCount() == 2;
        });
        assertEquals("a day header and the vote", 2, page[0].getHistoryAdapter().getItemCount());
        assertEquals("Ca si B", page[0].getHistoryAdapter().getItems().get(1).getData().getOptionName());
    }
}
