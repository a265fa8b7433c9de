/*
 * Runnable posted against the live stream player fragment, where kind picks one of three deferred
 * actions. Kind 0 pauses the content player, and kind 1 turns the skip-ads button into an enabled
 * cancel button with an end icon. Any other value releases the fragment's ads.
 */
package app.details.actions;

import android.content.Context;
import android.widget.Button;

import com.google.android.exoplayer2.Player;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import androidx.core.content.ContextCompat;

public final class DelayedPlayerRunnable implements Runnable {
    /**
     * 0 pauses, 1 restyles the skip button, any other value releases ads. AdEventHandler posts
     * kind 0 one second after a content pause request.
     */
    public final int kind;

    public final LiveStreamPlayerFragment fragment;

    public DelayedPlayerRunnable(LiveStreamPlayerFragment liveStreamPlayerFragment, int i) {
        this.kind = i;
        this.fragment = liveStreamPlayerFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                LiveStreamPlayerFragment liveStreamPlayerFragment = this.fragment;
                final int i = LiveStreamPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(liveStreamPlayerFragment, "this$0");
                CustomExoPlayerView customExoPlayerView = (CustomExoPlayerView) liveStreamPlayerFragment.findCachedView(R.id.vodPlayerView);
                Player player = customExoPlayerView == null ? null : customExoPlayerView.getPlayer();
                // No player view or no player means there is nothing to pause.
                if (player == null) {
                    return;
                }
                player.setPlayWhenReady(false);
                return;
            case 1:
                LiveStreamPlayerFragment liveStreamPlayerFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(liveStreamPlayerFragment2, "this$0");
                Button btnSkip = (Button) liveStreamPlayerFragment2.findCachedView(R.id.btnSkipAds);
                if (btnSkip != null) {
                    btnSkip.setText(liveStreamPlayerFragment2.getString(R.string.action_cancel));
                    // findViewById also matches the view itself, so searching inside btnSkip for
                    // btnSkipAds finds btnSkip.
                    Button button = (Button) btnSkip.findViewById(R.id.btnSkipAds);
                    if (button != null) {
                        button.setEnabled(true);
                    }
                    // The gap between the text and the end drawable comes from dimen d8, truncated
                    // from float to whole pixels.
                    btnSkip.setCompoundDrawablePadding((int) btnSkip.getResources().getDimension(R.dimen.d8));
                    Context context = btnSkip.getContext();
                    btnSkip.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_skip_ads), null);
                    return;
                }
                return;
            default:
                // Any kind other than 0 and 1 releases the ads through the base player fragment.
                BasePlayerFragment basePlayerFragment = this.fragment;
                Intrinsics.checkNotNullParameter(basePlayerFragment, "this$0");
                basePlayerFragment.releaseAds();
                return;
        }
    }
}
