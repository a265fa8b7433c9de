/*
 * Checks how LoopAdapter wraps a plain PagerAdapter. For n real pages it adds one copy at each
 * end, maps every position back to a real index, and gives 0 for any position when there are no
 * pages.
 */
package loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;

public class LoopAdapterTest {

    /**
     * Builds a bare adapter with count pages, each titled with its own real index, so a title read
     * through LoopAdapter shows which real page a position maps to.
     */
    private static PagerAdapter pages(int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "page " + position;
            }
        };
    }

    @Test
    public void theEndCopiesStandForTheLastAndTheFirstPage() {
        LoopAdapter adapter = new LoopAdapter(pages(3));

        // Three real pages plus one copy at each end gives 5. Position 0 is the copy of the last
        // page (2) and position 4 is the copy of the first (0).
        assertEquals(5, adapter.getCount());
        assertEquals(2, adapter.toRealPosition(0));
        assertEquals(0, adapter.toRealPosition(1));
        assertEquals(2, adapter.toRealPosition(3));
        assertEquals(0, adapter.toRealPosition(4));
        assertEquals("page 2", adapter.getPageTitle(0));
        assertTrue(adapter.isBoundary(0));
        assertTrue(adapter.isBoundary(4));
        assertFalse(adapter.isBoundary(2));
    }

    @Test
    public void anEmptyAdapterMapsEveryPositionToZero() {
        // With no pages, position 5 still yields 0 rather than an index into an empty adapter.
        assertEquals(0, new LoopAdapter(pages(0)).toRealPosition(5));
    }
}
