/*
 * Runs GeoCheckHandler under Robolectric against real UserPreferences, feeds it hand-built Result
 * values and reads back the global-user flag and the saved IP. Each test gets fresh preferences
 * and a handler around a SplashViewModel built from them, so the handler's effects are checked
 * through that same preferences object.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient2;
import app.analytics.TrackerDispatcher;
import app.analytics3.SentryLogger;
import app.common.RawConfigSource;
import app.prefs.UserPreferences;
import dorvivio.phim.tv.shared.models.GeoCheckResponse;
import dorvivio.phim.tv.shared.models.Result;
import dorvivio.phim.tv.ui.splash.SplashViewModel;

/** The splash's geo check: an answer outside the country marks a global user and keeps the IP; a failed check changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class GeoCheckHandlerTest {
    private UserPreferences preferences;
    private GeoCheckHandler handler;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        preferences = new UserPreferences(context);
        // converterFactory is static, so it outlives a single test, and setUp points it at each
        // test's own preferences.
        ApiClient2.converterFactory = preferences; // as DorviVioApplication.onCreate sets it
        handler = new GeoCheckHandler(new SplashViewModel(preferences,
                new SentryLogger(context, new RawConfigSource(context)), new TrackerDispatcher()));
    }

    /**
     * Builds a SUCCESS result whose country code follows geoValid ("VN" inside, "US" outside),
     * with the last two Result fields left null.
     */
    private static Result<GeoCheckResponse> answer(boolean geoValid, String ip) {
        return new Result<>(Result.Status.SUCCESS,
                new GeoCheckResponse(geoValid, 1, Collections.emptyList(), geoValid ? "VN" : "US", ip), null, null);
    }

    @Test
    public void outsideTheCountryIsAGlobalUser() {
        handler.invoke(answer(false, "203.0.113.7"));

        assertTrue(preferences.isGlobalUser());
        assertEquals("203.0.113.7", preferences.getUserIp());
    }

    @Test
    public void insideTheCountryIsNoGlobalUser() {
        // The flag starts true so the test shows that an inside answer clears it rather than
        // leaving a default.
        preferences.setGlobalUser(true);

        handler.invoke(answer(true, "198.51.100.2"));

        assertFalse(preferences.isGlobalUser());
        assertEquals("198.51.100.2", preferences.getUserIp());
    }

    @Test
    public void aFailedCheckChangesNothing() {
        // An IP is stored first so the test can show that the error leaves it in place, and the
        // flag is never set, so it must still be false.
        preferences.setUserIp("198.51.100.2");

        // An ERROR result carries no GeoCheckResponse, only the message "offline", so there is
        // nothing in it to store.
        handler.invoke(new Result<>(Result.Status.ERROR, null, "offline", null));

        assertFalse(preferences.isGlobalUser());
        assertEquals("198.51.100.2", preferences.getUserIp());
    }
}
