/*
 * Checks that CommonUtils.getEpgStatus sorts a programme's start and end, given in epoch seconds,
 * into past, current or future against the clock, and maps a zero start and end to unknown.
 */
package dorvivio.phim.tv.commons;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.shared.const_.EpgStatus;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void anEpgEntryIsPastCurrentOrFutureAgainstNowInSeconds() {
        // Seconds rather than millis, because the method is given second timestamps.
        long now = System.currentTimeMillis() / 1000;
        assertEquals(EpgStatus.IN_PAST, CommonUtils.getEpgStatus(now - 7200, now - 3600));
        assertEquals(EpgStatus.IN_CURRENT, CommonUtils.getEpgStatus(now - 600, now + 600));
        assertEquals(EpgStatus.IN_FUTURE, CommonUtils.getEpgStatus(now + 3600, now + 7200));
    }

    @Test
    public void anEntryWithoutTimesIsUnknown() {
        assertEquals(EpgStatus.UNKNOWN, CommonUtils.getEpgStatus(0L, 0L));
    }
}
