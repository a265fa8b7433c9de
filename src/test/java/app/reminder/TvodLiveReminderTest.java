/*
 * Checks which TVOD reminder screen the app opens at launch, given what the stub backend holds for
 * the signed-in account. Each test shapes the backend first, then launches. A live event
 * subscription beside a rental ending soon must open the multi reminder, listing that rental and
 * linking to the rented list. A subscribed event two days ahead must open the suggest reminder,
 * whose skip button goes home. A remote config value set once for the class gives the suggest
 * reminder its ribbon id.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.caltetro.TvodRemindTest;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The TVOD reminder screens that the remind flow at start opens (ActivityViewModel.checkTvodExpiry,
 * CallbackDispatcher kind 2): a live event on air beside a rental close to its expiry opens the multi
 * reminder, which lists the rental and opens the rented list; a pre-ordered event two days ahead opens
 * the suggest reminder, which names it beside the suggested titles.
 */
@RunWith(RobolectricTestRunner.class)
public class TvodLiveReminderTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // One backend serves both tests, started before the first and stopped after the last.
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The suggest reminder's ribbon, as the console would set it (the app fetches it at start).
        StartTest.remoteConfig("{\"config_tvod_phase_2\":{\"tvod_remind_suggest_ribbon_id\":\"r-new\"}}");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
        // Remote config and the config property are cleared so later classes start without them.
        StartTest.clearRemoteConfig();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void aLiveEventOnAirBesideAnEndingRentalOpensTheMultiReminder() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        // The subscription and the ending rental are set up before launch, because the reminder
        // check runs at start.
        TvodRemindTest.post(backend, token, "backend/user/subscribe-content", "content_id=ev-bong-da");
        backend.rentalEndsSoon("t-thue-phim");
        DorviVioActivity activity = StartTest.launch();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.tvodLiveMultiReminderFragment);
        assertEquals(R.id.tvodLiveMultiReminderFragment, activity.getNavController().getCurrentDestination().getId());

        RecyclerView rents = StartTest.currentScreen(activity).requireView().findViewById(R.id.rv_rent_list);
        // The rental list fills after the screen opens, so its count is awaited before asserting.
        StartTest.idleUntil(() -> rents.getAdapter().getItemCount() == 1);
        assertEquals("the ending rental is listed", 1, rents.getAdapter().getItemCount());
        String message = ((TextView) StartTest.currentScreen(activity).requireView().findViewById(R.id.tv_msg)).getText().toString();
        // The message must begin with a greeting to the signed-in account's name.
        assertTrue(message, message.startsWith("Chào An Nguyen,"));

        TextView rentList = StartTest.currentScreen(activity).requireView().findViewById(R.id.btn_rent_list);
        assertEquals(activity.getString(R.string.rented_tvod), rentList.getText().toString());
        // The rented-list button must navigate to the rented titles screen.
        rentList.performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.tvodRentedFragment);
        assertEquals(R.id.tvodRentedFragment, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void anEventTwoDaysAheadOpensTheSuggestReminder() throws Exception {
        // Waits until remote config holds config_tvod_phase_2, so the suggest reminder can find
        // its ribbon id.
        StartTest.idleUntil(() -> !FirebaseRemoteConfig.getInstance().getString("config_tvod_phase_2").isEmpty());
        // Signs in with a different account from the first test.
        String token = StartTest.signIn(backend, "0904444444", "matkhau4");
        // 2 * 1440 gives two days counted in minutes, matching the test's name.
        backend.eventStartsAt("ev-hoa-nhac", 2 * 1440);
        TvodRemindTest.post(backend, token, "backend/user/subscribe-content", "content_id=ev-hoa-nhac");
        DorviVioActivity activity = StartTest.launch();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.tvodLiveSuggestReminderFragment);
        assertEquals(R.id.tvodLiveSuggestReminderFragment, activity.getNavController().getCurrentDestination().getId());

        View screen = StartTest.currentScreen(activity).requireView();
        RecyclerView suggestions = screen.findViewById(R.id.rv_content);
        // Both the suggestions and the event name in the message load after the screen opens, so
        // both are awaited together.
        StartTest.idleUntil(() -> suggestions.getAdapter().getItemCount() > 0
                && ((TextView) screen.findViewById(R.id.tv_msg)).getText().toString().contains("Dem hoa nhac"));
        String message = ((TextView) screen.findViewById(R.id.tv_msg)).getText().toString();
        assertTrue(message, message.startsWith("Chào Dao Pham,") && message.contains("Dem hoa nhac"));
        assertEquals("one reminder: no rented list", View.GONE, screen.findViewById(R.id.btn_rent_list).getVisibility());

        assertEquals(activity.getString(R.string.skip), ((TextView) screen.findViewById(R.id.btn_skip)).getText().toString());
        // Skip must leave the reminder for the home destination.
        screen.findViewById(R.id.btn_skip).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.homeFragment);
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());
    }
}
