/*
 * Reacts to ExoPlayer control-bar visibility changes by showing or hiding the overlay views tied
 * to those controls. The constructor used sets the mode: the list-item form keeps a short
 * description and a ShortVideoViewHolder, the screen form keeps the ShortVideoPlayerFragment and
 * its root view, and onVisibilityChange casts target and view back according to that mode. Showing
 * the controls reveals indicators and text. Hiding them puts the overlays away, and on the player
 * screen it also resets the fragment's adapter state and sets the fragment's pendingFlag.
 */
package shortvideo;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.PlayerControlView;

import app.ui.ViewAnimationUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.ShowMoreTextView;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment;

public final class ShortVideoVisibilityListener implements PlayerControlView.VisibilityListener {
    /**
     * Typed as Object because the type depends on mode: a String in mode 0 and a
     * ShortVideoPlayerFragment otherwise; view is likewise a ShortVideoViewHolder or a View.
     */
    public final Object target;
    public final Object view;
    // 0: controls of a list item, otherwise controls of the player screen
    public final int mode;

    public ShortVideoVisibilityListener(String shortDescription, ShortVideoAdapter.ShortVideoViewHolder viewHolder) {
        this.mode = 0;
        this.target = shortDescription;
        this.view = viewHolder;
    }

    public ShortVideoVisibilityListener(ShortVideoPlayerFragment fragment, View itemView) {
        this.mode = 1;
        this.target = fragment;
        this.view = itemView;
    }

    @Override
    public final void onVisibilityChange(int visibility) {
        int indicatorId = R.id.menuPageShortPlayerIndicator;
        // shown starts true and is cleared in either branch when its view should stay hidden;
        // descriptionId is used by both branches.
        boolean shown = true;
        int descriptionId = R.id.tvContentDescription;
        switch (this.mode) {
            case 0:
                String str = (String) this.target;
                ShortVideoAdapter.ShortVideoViewHolder shortVideoViewHolder = (ShortVideoAdapter.ShortVideoViewHolder) this.view;
                // Any value other than VISIBLE, such as GONE or INVISIBLE, counts as hidden: the
                // indicator and the description animate out and the description is collapsed.
                if (visibility != View.VISIBLE) {
                    View findViewById = shortVideoViewHolder.itemView.findViewById(indicatorId);
                    if (findViewById != null) {
                        ViewAnimationUtils.hide(findViewById);
                    }
                    ShowMoreTextView showMoreTextView = (ShowMoreTextView) shortVideoViewHolder.itemView.findViewById(descriptionId);
                    if (showMoreTextView != null) {
                        ViewAnimationUtils.hide(showMoreTextView);
                    }
                    shortVideoViewHolder.collapseDescription();
                    return;
                }
                // The description is shown only when shortDescription is non-empty, while the
                // indicator is shown in every case; an empty string leaves the description view as
                // it was.
                if (str.length() <= 0) {
                    shown = false;
                }
                if (shown) {
                    ShowMoreTextView showMoreTextView2 = (ShowMoreTextView) shortVideoViewHolder.itemView.findViewById(descriptionId);
                    if (showMoreTextView2 != null) {
                        showMoreTextView2.setVisibility(View.VISIBLE);
                    }
                }
                View findViewById2 = shortVideoViewHolder.itemView.findViewById(indicatorId);
                if (findViewById2 != null) {
                    findViewById2.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                ShortVideoPlayerFragment shortVideoPlayerFragment = (ShortVideoPlayerFragment) this.target;
                View view2 = (View) this.view;
                // INVISIBLE rather than GONE keeps the indicator's space in the layout, so the
                // surrounding views do not shift as the controls toggle.
                if (visibility == View.VISIBLE) {
                    View findViewById3 = view2.findViewById(R.id.shortPlayerIndicator);
                    if (findViewById3 != null) {
                        findViewById3.setVisibility(View.VISIBLE);
                    }
                } else {
                    View findViewById4 = view2.findViewById(R.id.shortPlayerIndicator);
                    if (findViewById4 != null) {
                        findViewById4.setVisibility(View.INVISIBLE);
                    }
                }
                if (visibility == View.VISIBLE) {
                    View navigationBar = view2.findViewById(R.id.clNavigationBar);
                    if (navigationBar != null) {
                        navigationBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    FrameLayout frameLayout = (FrameLayout) view2.findViewById(R.id.flCatError);
                    if (frameLayout.getVisibility() != View.VISIBLE) {
                        shown = false;
                    }
                    // keep the navigation bar while the error layout is showing
                    if (!shown) {
                        View findViewById5 = view2.findViewById(R.id.clNavigationBar);
                        if (findViewById5 != null) {
                            ViewAnimationUtils.hide(findViewById5);
                        }
                    }
                    // Hiding the controls sets the adapter's selection to -1 and clears its
                    // episode tags; both steps are skipped if the fragment has no adapter yet.
                    ShortVideoAdapter shortVideoAdapter = shortVideoPlayerFragment.shortVideoAdapter;
                    if (shortVideoAdapter != null) {
                        shortVideoAdapter.selectedPosition = -1;
                    }
                    if (shortVideoAdapter != null) {
                        shortVideoAdapter.episodeTags = "";
                    }
                    View findViewById6 = view2.findViewById(R.id.tvContentTags);
                    if (findViewById6 != null) {
                        findViewById6.setVisibility(View.INVISIBLE);
                    }
                    View findViewById7 = view2.findViewById(R.id.tvContentName);
                    if (findViewById7 != null) {
                        findViewById7.setVisibility(View.INVISIBLE);
                    }
                    // The description is collapsed and limited to one line before it is made
                    // invisible, so it is in its one-line form when it is next made visible.
                    ShowMoreTextView showMoreTextView3 = (ShowMoreTextView) view2.findViewById(descriptionId);
                    if (showMoreTextView3 != null) {
                        showMoreTextView3.Collapse();
                    }
                    ShowMoreTextView showMoreTextView4 = (ShowMoreTextView) view2.findViewById(descriptionId);
                    if (showMoreTextView4 != null) {
                        showMoreTextView4.setShowingLine(1);
                    }
                    ShowMoreTextView showMoreTextView5 = (ShowMoreTextView) view2.findViewById(descriptionId);
                    if (showMoreTextView5 != null) {
                        showMoreTextView5.setVisibility(View.INVISIBLE);
                    }
                    View findViewById8 = view2.findViewById(R.id.llContentDescription);
                    if (findViewById8 != null) {
                        findViewById8.setVisibility(View.INVISIBLE);
                    }
                    // Last, the adapter is put into its loading state and pendingFlag is set on
                    // the fragment; these run after the view resets on every hide on this screen.
                    ShortVideoAdapter shortVideoAdapter2 = shortVideoPlayerFragment.shortVideoAdapter;
                    if (shortVideoAdapter2 != null) {
                        shortVideoAdapter2.setLoading(true);
                    }
                    shortVideoPlayerFragment.pendingFlag = true;
                }
                return;
        }
    }
}
