/*
 * LiveData observer that shows or hides the fragment's rlSeeAll row based on the emitted list:
 * kind 0 reads the value as a MatchSchedule, any other kind as a Ranking. The row is hidden when
 * the list is null or empty, or when the fragment reports seeAllHidden as TRUE; otherwise it is
 * made visible. Both switch branches run the same steps and differ only in the cast.
 */
package app.sport;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

import app.ui.ViewAnimationUtils;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.sport.MatchSchedule;
import dorvivio.phim.tv.shared.models.sport.Ranking;

public final class SeeAllVisibilityObserver implements Observer {
    /**
     * A non-null value of the type that does not match kind fails with a ClassCastException at the
     * cast in onChanged.
     */
    public final int kind;
    public final SportInfoFragment fragment;

    public SeeAllVisibilityObserver(SportInfoFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                SportInfoFragment fragment = this.fragment;
                ArrayList list = (MatchSchedule) obj;
                if (list == null || list.isEmpty()) {
                    // The cached lookup can return null, so every branch checks before touching
                    // the view.
                    RelativeLayout layout = (RelativeLayout) fragment.findCachedViewById(R.id.rlSeeAll);
                    if (layout != null) {
                        // Hiding goes through ViewAnimationUtils, while showing sets VISIBLE
                        // directly.
                        ViewAnimationUtils.hide(layout);
                    }
                } else if (Intrinsics.areEqual(fragment.getSeeAllHidden(), Boolean.TRUE)) {
                    RelativeLayout layout = (RelativeLayout) fragment.findCachedViewById(R.id.rlSeeAll);
                    if (layout != null) {
                        ViewAnimationUtils.hide(layout);
                    }
                } else {
                    View view = (RelativeLayout) fragment.findCachedViewById(R.id.rlSeeAll);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
            // Any kind other than 0 arrives here and treats the value as a Ranking.
            default: {
                SportInfoFragment fragment = this.fragment;
                ArrayList list = (Ranking) obj;
                if (list == null || list.isEmpty()) {
                    RelativeLayout layout = (RelativeLayout) fragment.findCachedViewById(R.id.rlSeeAll);
                    if (layout != null) {
                        ViewAnimationUtils.hide(layout);
                    }
                } else if (Intrinsics.areEqual(fragment.getSeeAllHidden(), Boolean.TRUE)) {
                    RelativeLayout layout = (RelativeLayout) fragment.findCachedViewById(R.id.rlSeeAll);
                    if (layout != null) {
                        ViewAnimationUtils.hide(layout);
                    }
                } else {
                    View view = (RelativeLayout) fragment.findCachedViewById(R.id.rlSeeAll);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
        }
    }
}
