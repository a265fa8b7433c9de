/*
 * Checks that a DebouncedClickListener runs its action on a click, then keeps the view unclickable
 * until its delay has passed on the main looper's clock, after which a click runs the action
 * again. The action is a Kotlin no-argument function, so the Java lambda must return
 * Unit.INSTANCE.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest {

    @Test
    public void aClickRunsTheActionAndBlocksFurtherClicksUntilTheDelayPasses() {
        // Posted work of a view runs once it is attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        AtomicInteger runs = new AtomicInteger();
        view.setOnClickListener(new DebouncedClickListener(() -> {
            runs.incrementAndGet();
            return Unit.INSTANCE;
        }, 600));

        assertTrue(view.performClick());
        assertEquals(1, runs.get());
        assertFalse(view.isClickable());

        // 599 ms is one short of the 600 ms delay given to the listener, so the view must still
        // refuse clicks here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertFalse(view.isClickable());
        // One more millisecond reaches exactly 600 ms, which shows that the view is re-enabled at
        // the delay and not later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(view.isClickable());

        view.performClick();
        assertEquals(2, runs.get());
    }
}
