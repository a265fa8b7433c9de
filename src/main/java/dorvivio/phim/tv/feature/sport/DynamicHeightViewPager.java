/*
 * Makes a ViewPager take the height of measuredView. After a normal measure, it measures that view
 * with no height limit, then measures again with that height as exact. While measuredView is null,
 * the pager measures like a plain ViewPager.
 */
package dorvivio.phim.tv.feature.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DynamicHeightViewPager extends ViewPager {
    public View measuredView;
    public final static int DEFAULT_HEIGHT = 0;

    public DynamicHeightViewPager(Context ctx, AttributeSet attrs){
        super(ctx, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size the pager to the unconstrained height of the tracked view
        if (measuredView != null) {
            // UNSPECIFIED lets the view report its full content height, for example 480 px even
            // when the parent offers only 300.
            measuredView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = Math.max(DEFAULT_HEIGHT, measuredView.getMeasuredHeight());
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightSpec);
        }
    }
}
