package app.player.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
