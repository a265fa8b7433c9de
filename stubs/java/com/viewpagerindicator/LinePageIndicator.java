// Stand-in for ViewPagerIndicator's LinePageIndicator (the served build targets the old support library's ViewPager, not androidx): one line per page of the pager, the current one drawn solid.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class LinePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public LinePageIndicator(Context context) { super(context); }
    public LinePageIndicator(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * A pager without an adapter is accepted here and draws nothing, unlike the library, which
     * throws IllegalStateException.
     */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override public void onPageSelected(int position) { invalidate(); }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        if (count == 0) return;
        float lineWidth = (float) getWidth() / (count * 2);
        float y = getHeight() / 2f;
        paint.setStrokeWidth(Math.max(1f, getHeight() / 4f));
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == viewPager.getCurrentItem() ? 255 : 96);
            float x = lineWidth / 2 + i * 2 * lineWidth;
            canvas.drawLine(x, y, x + lineWidth, y, paint);
        }
    }
}
