/*
 * Runs one Robolectric test. It shows a PlayerErrorDialog built from a message, a flag and a type
 * key, starts a RetryCountdownTimer over that dialog, and advances the paused main looper's clock
 * to check the retry button part way through the countdown and after it ends.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.R;

/** The player-error popup's retry countdown: 5 s in whole seconds with the button off, then the button back on as "retry". */
@RunWith(RobolectricTestRunner.class)
public class RetryCountdownTimerTest {
    @Test
    public void retryIsDisabledWhileCountingDownAndComesBackWhenDone() {
        PopupHostActivity activity = Robolectric.buildActivity(PopupHostActivity.class).setup().get();
        PlayerErrorDialog dialog = PlayerErrorDialog.Companion.newInstance("Loi phat", true, "PLAYER_ERROR");
        dialog.show(activity.getSupportFragmentManager(), "error");
        // Idling runs the show transaction so requireView() finds btnRetry.
        shadowOf(Looper.getMainLooper()).idle();
        Button retry = dialog.requireView().findViewById(R.id.btnRetry);

        new RetryCountdownTimer(dialog).start();
        // 1500 ms into the 5 s countdown, 3500 ms remain; depending on when the last tick ran and
        // how the timer rounds, the label reads 3 or 4, so both are accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(retry.isEnabled());
        String shown = retry.getText().toString();
        // The shown text is the assertion message, so a failure prints what the button actually
        // read.
        assertTrue(shown, shown.equals(activity.getString(R.string.player_error_retry_countdown, 3L))
                || shown.equals(activity.getString(R.string.player_error_retry_countdown, 4L)));

        // 1500 + 4000 = 5500 ms is past the 5 s end, so the finish step has re-enabled the button
        // and restored the retry label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertTrue(retry.isEnabled());
        assertEquals(activity.getString(R.string.action_retry), retry.getText().toString());
    }
}
