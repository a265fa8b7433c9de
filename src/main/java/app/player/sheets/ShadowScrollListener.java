/*
 * Toggles the owner sheet's shadow view on each scroll event, based on the new vertical offset
 * passed to the listener.
 */
package app.player.sheets;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;

/** Shows the shadow view only while the content is scrolled away from the top. */
public final class ShadowScrollListener implements View.OnScrollChangeListener {
    public final ReportBottomSheet owner;

    @Override
    public final void onScrollChange(View v, int x, int y, int oldx, int oldy) {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        View vShadow = this.owner.findCachedView(R.id.vShadow);
        if (vShadow != null) {
            // y is the new scroll offset. 0 hides the shadow with GONE; any other value, such as
            // 12, shows it. A missing view is skipped.
            vShadow.setVisibility(y != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public ShadowScrollListener(ReportBottomSheet reportBottomSheet) {
        this.owner = reportBottomSheet;
    }
}
