package dorvivio.phim.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.DialogFragment;

import app.remoteconfig.CacheHolder;
import app.tracking2.AnalyticsEventTracker;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.event.UserProperties;
import dorvivio.phim.tv.v2.DorviVioActivity;
import featureflags.FeatureFlag;
import io.reactivex.disposables.Disposable;
import io.sentry.Sentry;
import featureflags.FeatureFlagsKt;
import stubs.backend.BackendServer;

/**
 * What the Application sets up at start for the outside SDKs: the remote config fetched from the
 * backend stand-in (through the Remote Config stand-in) and activated, and the analytics fan-out,
 * where an event that the home screen tracks reaches each of the app's trackers; Sentry set up by
 * the splash; the cast dialog with no cast device.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSdksTest {
    private static final String REMOTE_CONFIG_URL = "stubs.remoteconfig.url";
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        System.setProperty(REMOTE_CONFIG_URL, backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        System.clearProperty(REMOTE_CONFIG_URL);
        FeatureFlagsKt.getProviders().clear();
    }

    /** Hands each event on to the app's own tracker and notes its name. */
    private static final class Noting implements AnalyticsEventTracker {
        final AnalyticsEventTracker tracker;
        final List<String> events = new ArrayList<>();

        Noting(AnalyticsEventTracker tracker) { this.tracker = tracker; }

        @Override public void trackEvent(EventProperties event) {
            events.add(event.eventName);
            tracker.trackEvent(event);
        }

        @Override public void setUser(UserProperties user) { tracker.setUser(user); }
    }

    /** Ends the launched main activity, so that it no longer reacts to the app-wide events of later tests. */
    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void remoteConfigIsFetchedAtStartAndAnEventTheHomeScreenTracksReachesEachTracker() throws Exception {
        DorviVioApplication app = (DorviVioApplication) RuntimeEnvironment.getApplication();
        AnalyticsEventTracker[] trackers = app.analyticsTracking.getTrackers();
        assertTrue("Firebase and AppsFlyer", trackers.length >= 2);
        List<Noting> noted = new ArrayList<>();
        for (int i = 0; i < trackers.length; i++) {
            Noting noting = new Noting(trackers[i]);
            trackers[i] = noting;
            noted.add(noting);
        }

        DorviVioActivity activity = StartTest.launch();
        // error monitoring: the splash's view model built SentryLogger, which set Sentry up
        assertTrue("Sentry set up at start", Sentry.isEnabled());

        // remote config: the stand-in's values (GET firebase/remote-config), fetched by
        // DorviVioApplication.onCreate and activated when the fetch completes
        StartTest.idleUntil(() -> "true".equals(app.remoteConfigs.getString("feature_livestream_ending_handle")));
        assertEquals("true", app.remoteConfigs.getString("feature_livestream_ending_handle"));
        assertEquals("false", app.remoteConfigs.getString("feature_bind_account"));
        // the remote provider registered at start decides over the local provider's true
        assertFalse(FeatureFlagsKt.isFeatureEnabled(FeatureFlag.BIND_ACCOUNT));

        // analytics: the user taps search on the home screen
        activity.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Noting noting : noted) {
            assertTrue(noting.tracker.getClass().getSimpleName() + " got " + noting.events,
                    noting.events.contains("search icon selected"));
        }
    }

    @Test
    public void theCastDialogOpensAndClosesWithNoCastDevice() throws Exception {
        DorviVioActivity activity = StartTest.launch();

        // what the cast bar and the mini controller call
        activity.showCastDialog();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cast_dialog");
        assertTrue("the cast dialog shows", dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing());

        // closing it tells the app (the players resume local playback on this global event)
        List<String> globalEvents = new ArrayList<>();
        Disposable subscription = CacheHolder.INSTANCE.createCache(EventProperties.class)
                .subscribe(event -> globalEvents.add(event.eventName));
        dialog.getDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        subscription.dispose();
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        assertTrue(globalEvents.toString(), globalEvents.contains("global_event/show_cast_error"));
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());
    }
}
