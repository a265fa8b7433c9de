/*
 * Click listener for the live stream player fragment, where kind selects the action: fullscreen,
 * leaving comment fullscreen, the return button, pause, resume, or the debug overlay. The
 * fullscreen branch first dismisses the first tooltip whose type is LIVESTREAM_FULLSCREEN, then
 * hands the click to the detail fragment. The other branches update the live stream view model
 * when it is present and skip that step when it is null.
 */
package app.details.actions;

import android.view.View;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import app.analytics5.AdItem;

import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dorvivio.phim.tv.shared.const_.LivestreamMode;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;
import dorvivio.phim.tv.ui.details.LiveStreamViewModel;

public final class LiveStreamClickListener implements View.OnClickListener {
    /**
     * 0 to 4 pick a branch; any other value falls to default and toggles the debug overlay.
     */
    public final int kind;

    public final LiveStreamPlayerFragment fragment;

    public LiveStreamClickListener(LiveStreamPlayerFragment liveStreamPlayerFragment, int i) {
        this.kind = i;
        this.fragment = liveStreamPlayerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj;
        switch (this.kind) {
            case 0:
                LiveStreamPlayerFragment liveStreamPlayerFragment = this.fragment;
                final int i = LiveStreamPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(liveStreamPlayerFragment, "this$0");
                // Linear search for the first tooltip of type LIVESTREAM_FULLSCREEN. obj stays
                // null when nothing matches, so an empty list dismisses nothing.
                Iterator<AdItem> it = liveStreamPlayerFragment.getTooltips().iterator();
                while (true) {
                    if (it.hasNext()) {
                        obj = it.next();
                        if (((AdItem) obj).getType() == LivestreamMode.LIVESTREAM_FULLSCREEN) {
                            break;
                        }
                    } else {
                        obj = null;
                        break;
                    }
                }
                AdItem adItem = (AdItem) obj;
                if (adItem != null) {
                    adItem.dismiss();
                }
                LiveStreamDetailFragment livestreamDetailFragment = liveStreamPlayerFragment.getLiveStreamDetailFragment();
                // With no detail fragment, the click only dismisses the tooltip.
                if (livestreamDetailFragment != null) {
                    livestreamDetailFragment.onFullscreenClicked();
                    return;
                }
                return;
            case 1:
                LiveStreamPlayerFragment liveStreamPlayerFragment2 = this.fragment;
                final int i2 = LiveStreamPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(liveStreamPlayerFragment2, "this$0");
                LiveStreamViewModel livestreamViewModel = liveStreamPlayerFragment2.getLiveStreamViewModel();
                if (livestreamViewModel != null) {
                    // hasPendingLoad is cleared before leaving comment fullscreen. Without a view
                    // model, only setCommentFullscreen(false) runs.
                    livestreamViewModel.hasPendingLoad = false;
                }
                liveStreamPlayerFragment2.setCommentFullscreen(false);
                return;
            case 2:
                LiveStreamPlayerFragment liveStreamPlayerFragment3 = this.fragment;
                final int i3 = LiveStreamPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(liveStreamPlayerFragment3, "this$0");
                LiveStreamViewModel livestreamViewModel2 = liveStreamPlayerFragment3.getLiveStreamViewModel();
                // The return click is tracked even when id and title are null. Terms are then
                // loaded for the current content id only if the view model exists.
                String contentId = livestreamViewModel2 == null ? null : livestreamViewModel2.getCurrentContentId();
                LiveStreamViewModel livestreamViewModel3 = liveStreamPlayerFragment3.getLiveStreamViewModel();
                ContentAnalyticsKt.trackReturnButton(contentId, livestreamViewModel3 == null ? null : livestreamViewModel3.getStreamTitle());
                LiveStreamViewModel livestreamViewModel4 = liveStreamPlayerFragment3.getLiveStreamViewModel();
                if (livestreamViewModel4 != null) {
                    livestreamViewModel4.loadTermsContent(livestreamViewModel4.getCurrentContentId());
                    return;
                }
                return;
            case 3:
                // Kinds 3 and 4 call the base fragment's pausePlayback and resumePlayback.
                BasePlayerFragment basePlayerFragment = this.fragment;
                final int i4 = LiveStreamPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(basePlayerFragment, "this$0");
                basePlayerFragment.pausePlayback();
                return;
            case 4:
                BasePlayerFragment basePlayerFragment2 = this.fragment;
                final int i5 = LiveStreamPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(basePlayerFragment2, "this$0");
                basePlayerFragment2.resumePlayback();
                return;
            default:
                BasePlayerFragment basePlayerFragment3 = this.fragment;
                final int i6 = LiveStreamPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(basePlayerFragment3, "this$0");
                basePlayerFragment3.toggleDebugOverlay();
                return;
        }
    }
}
