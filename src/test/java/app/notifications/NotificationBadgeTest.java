/*
 * Runs the whole app against a local backend server and checks the header's notification badge
 * twice. Launched as a guest, the badge stays GONE. After signing in, a fresh launch shows the
 * unread count as text once the badge turns VISIBLE.
 */
package app.notifications;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** The header bell's badge: the count of unread messages from GET backend/cm/activity/message/count. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBadgeTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the config property keeps later test classes from reaching this class's stopped
        // server.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void theBellShowsTheUnreadCountForASignedInUserOnly() throws Exception {
        DorviVioActivity guest = StartTest.launch();
        TextView guestBadge = guest.findViewById(R.id.tvNotificationBadge);
        assertEquals("a guest has no inbox", View.GONE, guestBadge.getVisibility());
        // The guest activity is closed before signing in, so the next launch starts with the
        // signed-in session.
        StartTest.close();

        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        TextView badge = activity.findViewById(R.id.tvNotificationBadge);
        // The count arrives asynchronously, so the test waits for the badge to show before reading
        // its text.
        StartTest.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("the stand-in's three unread messages", "3", badge.getText().toString());
    }
}
