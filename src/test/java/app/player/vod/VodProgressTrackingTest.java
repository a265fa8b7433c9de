package app.player.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tracking2.ProgressTrackingManager;
import app.tracking2.PushCallback;
import dorvivio.phim.tv.shared.models.tracking.TrackRecord;
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;

/**
 * The VOD player's watch tracking: the observer that receives the server's tracking watch sets up
 * the fragment's progress logger, and the rest of the player (CallbackDispatcher, the playback
 * events) works on the same tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class VodProgressTrackingTest {

    @Test
    public void theTrackingWatchStartsTheTrackerThePlayerReads() {
        VideoPlayerVodFragment fragment = new VideoPlayerVodFragment();
        TrackingWatch watch = new TrackingWatch(new TrackRecord(30L, 60L, 0L, "record-1"), null);

        new VideoPlayerVodObserver(fragment, 9).onChanged(watch);
        try {
            assertTrue(fragment.progressTracker.isTracking());
            assertEquals(30_000L, fragment.progressTracker.getSaveInterval());
            assertEquals(60_000L, fragment.progressTracker.getPushInterval());
            assertEquals("record-1", fragment.progressTracker.trackingWatch.getRecord().getToken());
        } finally {
            fragment.progressLogger.reset();
        }
    }

    /** Each push sends the progress logged since the one before; the live player still sees that progress was logged. */
    @Test
    public void aPushSendsOnlyTheProgressLoggedSinceTheLastPush() {
        ProgressTrackingManager<String> tracker = new ProgressTrackingManager<>();
        List<List<String>> pushed = new ArrayList<>();
        tracker.setPushInterval(0L, new PushCallback<String>() {
            @Override public void onPush(TrackingWatch watch, List<? extends String> logs) { pushed.add(new ArrayList<>(logs)); }
        });
        tracker.setTrackingWatch(new TrackingWatch(new TrackRecord(0L, 0L, 0L, "record-1"), null));
        tracker.addLog("00:10");
        tracker.addLog("00:20");
        tracker.flush();
        tracker.addLog("00:30");
        tracker.flush();
        tracker.flush();

        assertEquals(List.of(List.of("00:10", "00:20"), List.of("00:30")), pushed);
        assertTrue(tracker.hasRecords());
    }
}
