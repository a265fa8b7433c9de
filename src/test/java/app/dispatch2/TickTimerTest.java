/*
 * Checks TickTimer through a subclass that records each onTick value and counts onFinish calls,
 * advancing Robolectric's main looper in virtual time. A 3000 ms timer with a 1000 ms interval
 * gives three ticks and one finish. Cancelling after 1500 ms freezes the tick count, and no finish
 * follows.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TickTimerTest {

    private static final class Recorder extends TickTimer {
        final List<Long> ticks = new ArrayList<>();
        int finishes;

        Recorder(long duration, long interval) {
            super(duration, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ticks.add(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            finishes++;
        }
    }

    @Test
    public void ticksEachIntervalThenFinishesOnce() {
        Recorder timer = new Recorder(3000, 1000);
        timer.start();
        // 3500 ms leaves a margin past the 3000 ms duration, so the finish callback has run by the
        // time of the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(3, timer.ticks.size());
        assertEquals(1, timer.finishes);
    }

    @Test
    public void aCancelledTimerStopsTicking() {
        Recorder timer = new Recorder(10000, 1000);
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        timer.cancel();
        // The count is taken after cancel, so the later idling is compared against whatever count
        // the first 1500 ms produced.
        int ticks = timer.ticks.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(ticks, timer.ticks.size());
        assertTrue(timer.finishes == 0);
    }
}
