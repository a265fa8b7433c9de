/*
 * Layout-change listener whose behaviour is chosen by which constructor built it. For an
 * EpisodeCollectionFragment, it raises the episode list's minimum height whenever the observed
 * view grows past lastHeight. It then posts a request_layout event with the view height, the same
 * event name DetailsFragmentObserver type 0 reacts to. For a DorviVioActivity, it zeroes the
 * container's padding whenever its top padding is nonzero.
 */
package app.episode;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.episode.EpisodeListViewModel;
import dorvivio.phim.tv.v2.DorviVioActivity;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    // Selects which layout handler runs: 0 for the episode list, 1 for the activity container.
    public final int type;
    /**
     * An EpisodeCollectionFragment when type is 0, otherwise a DorviVioActivity; onLayoutChange
     * casts it accordingly.
     */
    public final Object target;

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Stays 0 for a null view, which fails the growth check below.
        int height = 0;
        switch (type) {
            case 0:
                {
                    EpisodeCollectionFragment episodeCollectionFragment = (EpisodeCollectionFragment) target;
                    if (view != null) {
                        height = view.getHeight();
                    }
                    // lastHeight is a high-water mark, so the list never shrinks. Heights 400,
                    // then 350, then 500 set the minimum to 400, leave it there, then raise it to
                    // 500.
                    if (height > 0 && height > episodeCollectionFragment.lastHeight) {
                        ViewGroup group = (RecyclerView) episodeCollectionFragment
                                .findCachedViewById(R.id.rv_item_episode);
                        if (group != null) {
                            group.setMinimumHeight(height);
                        }
                        RecyclerView recyclerView = (RecyclerView) episodeCollectionFragment
                                .findCachedViewById(R.id.rv_item_episode);
                        if (recyclerView != null) {
                            recyclerView.requestLayout();
                        }
                        episodeCollectionFragment.lastHeight = height;
                    }
                    // The event is posted on every layout change, not only on growth, and its
                    // height is null for a null view. postValue delivers it on the main thread,
                    // and rapid posts may merge into the latest one.
                    EpisodeListViewModel episodeListViewModel = episodeCollectionFragment.getEpisodeListViewModel();
                    if (episodeListViewModel != null) {
                        EventProperties properties = new EventProperties();
                        properties.eventName = "request_layout";
                        properties.params.put("height", view == null ? null : Integer.valueOf(view.getHeight()));
                        episodeListViewModel.getEventProperties().postValue(properties);
                    }
                    return;
                }
            default:
                {
                    DorviVioActivity dorviVioActivity = (DorviVioActivity) target;
                    // Any exception, such as a failed ConstraintLayout cast, is printed and
                    // swallowed, so the layout pass continues.
                    try {
                        ViewGroup group = (ConstraintLayout) dorviVioActivity.getCachedView(R.id.container);
                        // Only a nonzero top padding triggers the reset, which clears all four
                        // sides. Nonzero side or bottom padding on its own is kept.
                        if (group == null || group.getPaddingTop() != 0) {
                            ViewGroup constraintLayout = (ConstraintLayout) dorviVioActivity.getCachedView(R.id.container);
                            if (constraintLayout != null) {
                                constraintLayout.setPadding(0, 0, 0, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
        }
    }

    public LayoutChangeListener(EpisodeCollectionFragment target) {
        type = 0;
        this.target = target;
    }

    public LayoutChangeListener(DorviVioActivity target) {
        type = 1;
        this.target = target;
    }
}
