package ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ribbon.TouchHandler;

/**
 * ViewPager that, unless its height is fixed, takes the height of its tallest child, and reports
 * single taps as clicks on the current page.
 */
public class ItemClickViewPager extends ViewPager {

    public static final int DEFAULT_INDEX = 0;

    public OnItemClickListener itemClickListener;

    public ItemClickViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // onSingleTapConfirmed fires only after the double-tap timeout passes, so a double tap
        // never counts as an item click.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new TapListener());
        setOnTouchListener(new TouchHandler(gestureDetector));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the height is fixed, measure each child to find the max height

        int mode = MeasureSpec.getMode(heightMeasureSpec);

        // With an EXACTLY height the child pass is skipped and the given height is kept.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // Let super measure first to determine the width
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int maxHeight = 0;
            // Children get the pager's width spec and an unbounded height, so each reports its
            // natural height. Children of 120 and 200 px give an exact height of 200; no children
            // give 0.
            int childMeasureWidth = widthMeasureSpec;
            int childMeasureHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            final int size = getChildCount();

            for (int index = 0; index < size; ++index) {
                final View child = getChildAt(index);
                // Measure each child
                child.measure(childMeasureWidth, childMeasureHeight);
                // Get max height
                int h = child.getMeasuredHeight();
                if (h > maxHeight) {
                    maxHeight = h;
                }
            }

            // Use the tallest child's height as the exact height
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        // Set overall dimension
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the listener for item click events.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Proxy item click events
     */
    public class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (itemClickListener != null) {
                // Reports the current page, not the page under the touch point.
                itemClickListener.onItemClick(getCurrentItem());
            }
            return true;
        }
    }

    /**
     * Receives the position of the clicked item.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
