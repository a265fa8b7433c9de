/*
 * Serves one pager fragment through two LiveData streams, chosen by kind: ribbon responses build
 * the pager, and any other emission scrolls back to the first tab. The emitted value is read only
 * for kind 0.
 */
package app.livetv;

import androidx.lifecycle.Observer;

import com.google.android.material.tabs.TabLayout;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponse;

public final class RibbonObserver implements Observer<Object> {
    public final LiveTvChannelPagerFragment fragment;
    // Kind 0 observes ribbon responses, any other kind a scroll-to-top signal.
    public final int kind;

    public RibbonObserver(LiveTvChannelPagerFragment liveTvChannelPagerFragment, int kind) {
        this.kind = kind;
        this.fragment = liveTvChannelPagerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // The cast needs the stream to emit RibbonResponse values; anything else throws
                // ClassCastException.
                RibbonResponse ribbonResponse = (RibbonResponse) obj;
                this.fragment.setupPager(ribbonResponse);
                return;
            default:
                // The flag is set even when the tab layout or its first tab is missing, in which
                // case no tab is selected.
                this.fragment.pendingScrollToTop = true;
                // requireView throws IllegalStateException if the fragment has no view at that
                // moment.
                TabLayout tabLayout = (TabLayout) this.fragment.requireView().findViewById(R.id.tlChannel);
                if (tabLayout != null) {
                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    if (tab != null) {
                        tab.select();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
