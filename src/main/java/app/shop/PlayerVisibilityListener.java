/*
 * Reacts to a PlayerControlView showing or hiding its controls by changing overlay views in
 * whichever of five player fragments it was built for. Each constructor stores the fragment in
 * target together with a kind code from 0 to 4. onVisibilityChange switches on kind, casts target
 * back to that fragment type and applies that fragment's rules. The visibility argument is a View
 * constant, so 0 (View.VISIBLE) means the controls just appeared and any other value means they
 * went away. Views come from each fragment's findViewCached, and each view is skipped when it is
 * absent.
 */
package app.shop;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherLoader;

import app.player.vod.DelayedHideControllerCoroutineKt;

import app.details.actions.VideoIntroPlayerFragment;
import app.details.actions.LiveStreamPlayerFragment;

import app.livetv.callbacks.LiveTvPlayerFragment;

import app.intro.actions.EndScreenFragment;

import app.ui.ViewAnimationUtils;

import kotlin.Unit;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.SeekBackwardButton;
import dorvivio.phim.tv.customview.SeekForwardButton;
import dorvivio.phim.tv.shared.const_.PackageFeature;
import dorvivio.phim.tv.ui.details.VideoIntroViewModel;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import androidx.lifecycle.LifecycleOwnerKt;

public final class PlayerVisibilityListener implements PlayerControlView.VisibilityListener {
    /**
     * Selects the branch in onVisibilityChange. It must match the runtime type of target, because
     * each branch casts target without checking. Kind 4 is handled by the default branch.
     */
    public final int kind;
    /**
     * The fragment whose views this listener changes. It is held in a final field for the
     * listener's whole lifetime.
     */
    public final Object target;

    /**
     * Each constructor fixes kind for one fragment type: 0 shop player, 1 video intro, 2 live
     * stream, 3 live TV, 4 VOD player.
     */
    public PlayerVisibilityListener(ShopPlayerFragment shopPlayerFragment) {
        this.kind = 0;
        this.target = shopPlayerFragment;
    }

    public PlayerVisibilityListener(VideoIntroPlayerFragment videoIntroPlayerFragment) {
        this.kind = 1;
        this.target = videoIntroPlayerFragment;
    }

    public PlayerVisibilityListener(LiveStreamPlayerFragment liveStreamPlayerFragment) {
        this.kind = 2;
        this.target = liveStreamPlayerFragment;
    }

    public PlayerVisibilityListener(LiveTvPlayerFragment liveTvPlayerFragment) {
        this.kind = 3;
        this.target = liveTvPlayerFragment;
    }

    public PlayerVisibilityListener(VideoPlayerVodFragment videoPlayerVodFragment) {
        this.kind = 4;
        this.target = videoPlayerVodFragment;
    }

