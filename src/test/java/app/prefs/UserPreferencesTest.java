/*
 * Drives UserPreferences over the Robolectric application's storage and reads results through a
 * newly constructed instance, so only what reached storage counts. One test covers plain
 * persistence and the first-launch flag. The other logs out by applying a null profile, then
 * checks which account fields reset, that the device id survives and that a user-changed event is
 * published.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import app.remoteconfig.CacheHolder;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {
    private static UserPreferences open() {
        return new UserPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void whatIsWrittenIsReadByTheNextInstance() {
        UserPreferences prefs = open();
        // A fresh store reports first launch until setFirstLaunchCompleted(true) is written.
        assertTrue(prefs.isFirstLaunch());

        prefs.setAccessToken("access-1");
        prefs.setFirstLaunchCompleted(true);

        UserPreferences later = open();
        assertEquals("access-1", later.getAccessToken());
        assertFalse(later.isFirstLaunch());
    }

    @Test
    public void logoutClearsTheAccountKeepsTheDeviceAndAnnouncesTheChange() {
        UserPreferences prefs = open();
        prefs.setUserId("u-1");
        // Setting a user id alone is enough for the store to report a logged-in user.
        assertTrue(prefs.getUserIsLogined());
        prefs.setRefreshToken("refresh-1");
        prefs.setProfileToken("profile-1");
        prefs.setConfigGuestFlowCompleted(true);
        prefs.setTvodCountAppearance(3);
        prefs.setAppDeviceId("device-1");
        prefs.setKidsMode(true);
        List<String> events = new ArrayList<>();
        // The subscription starts before logout so the event raised inside applyProfile is caught;
        // it is disposed right after.
        Disposable subscription = CacheHolder.INSTANCE.createCache(EventProperties.class)
                .subscribe(event -> events.add(event.eventName));

        // Applying a null profile is the logout path under test.
        prefs.applyProfile(null);
        subscription.dispose();

        UserPreferences later = open();
        assertEquals("", later.getUserId());
        assertFalse(later.getUserIsLogined());
        assertTrue(later.isGuestUser());
        assertEquals("", later.getRefreshToken());
        assertEquals("", later.getProfileToken());
        assertFalse(later.getConfigGuestFlowCompleted());
        assertEquals(0, later.getTvodCountAppearance());
        assertEquals("device-1", later.getAppDeviceId());
        assertFalse("the next account does not start in kids mode", later.isKidsMode());
        assertTrue(events.contains("global_event/user_changed"));
    }
}
