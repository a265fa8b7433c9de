/*
 * Runnable that carries one deferred player action for a BasePlayerFragment, with the branch fixed
 * by the variant chosen at construction. Only the fragment reference is kept, so each branch reads
 * the fragment's state when it runs, not when it was posted.
 */
package app.common2;

import com.google.android.exoplayer2.ui.PlayerView;

import kotlin.jvm.internal.Intrinsics;

import player.PlayerControls;

import dorvivio.phim.tv.shared.base.BasePlayerFragment;

/**
 * Runnable whose action depends on variant: 0 releases controls, 1 resumes, 2 pauses, and any
 * other value updates the player progress.
 */
public final class PlayerDelayedAction implements Runnable {
    public final int variant;
    public final BasePlayerFragment fragment;

    public PlayerDelayedAction(BasePlayerFragment basePlayerFragment, int i) {
        this.variant = i;
        this.fragment = basePlayerFragment;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0: {
                BasePlayerFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The events emitter may be null; in that case the release is skipped silently.
                PlayerControls playerControls = fragment.getEventsEmitter();
                if (playerControls != null) {
                    playerControls.onRelease();
                }
                break;
            }
            case 1: {
                BasePlayerFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                String str = fragment.getVideoUrl();
                // Resuming happens only when a video URL is set; a null or empty URL skips both
                // the view resume and the playback resume.
                if (!(str == null || str.length() == 0)) {
                    PlayerView primaryPlayer = fragment.getPlayerView();
                    // The player view is optional, and playback still resumes without it.
                    if (primaryPlayer != null) {
                        primaryPlayer.onResume();
                    }
                    fragment.resumePlayback();
                }
                break;
            }
            case 2: {
                BasePlayerFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The pause happens only if the fragment is not resumed at run time, so a delayed
                // pause is dropped when the fragment has returned to the foreground in the
                // meantime.
                if (!fragment.isResumed()) {
                    fragment.pausePlayback();
                    break;
                }
                break;
            }
            default: {
                BasePlayerFragment basePlayerFragment = this.fragment;
                Intrinsics.checkNotNullParameter(basePlayerFragment, "this$0");
                // Every variant other than 0, 1 and 2 ends here.
                basePlayerFragment.updatePlayerProgress();
                break;
            }
        }
    }
}
