/*
 * Reacts to two EpgFragment LiveData streams chosen by type. Type 0 hands a date string to
 * setSelectedDate, and any other value passes the received position to an ActionRunnable run on
 * the UI thread.
 */
package livetv.epg;

import android.app.Activity;

import androidx.lifecycle.Observer;

import app.tasks.ActionRunnable;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.ui.livetv.epg.EpgFragment;

public final class EpgObserver implements Observer<Object> {
    public final int type;
    public final EpgFragment fragment;

    public EpgObserver(EpgFragment epgFragment, int i) {
        this.type = i;
        this.fragment = epgFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                EpgFragment dateFragment = this.fragment;
                String date = (String) obj;
                int dateInitialValue = EpgFragment.initialValue;
                Intrinsics.checkNotNullParameter(dateFragment, "this$0");
                // A null date is passed on unchanged.
                dateFragment.setSelectedDate(date);
                return;
            default:
                EpgFragment positionFragment = this.fragment;
                Integer position = (Integer) obj;
                int positionInitialValue = EpgFragment.initialValue;
                Intrinsics.checkNotNullParameter(positionFragment, "this$0");
                Activity activity = positionFragment.getActivity();
                // getActivity is null when the fragment is not attached, and in that case the
                // position update is dropped.
                if (activity != null) {
                    // runOnUiThread runs the action at once when already on the UI thread and
                    // posts it otherwise.
                    activity.runOnUiThread(new ActionRunnable(positionFragment, position));
                    return;
                }
                return;
        }
    }
}
