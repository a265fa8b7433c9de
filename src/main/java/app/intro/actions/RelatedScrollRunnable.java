/*
 * Posted work for the video intro fragment's related list: kind 0 scrolls the list to the saved
 * position, and the other kinds reset that position.
 */
package app.intro.actions;

import androidx.recyclerview.widget.RecyclerView;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;

public final class RelatedScrollRunnable implements Runnable {
    public final int kind;

    public final VideoIntroVersionBFragment fragment;

    public RelatedScrollRunnable(VideoIntroVersionBFragment videoIntroVersionBFragment, int n) {
        this.kind = n;
        this.fragment = videoIntroVersionBFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                RecyclerView recyclerView = (RecyclerView) fragment.findCachedViewById(R.id.rvRelated);
                if (recyclerView == null) return;
                int position = fragment.scrollPosition;
                // Negative positions are clamped to 0, so the -1 set when a new episode loads
                // scrolls the list to the top.
                recyclerView.scrollToPosition(position < 0 ? 0 : position);
                return;
            }
            case 1: {
                // Kind 1 and the default case both only call resetScrollPosition.
                fragment.resetScrollPosition();
                return;
            }
            default: {
                fragment.resetScrollPosition();
                return;
            }
        }
    }
}
