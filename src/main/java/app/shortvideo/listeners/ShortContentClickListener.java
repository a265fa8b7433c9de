/*
 * Click handler for a short-video row, bound at construction to one row view and the browsing
 * fragment. onClick acts on that stored view, not on the clicked view it receives. Which
 * constructor is used fixes the behaviour: (fragment, view) toggles the muted preference and
 * records an analytics event. (view, fragment) replays the row's video from the start and resets
 * its replay, progress and outro UI.
 */
package app.shortvideo.listeners;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import app.ui.ViewAnimationUtils;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingFragment;

public final class ShortContentClickListener implements View.OnClickListener {
    /**
     * 0 for mute toggle, 1 for replay; set only by the constructors, whose argument order is the
     * only difference between them.
     */
    public final int classId;
    public final ShortContentBrowsingFragment fragment;
    public final View view;

    public ShortContentClickListener(View view, ShortContentBrowsingFragment shortContentBrowsingFragment) {
        this.classId = 1;
        this.view = view;
        this.fragment = shortContentBrowsingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                ShortContentBrowsingFragment shortContentBrowsingFragment = this.fragment;
                View view2 = this.view;
                // The stored flag is inverted in place, so repeated clicks alternate between muted
                // and unmuted; updateSoundState then gets the row view.
                shortContentBrowsingFragment.getPreferenceStorage().setConfigIntroPreviewShortContentIsMuted(!shortContentBrowsingFragment.getPreferenceStorage().getConfigIntroPreviewShortContentIsMuted());
                shortContentBrowsingFragment.updateSoundState(view2);
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "mute_audio_button_selected";
                // Tracked on every click regardless of the new mute state.
                AnalyticsManager.INSTANCE.trackEvent(eventProperties);
                return;
            default:
                View view3 = this.view;
                ShortContentBrowsingFragment shortContentBrowsingFragment2 = this.fragment;
                AppCompatImageButton appCompatImageButton = (AppCompatImageButton) view3.findViewById(R.id.replayIcon);
                if (appCompatImageButton != null) {
                    ViewAnimationUtils.hide(appCompatImageButton);
                }
                // Each lookup is null-checked, so a row missing the replay icon, player or
                // progress bar still gets the remaining steps.
                FrameLayout playerLayout = (CustomExoPlayerView) view3.findViewById(R.id.shortVideoPlayerView);
                if (playerLayout != null) {
                    ImageView imageView = (ImageView) playerLayout.findViewById(R.id.exo_artwork);
                    if (imageView != null) {
                        ViewAnimationUtils.hide(imageView);
                    }
                }
                PlayerView playerView = (CustomExoPlayerView) view3.findViewById(R.id.shortVideoPlayerView);
                if (playerView != null) {
                    Player player = playerView.getPlayer();
                    if (player != null) {
                        // The rewind comes before setPlayWhenReady, so playback resumes from
                        // position zero.
                        player.seekTo(0L);
                    }
                }
                PlayerView playerView2 = (CustomExoPlayerView) view3.findViewById(R.id.shortVideoPlayerView);
                Player player2 = playerView2 == null ? null : playerView2.getPlayer();
                if (player2 != null) {
                    player2.setPlayWhenReady(true);
                }
                ProgressBar progressBar = (ProgressBar) view3.findViewById(R.id.progressBar);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                int initialIndex = ShortContentBrowsingFragment.INITIAL_INDEX;
                // After the direct view changes, the fragment's own helpers finish the reset for
                // the same row.
                shortContentBrowsingFragment2.hideReplayIcon(view3);
                shortContentBrowsingFragment2.resetOutroAnimation(view3);
                return;
        }
    }

    public ShortContentClickListener(ShortContentBrowsingFragment shortContentBrowsingFragment, View view) {
        this.classId = 0;
        this.fragment = shortContentBrowsingFragment;
        this.view = view;
    }
}
