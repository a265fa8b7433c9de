package app.ribbon;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper;

/**
 * Type 0 is ignore and any other value is accept. Both dispatch a ribbon action with an empty
 * payload.
 */
public final class BindAccountClickListener implements View.OnClickListener {

    public final int type;

    public final HomeSectionAdapter presenter;

    public BindAccountClickListener(HomeSectionAdapter bindAccountPresenter, int type) {
        this.type = type;
        this.presenter = bindAccountPresenter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                HomeSectionAdapter bindAccountPresenter = this.presenter;
                Intrinsics.checkNotNullParameter(bindAccountPresenter, "this$0");
                // A value of 0 means no ignore time is stored yet. Only the first ignore records
                // it, and later ignores still dispatch.
                if (bindAccountPresenter.getConfigProvider().getBindAccountIgnoreTime() == 0L) {
                    bindAccountPresenter.getConfigProvider().setBindAccountIgnoreTime(System.currentTimeMillis());
                }
                bindAccountPresenter.getTracker().dispatch(new ActionWrapper("ui/ribbon/item/bind_account_ignore", "", null, null, 0L, null, null));
                return;
            default:
                HomeSectionAdapter acceptPresenter = this.presenter;
                Intrinsics.checkNotNullParameter(acceptPresenter, "this$0");
                acceptPresenter.getTracker().dispatch(new ActionWrapper("ui/ribbon/item/bind_account_accept", "", null, null, 0L, null, null));
                return;
        }
    }
}
