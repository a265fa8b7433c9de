/*
 * Routes clicks for DorviVioActivity by an integer kind fixed at construction. Kind 0 closes the
 * more-menu through hideMenuMore(true, null). Any other kind dismisses the activity's open
 * alertDialog, if there is one, stores a guest_flow_init event in CacheHolder and clears the
 * dialog field.
 */
package app.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.remoteconfig.CacheHolder;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.v2.DorviVioActivity;

public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Any value other than 0 picks the dialog branch, so kinds 1, 2 and -1 all behave alike.
     */
    public final int kind;
    public final DorviVioActivity activity;

    public ActivityClickListener(DorviVioActivity dorviVioActivity, int i) {
        this.kind = i;
        this.activity = dorviVioActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DorviVioActivity dorviVioActivity = this.activity;
                DorviVioActivity.Companion companion = DorviVioActivity.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dorviVioActivity, "this$0");
                dorviVioActivity.hideMenuMore(true, null);
                return;
            default:
                DorviVioActivity dorviVioActivity2 = this.activity;
                DorviVioActivity.Companion companion2 = DorviVioActivity.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dorviVioActivity2, "this$0");
                AlertDialog contentDialog = dorviVioActivity2.alertDialog;
                if (contentDialog != null) {
                    contentDialog.dismiss();
                }
                CacheHolder cacheHolder = CacheHolder.INSTANCE;
                EventProperties properties = new EventProperties();
                properties.eventName = "global_event/guest_flow_init";
                CacheHolder.INSTANCE.store(properties);
                // Clearing the field after the dismiss means a later click finds no dialog and
                // only stores the event again.
                dorviVioActivity2.alertDialog = null;
                return;
        }
    }
}
