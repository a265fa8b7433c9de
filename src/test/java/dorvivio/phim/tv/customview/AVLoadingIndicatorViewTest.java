/*
 * Drives AVLoadingIndicatorView's delayed show on Robolectric's paused main looper, where idleFor
 * advances the fake clock so each check lands just before or at the delay. A hide that comes right
 * after show must cancel the pending show.
 */
package dorvivio.phim.tv.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AVLoadingIndicatorViewTest {

    @Test
    public void showAppearsOnlyAfterTheDelayAndAHideBeforeThatCancelsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AVLoadingIndicatorView indicator = new AVLoadingIndicatorView(activity);
        activity.setContentView(indicator);
        indicator.setVisibility(View.GONE);

        indicator.show();
        // At 499 ms the posted show has not run yet; one more millisecond reaches 500 and it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(View.GONE, indicator.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, indicator.getVisibility());

        indicator.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, indicator.getVisibility());

        // Show then hide with no idling between, then a full second, so any show still queued
        // would have fired.
        indicator.show();
        indicator.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, indicator.getVisibility());
    }
}