    @Override // com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener
    public final void onVisibilityChange(int i) {
        Object result = null;
        switch (this.kind) {
            case 0:
                ShopPlayerFragment shopPlayerFragment = (ShopPlayerFragment) this.target;
                int i2 = ShopPlayerFragment.DEFAULT_INDEX;
                // Runs on every change, whether the controls were shown or hidden, before any view
                // is touched.
                shopPlayerFragment.updateTimeRemaining();
                // Controls visible: the review frame and the progress bar are removed through
                // ViewAnimationUtils.hide. When the controls hide, the review frame comes back at
                // once through setVisibility.
                if (i == 0) {
                    FrameLayout frReview = (FrameLayout) shopPlayerFragment.findViewCached(R.id.frReview);
                    if (frReview != null) {
                        ViewAnimationUtils.hide(frReview);
                    }
                    ProgressBar progressBar = (ProgressBar) shopPlayerFragment.findViewCached(R.id.progressBar);
                    if (progressBar != null) {
                        ViewAnimationUtils.hide(progressBar);
                    }
                } else {
                    FrameLayout frReview2 = (FrameLayout) shopPlayerFragment.findViewCached(R.id.frReview);
                    if (frReview2 != null) {
                        frReview2.setVisibility(View.VISIBLE);
                    }
                    // Without a shop view model the method returns here, after the review frame is
                    // shown. The mute control and progress bar then keep whatever state they had.
                    ProductViewModel shopViewModel = shopPlayerFragment.getShopViewModel();
                    if (shopViewModel == null) {
                        return;
                    }
                    // Collapsed player: the mute control and progress bar are shown again.
                    // Expanded player: both are hidden, so in expanded mode the progress bar stays
                    // hidden whichever way the controls go.
                    if (!shopViewModel.getExpanded()) {
                        FrameLayout frMuteCtl = (FrameLayout) shopPlayerFragment.findViewCached(R.id.frMuteCtl);
                        if (frMuteCtl != null) {
                            frMuteCtl.setVisibility(View.VISIBLE);
                        }
                        ProgressBar progressBar2 = (ProgressBar) shopPlayerFragment.findViewCached(R.id.progressBar);
                        if (progressBar2 != null) {
                            progressBar2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        FrameLayout frMuteCtl2 = (FrameLayout) shopPlayerFragment.findViewCached(R.id.frMuteCtl);
                        if (frMuteCtl2 != null) {
                            ViewAnimationUtils.hide(frMuteCtl2);
                        }
                        ProgressBar progressBar3 = (ProgressBar) shopPlayerFragment.findViewCached(R.id.progressBar);
                        if (progressBar3 != null) {
                            ViewAnimationUtils.hide(progressBar3);
                        }
                    }
                }
                return;
            case 1:
                VideoIntroPlayerFragment videoIntroPlayerFragment = (VideoIntroPlayerFragment) this.target;
                int i3 = VideoIntroPlayerFragment.INITIAL_FLAG;
                // Controls hidden: show the review frame and refresh the warning banner. Then the
                // mute overlay, mute control and progress bar are shown only while the intro is
                // not playing, and hidden while it plays. A null intro view model leaves those
                // three views untouched.
                if (i != 0) {
                    FrameLayout frReview3 = (FrameLayout) videoIntroPlayerFragment.findViewCached(R.id.frReview);
                    if (frReview3 != null) {
                        frReview3.setVisibility(View.VISIBLE);
                    }
                    videoIntroPlayerFragment.updateWarningBanner();
                    VideoIntroViewModel introViewModel = videoIntroPlayerFragment.getIntroViewModel();
                    if (introViewModel != null) {
                        if (!introViewModel.isPlaying()) {
                            FrameLayout frMute = (FrameLayout) videoIntroPlayerFragment.findViewCached(R.id.frMute);
                            if (frMute != null) {
                                frMute.setVisibility(View.VISIBLE);
                            }
                            FrameLayout frMuteCtl3 = (FrameLayout) videoIntroPlayerFragment.findViewCached(R.id.frMuteCtl);
                            if (frMuteCtl3 != null) {
                                frMuteCtl3.setVisibility(View.VISIBLE);
                            }
                            ProgressBar progressBar4 = (ProgressBar) videoIntroPlayerFragment.findViewCached(R.id.progressBar);
                            if (progressBar4 != null) {
                                progressBar4.setVisibility(View.VISIBLE);
                            }
                        } else {
                            FrameLayout frMute2 = (FrameLayout) videoIntroPlayerFragment.findViewCached(R.id.frMute);
                            if (frMute2 != null) {
                                ViewAnimationUtils.hide(frMute2);
                            }
                            FrameLayout frMuteCtl4 = (FrameLayout) videoIntroPlayerFragment.findViewCached(R.id.frMuteCtl);
                            if (frMuteCtl4 != null) {
                                ViewAnimationUtils.hide(frMuteCtl4);
                            }
                            ProgressBar progressBar5 = (ProgressBar) videoIntroPlayerFragment.findViewCached(R.id.progressBar);
                            if (progressBar5 != null) {
                                ViewAnimationUtils.hide(progressBar5);
                            }
                        }
                    }
                } else {
                    // Controls visible: all four overlay views are hidden, whatever the playback
                    // state.
                    FrameLayout frReview4 = (FrameLayout) videoIntroPlayerFragment.findViewCached(R.id.frReview);
                    if (frReview4 != null) {
                        ViewAnimationUtils.hide(frReview4);
                    }
                    ProgressBar progressBar6 = (ProgressBar) videoIntroPlayerFragment.findViewCached(R.id.progressBar);
                    if (progressBar6 != null) {
                        ViewAnimationUtils.hide(progressBar6);
                    }
                    FrameLayout frMute3 = (FrameLayout) videoIntroPlayerFragment.findViewCached(R.id.frMute);
                    if (frMute3 != null) {
                        ViewAnimationUtils.hide(frMute3);
                    }
                    FrameLayout frMuteCtl5 = (FrameLayout) videoIntroPlayerFragment.findViewCached(R.id.frMuteCtl);
                    if (frMuteCtl5 != null) {
                        ViewAnimationUtils.hide(frMuteCtl5);
                    }
                }
                return;
            case 2:
                LiveStreamPlayerFragment liveStreamPlayerFragment = (LiveStreamPlayerFragment) this.target;
                // The fragment receives the raw visibility value and updates its own overlay
                // before the warning tag is adjusted.
                liveStreamPlayerFragment.updatePlayerOverlay(i);
                View layoutWarningTagLiveStream = liveStreamPlayerFragment.findViewCached(R.id.layoutWarningTagLiveStream);
                if (layoutWarningTagLiveStream != null) {
                    // The warning tag is dimmed to 40% opacity while the controls are visible and
                    // restored to full opacity when they hide.
                    layoutWarningTagLiveStream.setAlpha(i == 0 ? 0.4f : 1.0f);
                }
                return;
            case 3:
                LiveTvPlayerFragment liveTvPlayerFragment = (LiveTvPlayerFragment) this.target;
                // The live TV player decides itself which skip buttons go with the controls (none
                // over an ad or at the live edge).
                liveTvPlayerFragment.setControllerVisible(i == 0);
                return;
            default:
                VideoPlayerVodFragment videoPlayerVodFragment = (VideoPlayerVodFragment) this.target;
                int i6 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
                // Nothing happens when the VOD fragment is not visible, so a change that fires for
                // a fragment off screen leaves every view as it is.
                if (videoPlayerVodFragment.isVisible()) {
                    if (videoPlayerVodFragment.isProfileB()) {
                        FrameLayout frEndlessSuggestion = (FrameLayout) videoPlayerVodFragment.findViewCached(R.id.frEndlessSuggestion);
                        // Requires the end-screen suggestion frame to be on screen and the
                        // suggestion fragment to be an EndScreenFragment. A missing frame counts
                        // as not visible.
                        if ((frEndlessSuggestion != null ? frEndlessSuggestion.getVisibility() == View.VISIBLE : false) && (videoPlayerVodFragment.endlessSuggestionFragment instanceof EndScreenFragment)) {
                            Dispatchers dispatchers = Dispatchers.INSTANCE;
                            MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
                            // Launched in the fragment's lifecycle scope on the main dispatcher,
                            // so the coroutine is cancelled when that lifecycle is destroyed and
                            // can touch views. It receives 200L and the fragment.
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(videoPlayerVodFragment), mainDispatcher, CoroutineStart.DEFAULT, (scope, continuation) -> DelayedHideControllerCoroutineKt.DelayedHideControllerCoroutine(scope, 200L, videoPlayerVodFragment, continuation));
                        }
                    }
                    // Runs for both directions, before the payment prompt logic below.
                    videoPlayerVodFragment.updateControlsVisibility();
                    TextView textView = (TextView) videoPlayerVodFragment.findViewCached(R.id.tv_payment_conversion);
                    // The prompt's tag is read once and decides which feature prompt is shown or
                    // whether the prompt is left alone. It is null when the view is absent or has
                    // no tag.
                    Object tag = textView == null ? null : textView.getTag();
                    if (i == 0) {
                        // The prompt is shown only when the controls appear, no IMA ads loader is
                        // attached and playback is not paused. With no player view or no player,
                        // paused stays false, so the prompt can still show.
                        if (videoPlayerVodFragment.imaAdsLoader == null) {
                            boolean paused = false;
                            PlayerView playerView = (PlayerView) videoPlayerVodFragment.findViewCached(R.id.playerView);
                            Player player;
                            if (playerView != null && (player = playerView.getPlayer()) != null) {
                                // Paused here means the player will not play when ready. Buffering
                                // with playWhenReady set counts as not paused.
                                paused = !player.getPlayWhenReady();
                            }
                            if (!paused) {
                                if (tag instanceof PackageFeature) {
                                    PackageFeature packageFeature = PackageFeature.FEATURE_QUALITY;
                                    if (tag == packageFeature || tag == PackageFeature.FEATURE_AUDIO_SUBTITLE) {
                                        // For a QUALITY tag, the AUDIO_SUBTITLE prompt is chosen
                                        // when either a default audio or a default subtitle
                                        // exists; otherwise QUALITY is chosen. For example, a
                                        // QUALITY tag with a non-null findDefaultAudio result
                                        // shows AUDIO_SUBTITLE.
                                        if (tag != packageFeature || (videoPlayerVodFragment.findDefaultAudio() == null && videoPlayerVodFragment.getDefaultSubtitle() == null)) {
                                            videoPlayerVodFragment.showPaymentConversion(packageFeature);
                                        } else {
                                            videoPlayerVodFragment.showPaymentConversion(PackageFeature.FEATURE_AUDIO_SUBTITLE);
                                        }
                                        if (tag == PackageFeature.FEATURE_AUDIO_SUBTITLE) {
                                            videoPlayerVodFragment.showPaymentConversion(packageFeature);
                                        }
                                        // This return skips the fallback below for these two tags.
                                        return;
                                    }
                                }
                                // Any other tag, including null, falls back to the QUALITY prompt.
                                // REMOVE_ADS and SVOD_TRIAL are the exceptions: for them nothing
                                // is called.
                                if (!(tag == PackageFeature.REMOVE_ADS || tag == PackageFeature.SVOD_TRIAL)) {
                                    videoPlayerVodFragment.showPaymentConversion(PackageFeature.FEATURE_QUALITY);
                                }
                            }
                        }
                    } else if (!(tag == PackageFeature.REMOVE_ADS || tag == PackageFeature.SVOD_TRIAL) && !videoPlayerVodFragment.isAdPlaying) {
                        AppCompatTextView tv_payment_conversion = (AppCompatTextView) videoPlayerVodFragment.findViewCached(R.id.tv_payment_conversion);
                        if (tv_payment_conversion != null) {
                            ViewAnimationUtils.makeInvisible(tv_payment_conversion);
                        }
                        View vSpaceBottomTvodPaymentConversation = videoPlayerVodFragment.findViewCached(R.id.vSpaceBottomTvodPaymentConversation);
                        if (vSpaceBottomTvodPaymentConversation != null) {
                            ViewAnimationUtils.hide(vSpaceBottomTvodPaymentConversation);
                        }
                    }
                }
        }
    }
}
