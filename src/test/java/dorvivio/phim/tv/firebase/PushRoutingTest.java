/*
 * Checks how the push service routes an incoming Firebase message by its push_from value: a
 * "moengage" message's data goes to the MoEngage Firebase helper, which records each payload; an
 * "app" message is posted as a notification; a message with no sender is dropped. Setup builds the
 * service through Robolectric and sets its injected flag before create() runs. It then fills the
 * preference store and both trackers by hand. Each test checks the helper's payload list, the
 * shadow notification manager or the preferences. The last test calls the MoEngage tracker
 * directly and reads the attributes the analytics helper holds.
 */
package dorvivio.phim.tv.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.core.MoECoreHelper;
import com.moengage.core.analytics.MoEAnalyticsHelper;
import com.moengage.firebase.MoEFireBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.analytics.AppsFlyerTracker;
import app.analytics.MoEngageTracker;
import app.prefs.UserPreferences;
import dorvivio.phim.tv.shared.models.event.UserProperties;

/**
 * The push service: MoEngage's pushes go to MoEngage (its stand-in), the app's own are shown by the
 * app, a new token is kept once. The fields are set as the component's ServiceC sets them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    private DorvivioFirebaseService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        ServiceController<DorvivioFirebaseService> controller = Robolectric.buildService(DorvivioFirebaseService.class);
        // The flag is set on the instance from controller.get() before create(), so onCreate
        // already sees it; create().get() returns that same instance.
        controller.get().injected = true;
        service = controller.create().get();
        Context context = service.getApplicationContext();
        service.preferenceStorage = new UserPreferences(context);
        service.appsflyerAnalyticHelper = new AppsFlyerTracker(context, AppsFlyerLib.getInstance());
        service.moEngageAnalyticHelper = new MoEngageTracker(context, MoEAnalyticsHelper.INSTANCE,
                MoECoreHelper.INSTANCE, MoEFireBaseHelper.getInstance());
        // The helper is one shared instance, so its payload list outlives each test and is emptied
        // here; without this, counts from earlier tests would carry over.
        MoEFireBaseHelper.getInstance().payloads.clear();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reads the strings as key, value, key, value; for example ("push_from", "app", "title", "X")
     * gives a bundle of two entries, so callers must pass an even count.
     */
    private static RemoteMessage message(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(data);
    }

    @Test
    public void moEngagesPushGoesToMoEngageAndIsNotShownByTheApp() {
        // The payload must reach the helper intact, which is why its gcm_title is read back below,
        // while the app posts nothing.
        service.onMessageReceived(message("push_from", "moengage", "gcm_title", "Offer"));

        assertEquals(1, MoEFireBaseHelper.getInstance().payloads.size());
        assertEquals("Offer", MoEFireBaseHelper.getInstance().payloads.get(0).getString("gcm_title"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void theAppsOwnPushIsShownByTheApp() {
        service.onMessageReceived(message("push_from", "app", "title", "New episode", "body", "Episode 2 is out"));

        assertTrue(MoEFireBaseHelper.getInstance().payloads.isEmpty());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New episode", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aPushWithoutItsSenderIsNeitherShownNorPassedOn() {
        // Without push_from, neither the MoEngage branch nor the app branch applies.
        service.onMessageReceived(message("title", "No sender"));

        assertTrue(MoEFireBaseHelper.getInstance().payloads.isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aNewTokenIsKept() {
        service.onNewToken("token-1");

        assertEquals("token-1", service.preferenceStorage.getFcmToken());
    }

    @Test
    public void theMoEngageUserIsSetOnlyWithAnIdAndForgottenOnLogout() {
        MoEngageTracker tracker = (MoEngageTracker) service.moEngageAnalyticHelper;
        UserProperties user = new UserProperties();
        // Email is given an Integer here to check that only a String value is passed on.
        user.params.put("mobile", "0900000000");
        user.params.put("email", 42);
        // With no id the tracker sets no attribute at all, not even the mobile number given above.
        tracker.setUser(user);
        assertFalse("no id, nothing set", MoEAnalyticsHelper.INSTANCE.userAttributes.containsKey("USER_ATTRIBUTE_UNIQUE_ID"));

        user.id = "u1";
        tracker.setUser(user);
        assertEquals("u1", MoEAnalyticsHelper.INSTANCE.userAttributes.get("USER_ATTRIBUTE_UNIQUE_ID"));
        assertEquals("0900000000", MoEAnalyticsHelper.INSTANCE.userAttributes.get("USER_ATTRIBUTE_USER_MOBILE"));
        assertNull("an email that is no String is not sent", MoEAnalyticsHelper.INSTANCE.userAttributes.get("USER_ATTRIBUTE_USER_EMAIL"));

        // A null user clears every stored attribute, as on logout.
        tracker.setUser(null);
        assertTrue(MoEAnalyticsHelper.INSTANCE.userAttributes.isEmpty());
    }
}
