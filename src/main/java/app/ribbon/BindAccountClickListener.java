/*
 * Handles the two buttons of the bind-account ribbon item. Type 0 records a dismissal and reports
 * it, and any other type reports acceptance; both send an ActionWrapper event through the
 * adapter's tracker.
 */
package app.ribbon;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper;

public final class BindAccountClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 is ignore, and every other value is accept.
     */
    public final int type;

    public final HomeSectionAdapter adapter;

    public BindAccountClickListener(HomeSectionAdapter adapter, int type) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                HomeSectionAdapter bindAccountAdapter = this.adapter;
                Intrinsics.checkNotNullParameter(bindAccountAdapter, "this$0");
                // The ignore time is stamped only while it is still 0, so a second ignore keeps
                // the first epoch-millisecond timestamp.
                if (bindAccountAdapter.getConfigProvider().getBindAccountIgnoreTime() == 0L) {
                    bindAccountAdapter.getConfigProvider().setBindAccountIgnoreTime(System.currentTimeMillis());
                }
                bindAccountAdapter.getTracker().dispatch(new ActionWrapper("ui/ribbon/item/bind_account_ignore", "", null, null, 0L, null, null));
                return;
            default:
                HomeSectionAdapter acceptAdapter = this.adapter;
                Intrinsics.checkNotNullParameter(acceptAdapter, "this$0");
                acceptAdapter.getTracker().dispatch(new ActionWrapper("ui/ribbon/item/bind_account_accept", "", null, null, 0L, null, null));
                return;
        }
    }
}
