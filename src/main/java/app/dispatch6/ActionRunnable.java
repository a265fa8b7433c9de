/*
 * Packs one of twelve deferred UI actions into a single Runnable. Each constructor takes one kind
 * of target, stores it in target and fixes type, and run() switches on type to cast target back
 * and act on it. Both fields are final and each constructor pairs its target class with its own
 * type value, so every cast in run() matches the stored object. Type 29, set only by the
 * ReportBottomSheet constructor, is the one value that reaches the default branch. Most branches
 * throw on a null target, but the View branch does nothing when the view is null.
 */
package app.dispatch6;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.Intrinsics;

import app.zaltevan.game.ZalteVanGameFragment;

import app.intro.actions.EndScreenFragment;

import app.player.sheets.ReportBottomSheet;
import app.player.sheets.ScrollDelayCoroutine;

import display.config.PlaybackControl;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.TextViewAddList;
import dorvivio.phim.tv.feature.sport.DynamicHeightViewPager;
import dorvivio.phim.tv.features.zaltevan.customview.CountdownView;
import dorvivio.phim.tv.loopingviewpager.scroller.AutoScroller;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActionRunnable implements Runnable {

    // Selects which action run() performs on the target.
    public final int type;

    /**
     * Object acted on by run(). Its runtime class is fixed by the constructor that set type, so
     * run() casts it without checking.
     */
    public final Object target;

    @Override
    public final void run() {
        int type = this.type;
        switch (type) {
            case 13:
                AlertDialog.Builder alertDialog = (AlertDialog.Builder) this.target;
                // Throws if the builder is null. Otherwise every run creates a new dialog from the
                // same builder and shows it.
                Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                alertDialog.create().show();
                return;
            case 19:
                TextViewAddList textViewAddList = (TextViewAddList) this.target;
                int styleFlags = TextViewAddList.DEFAULT_STYLE_FLAGS;
                Intrinsics.checkNotNullParameter(textViewAddList, "this$0");
                // Passing the view as root with attachToRoot true adds the inflated add-button
                // layout as a child of this view. Running again adds another copy.
                LayoutInflater.from(textViewAddList.getContext()).inflate(R.layout.add_button_layout, textViewAddList, true);
                return;
            case 20:
                DynamicHeightViewPager viewPager = (DynamicHeightViewPager) this.target;
                int defaultHeight = DynamicHeightViewPager.DEFAULT_HEIGHT;
                // Schedules a new measure and layout pass for the pager. Nothing else is changed
                // here.
                viewPager.requestLayout();
                return;
            case 21:
                CountdownView.refresh((CountdownView) this.target);
                return;
            case 22:
                ZalteVanGameFragment gameFragment = (ZalteVanGameFragment) this.target;
                int defaultZero = ZalteVanGameFragment.DEFAULT_ZERO;
                Intrinsics.checkNotNullParameter(gameFragment, "this$0");
                String contentId = gameFragment.getContentId();
                // Terms are loaded only when the fragment has a content id. With a null id the
                // call is skipped and run() ends without any effect.
                if (contentId != null) {
                    gameFragment.getViewModel().loadTerms(contentId);
                    return;
                }
                return;
            case 23:
                AutoScroller autoScroller = (AutoScroller) this.target;
                Intrinsics.checkNotNullParameter(autoScroller, "this$0");
                // Advances one page only while the scroller is not paused. A paused scroller makes
                // this run a no-op.
                if (!autoScroller.getPaused()) {
                    autoScroller.scrollToNext();
                    return;
                }
                return;
            case 24:
                View clickableView = (View) this.target;
                // Unlike the other branches, this one tolerates a null target and simply does
                // nothing instead of throwing.
                if (clickableView != null) {
                    clickableView.setClickable(true);
                    return;
                }
                return;
            case 25:
                CustomExoPlayerView playerView = (CustomExoPlayerView) this.target;
                CustomExoPlayerView.Companion companion = CustomExoPlayerView.Companion;
                Intrinsics.checkNotNullParameter(playerView, "this$0");
                PlaybackControl playbackControl = playerView.getDelegateCallback();
                // The delegate may be unset, so stop() is sent only when one exists.
                if (playbackControl != null) {
                    playbackControl.stop();
                    return;
                }
                return;
            case 26:
                VideoIntroFragment introFragment = (VideoIntroFragment) this.target;
                Intrinsics.checkNotNullParameter(introFragment, "this$0");
                FrameLayout frameLayout = (FrameLayout) introFragment.findCachedView(R.id.comment_container);
                // The comment divider is shown only when the comment container is found among the
                // cached views. This branch never hides the divider.
                if (frameLayout != null) {
                    View divider = introFragment.findCachedView(R.id.dividerComment);
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
                // Smoothly scrolls the main scroll view back to its top, whether or not the
                // divider step ran.
                NestedScrollView nestedScrollView = (NestedScrollView) introFragment.findCachedView(R.id.svMain);
                if (nestedScrollView != null) {
                    nestedScrollView.smoothScrollTo(0, 0);
                    return;
                }
                return;
            case 27:
                ContentBrowsingFragment browsingFragment = (ContentBrowsingFragment) this.target;
                boolean keepPosition = ContentBrowsingFragment.keepPosition;
                Intrinsics.checkNotNullParameter(browsingFragment, "this$0");
                // Resets the sub-menu tab strip to its leftmost scroll position when the strip is
                // available.
                TabLayout tabLayout = (TabLayout) browsingFragment.getCachedView(R.id.tab_sub_menu);
                if (tabLayout != null) {
                    tabLayout.scrollTo(0, 0);
                    return;
                }
                return;
            case 28:
                EndScreenFragment endScreenFragment = (EndScreenFragment) this.target;
                int initialValue = EndScreenFragment.initialValue;
                Intrinsics.checkNotNullParameter(endScreenFragment, "this$0");
                // Marks the play button selected. If the button is not found, nothing happens.
                MaterialButton materialButton = (MaterialButton) endScreenFragment.findCachedView(R.id.btnPlayNow);
                if (materialButton != null) {
                    materialButton.setSelected(true);
                    return;
                }
                return;
            default:
                ReportBottomSheet reportBottomSheet = (ReportBottomSheet) this.target;
                Intrinsics.checkNotNullParameter(reportBottomSheet, "this$0");
                Dispatchers mainScope = Dispatchers.INSTANCE;
                MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                // Starts ScrollDelayCoroutine, given 50L and the sheet, on the main dispatcher in
                // the sheet's lifecycle scope. The coroutine is therefore cancelled when that
                // lifecycle is destroyed, and run() returns without waiting for it.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(reportBottomSheet), mainDispatcher, CoroutineStart.DEFAULT, new ScrollDelayCoroutine(50L, null, reportBottomSheet));
                return;
        }
    }

    /**
     * Each constructor fixes type for its own target class. These numbers must match the case
     * labels in run(), or run() will cast target to the wrong class.
     */
    public ActionRunnable(AlertDialog.Builder builder) {
        this.type = 13;
        this.target = builder;
    }

    public ActionRunnable(View view) {
        this.type = 24;
        this.target = view;
    }

    public ActionRunnable(ZalteVanGameFragment zalteVanGameFragment) {
        this.type = 22;
        this.target = zalteVanGameFragment;
    }

    public ActionRunnable(TextViewAddList textViewAddList) {
        this.type = 19;
        this.target = textViewAddList;
    }

    public ActionRunnable(DynamicHeightViewPager dynamicHeightViewPager) {
        this.type = 20;
        this.target = dynamicHeightViewPager;
    }

    public ActionRunnable(CountdownView countdownView) {
        this.type = 21;
        this.target = countdownView;
    }

    public ActionRunnable(AutoScroller autoScroller) {
        this.type = 23;
        this.target = autoScroller;
    }

    public ActionRunnable(CustomExoPlayerView customExoPlayerView) {
        this.type = 25;
        this.target = customExoPlayerView;
    }

    public ActionRunnable(VideoIntroFragment videoIntroFragment) {
        this.type = 26;
        this.target = videoIntroFragment;
    }

    public ActionRunnable(ContentBrowsingFragment contentBrowsingFragment) {
        this.type = 27;
        this.target = contentBrowsingFragment;
    }

    public ActionRunnable(EndScreenFragment endScreenFragment) {
        this.type = 28;
        this.target = endScreenFragment;
    }

    /**
     * Type 29 has no case label of its own and is handled by the default branch.
     */
    public ActionRunnable(ReportBottomSheet reportBottomSheet) {
        this.type = 29;
        this.target = reportBottomSheet;
    }
}
