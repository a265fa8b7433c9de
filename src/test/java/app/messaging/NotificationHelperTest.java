/*
 * Feeds NotificationHelper one payload and inspects the result through Robolectric's shadow
 * NotificationManager, which keeps every posted notification. The test checks the title and text
 * extras. It also checks the intent saved in the content PendingIntent, whose component and data
 * must match the activity constant and the payload's url.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push that is not MoEngage's is shown by the app: title, body, and a tap that opens the main activity on its link. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePayloadIsShownAndOpensTheMainActivityOnItsLink() throws Exception {
        // push_from is set to "app", which marks the payload as one the helper posts itself.
        JSONObject payload = new JSONObject().put("push_from", "app").put("title", "New episode")
                .put("body", "Episode 2 is out").put("url", "dorvivio://detail/42");

        new NotificationHelper(context).handlePayload(payload);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so a duplicate post for the same payload fails
        // here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New episode", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Episode 2 is out", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationHelper.MAIN_ACTIVITY, tap.getComponent().getClassName());
        assertEquals("dorvivio://detail/42", tap.getDataString());
    }
}
