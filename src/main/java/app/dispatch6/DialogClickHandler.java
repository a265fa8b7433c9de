/*
 * Routes a dialog button click to one of three static handlers, passing the two stored objects
 * plus the dialog and the clicked button index. The geolocation constructor stores a permission
 * callback and an origin, and the caller's mode 0 or 1 selects d9_2$g.a or d9_2$g.b. The
 * track-selection constructor always sets mode 2, which falls to the default branch.
 */
package app.dispatch6;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.inmobi.media.d9_2$g;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    // Selects which click action onClick() performs.
    public final int mode;

    public final Object first;

    public final Object second;

    /**
     * The mode passed here should be 0 or 1. Any other value reaches the default branch, which
     * casts these two objects to the track-selection types.
     */
    public DialogClickHandler(GeolocationPermissions.Callback callback, String origin, int mode) {
        this.mode = mode;
        this.first = callback;
        this.second = origin;
    }

    public DialogClickHandler(TrackSelectionDialogBuilder trackSelectionDialogBuilder, TrackSelectionView trackSelectionView) {
        this.mode = 2;
        this.first = trackSelectionDialogBuilder;
        this.second = trackSelectionView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                d9_2$g.a((GeolocationPermissions.Callback) this.first, (String) this.second, dialogInterface, which);
                return;
            case 1:
                d9_2$g.b((GeolocationPermissions.Callback) this.first, (String) this.second, dialogInterface, which);
                return;
            default:
                TrackSelectionDialogBuilder.a((TrackSelectionDialogBuilder) this.first, (TrackSelectionView) this.second, dialogInterface, which);
                return;
        }
    }
}
