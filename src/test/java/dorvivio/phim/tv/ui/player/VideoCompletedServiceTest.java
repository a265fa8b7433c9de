/*
 * Checks that leaving the VOD player hands the watched video to VideoPlaybackService, which
 * reports one "video completed" event when the task is removed. A stub backend is started once for
 * the class, and each test's launch is closed afterwards. The test wraps the first analytics
 * tracker so it can record events, opens the player, and sets five seconds of play. It then closes
 * the app, finds the service start request, and runs that service to its task removal before
 * checking the event's parameters.
 */
package dorvivio.phim.tv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.navigation.fragment.NavHostFragment;

import com.facebook.internal.FacebookInitProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dispatch2.VideoPlaybackService;
import app.tracking2.AnalyticsEventTracker;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.commons.EventType;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.event.UserProperties;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * Leaving the app after watching: the VOD player hands the completed video to VideoPlaybackService
 * when it stops, and the service reports "video completed" when the task is swiped away; a later
 * start without VIDEO_COMPLETED (the live player's) cancels the pending report.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCompletedServiceTest {
    /**
     * Shared by every test in the class and stopped in stopBackend.
     */
    private static BackendServer backend;
    /**
     * Instance field, so JUnit gives each test method an empty list.
     */
    private final List<EventProperties> events = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clears the app's config property so it does not carry over into later test classes.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    /** Notes every event the app's analytics fan-out hands to its first tracker. */
    private void noteEvents() {
        // The wrapper is written into the array that getTrackers returns, and the recording relies
        // on the app reading that same array.
        AnalyticsEventTracker[] trackers = ((DorviVioApplication) RuntimeEnvironment.getApplication()).analyticsTracking.getTrackers();
        AnalyticsEventTracker first = trackers[0];
        // Each event is recorded and then still passed on to the original tracker, so the app
        // behaves as before.
        trackers[0] = new AnalyticsEventTracker() {
            @Override public void trackEvent(EventProperties event) { events.add(event); first.trackEvent(event); }
            @Override public void setUser(UserProperties user) { first.setUser(user); }
        };
    }

    private long completedEvents() {
        return events.stream().filter(e -> "video completed".equals(e.eventName)).count();
    }

    @Test
    public void theCompletedVideoIsReportedWhenTheTaskIsRemoved() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        // Runs before launch so that events sent while the app starts are recorded too.
        noteEvents();
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        VideoPlayerVodFragment player = VodPlaybackTest.openPlayer(host, 1);
        // five seconds counted by the player's progress task (the stream itself can't play here)
        player.getTotalPlayedDuration().set(5);

        StartTest.close(); // the user leaves the app: the player stops
        Intent started;
        // Takes started-service intents one at a time and skips any whose component is missing or
        // names another class. The loop ends with null if none targets VideoPlaybackService.
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && (started.getComponent() == null
                || !VideoPlaybackService.class.getName().equals(started.getComponent().getClassName())));
        assertNotNull("the player hands the video to the service", started);
        // Replays the player's own intent as start id 1, so the service holds the completed video
        // before onTaskRemoved.
        VideoPlaybackService service = Robolectric.buildService(VideoPlaybackService.class, started).create().startCommand(0, 1).get();
        service.onTaskRemoved(null);

        assertEquals(1, completedEvents());
        EventProperties completed = events.stream().filter(e -> "video completed".equals(e.eventName)).findFirst().get();
        // Compared with 5L because the parameter is checked against a boxed long; a plain 5 would
        // be an Integer and would not equal it.
        assertEquals(5L, completed.params.get("total_played_duration"));
        assertEquals("avod", completed.params.get("video_play_type"));

        // the live player's start (LIVETV_COMPLETED) after it: nothing is reported
        VideoPlaybackService again = Robolectric.buildService(VideoPlaybackService.class, started).create().startCommand(0, 1).get();
        again.onStartCommand(new Intent(RuntimeEnvironment.getApplication(), VideoPlaybackService.class)
                .putExtra("event_type", EventType.LIVETV_COMPLETED), 0, 2);
        again.onTaskRemoved(null);
        assertEquals(1, completedEvents());
        // With nothing pending, removing the task ends with the service calling stopSelf and
        // sending no event.
        assertTrue(shadowOf(again).isStoppedBySelf());
    }
}
