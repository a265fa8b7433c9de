/*
 * On a long press, calls the banner adapter's onPageChanged with false and sets its enabled flag.
 * TouchHandler type 0 later sees that flag on lift or cancel, calls onPageChanged with true and
 * clears the flag.
 */
package app.ribbon;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class RibbonLongPressListener implements View.OnLongClickListener {

    public final BannerPagerAdapter adapter;

    public RibbonLongPressListener(BannerPagerAdapter bannerPagerAdapter) {
        this.adapter = bannerPagerAdapter;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        BannerPagerAdapter bannerPagerAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(bannerPagerAdapter, "this$0");
        bannerPagerAdapter.getOnPageChanged().invoke(Boolean.FALSE);
        bannerPagerAdapter.setEnabled(true);
        return true;
    }
}
