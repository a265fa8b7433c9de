/*
 * Observes LiveData for VideoIntroPlayerFragment, and kind chooses which of three payloads is
 * handled. Kind 0 rearranges the player overlay according to the view model's isPlaying flag. Kind
 * 1 sets up the intro trailer from the view model's current Details: it loads artwork, chooses a
 * category label, and either starts the trailer or shows a no-introduction state. Any other kind
 * watches EventProperties and calls setPlaying(true) on the fragment for the same show_endscreen
 * event name that kind 1 posts through the view model's dialog event. All view lookups go through
 * findViewCached and are null-checked, so missing views are skipped.
 */
package app.details.actions;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;

import app.dispatch2.UiUtils;

import app.billing.DisplayUtils;

import app.common2.PlayerListener;

import app.remoteconfig.RemoteConfigHolder;

import kotlin.jvm.internal.Intrinsics;

import app.ui.ViewAnimationUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.detailvod.DefaultEpisode;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.PlayableData;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.shared.player.filmtrip.PreviewTimeBar;
import dorvivio.phim.tv.ui.details.VideoIntroViewModel;
import kotlin.text.StringsKt;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class IntroObserver implements Observer {
    /**
     * 0 expects a Boolean, 1 a PlayableData and any other value EventProperties; the wrong payload
     * type fails its cast with ClassCastException.
     */
    public final int kind;
    public final VideoIntroPlayerFragment fragment;

    public IntroObserver(VideoIntroPlayerFragment videoIntroPlayerFragment, int i) {
        this.kind = i;
        this.fragment = videoIntroPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                VideoIntroPlayerFragment this$03 = this.fragment;
                Boolean bool = (Boolean) obj;
                int i3 = VideoIntroPlayerFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                // Only whether the Boolean is null matters: true and false take the same path, and
                // the layout follows the view model's isPlaying instead.
                if (bool != null) {
                    bool.booleanValue();
                    String str = null;
                    ((CustomExoPlayerView) this$03.findViewCached(R.id.vodPlayerView)).hideController();
                    VideoIntroViewModel introViewModel9 = this$03.getIntroViewModel();
                    // Without a view model nothing is rearranged, although the controller has
                    // already been hidden.
                    if (introViewModel9 != null) {
                        // When isPlaying is set, the title, fullscreen button and time bar are
                        // shown, while the close, mute, progress, back and cast views are hidden.
                        if (introViewModel9.isPlaying) {
                            TextView textView = (TextView) this$03.findViewCached(R.id.tvPlayerTitle);
                            if (textView != null) {
                                textView.setVisibility(View.VISIBLE);
                            }
                            ImageView imageView = (ImageView) this$03.findViewCached(R.id.ibFullScreen);
                            if (imageView != null) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                            PreviewTimeBar previewTimeBar = (PreviewTimeBar) this$03.findViewCached(R.id.exo_progress);
                            if (previewTimeBar != null) {
                                previewTimeBar.setVisibility(View.VISIBLE);
                            }
                            TextView textView2 = (TextView) this$03.findViewCached(R.id.tvClose);
                            if (textView2 != null) {
                                ViewAnimationUtils.hide(textView2);
                            }
                            FrameLayout frameLayout = (FrameLayout) this$03.findViewCached(R.id.frMute);
                            if (frameLayout != null) {
                                ViewAnimationUtils.hide(frameLayout);
                            }
                            FrameLayout frameLayout2 = (FrameLayout) this$03.findViewCached(R.id.frMuteCtl);
                            if (frameLayout2 != null) {
                                ViewAnimationUtils.hide(frameLayout2);
                            }
                            ProgressBar progressBar = (ProgressBar) this$03.findViewCached(R.id.progressBar);
                            if (progressBar != null) {
                                ViewAnimationUtils.hide(progressBar);
                            }
                            TextView textView3 = (TextView) this$03.findViewCached(R.id.tvBack);
                            if (textView3 != null) {
                                ViewAnimationUtils.hide(textView3);
                            }
                            MediaRouteButton mediaRouteButton = (MediaRouteButton) this$03.findViewCached(R.id.mediaRouteButton);
                            if (mediaRouteButton != null) {
                                ViewAnimationUtils.hide(mediaRouteButton);
                            }
                            TextView textView4 = (TextView) this$03.findViewCached(R.id.tvPlayerTitle);
                            if (textView4 != null) {
                                VideoIntroViewModel introViewModel10 = this$03.getIntroViewModel();
                                // With no view model the text is set to null, which a TextView
                                // displays as empty.
                                textView4.setText(introViewModel10 != null ? introViewModel10.getDisplayTitle() : str);
                            }
                            ImageView imageView2 = (ImageView) this$03.findViewCached(R.id.ibFullScreen);
                            if (imageView2 != null) {
                                imageView2.setBackgroundResource(R.drawable.ic_exit_fullscreen);
                            }
                        } else {
                            // When isPlaying is not set, the layout is reversed: the title is
                            // hidden and the close, mute and progress views are shown.
                            TextView textView5 = (TextView) this$03.findViewCached(R.id.tvPlayerTitle);
                            if (textView5 != null) {
                                ViewAnimationUtils.hide(textView5);
                            }
                            ImageView imageView3 = (ImageView) this$03.findViewCached(R.id.ibFullScreen);
                            if (imageView3 != null) {
                                imageView3.setVisibility(View.VISIBLE);
                            }
                            PreviewTimeBar previewTimeBar2 = (PreviewTimeBar) this$03.findViewCached(R.id.exo_progress);
                            if (previewTimeBar2 != null) {
                                previewTimeBar2.setVisibility(View.VISIBLE);
                            }
                            TextView textView6 = (TextView) this$03.findViewCached(R.id.tvClose);
                            if (textView6 != null) {
                                textView6.setVisibility(View.VISIBLE);
                            }
                            FrameLayout frameLayout3 = (FrameLayout) this$03.findViewCached(R.id.frMute);
                            if (frameLayout3 != null) {
                                frameLayout3.setVisibility(View.VISIBLE);
                            }
                            FrameLayout frameLayout4 = (FrameLayout) this$03.findViewCached(R.id.frMuteCtl);
                            if (frameLayout4 != null) {
                                frameLayout4.setVisibility(View.VISIBLE);
                            }
                            ProgressBar progressBar2 = (ProgressBar) this$03.findViewCached(R.id.progressBar);
                            if (progressBar2 != null) {
                                progressBar2.setVisibility(View.VISIBLE);
                            }
                            // Cast visibility defaults to true, so the button is shown unless a
                            // remote config instance exists and its feature_google_cast flag is
                            // false.
                            boolean z3 = true;
                            RemoteConfigHolder remoteConfigHolder = RemoteConfigHolder.Companion.getInstance();
                            if (remoteConfigHolder != null) {
                                FirebaseRemoteConfig featureConfig = remoteConfigHolder.getConfig();
                                if (featureConfig != null) {
                                    z3 = featureConfig.getBoolean("feature_google_cast");
                                }
                            }
                            // When the flag is false, the button is not hidden here; it keeps
                            // whatever visibility it already had.
                            if (z3) {
                                MediaRouteButton mediaRouteButton2 = (MediaRouteButton) this$03.findViewCached(R.id.mediaRouteButton);
                                if (mediaRouteButton2 != null) {
                                    mediaRouteButton2.setVisibility(View.VISIBLE);
                                }
                            }
                            this$03.updateBackButtonVisibility();
                            ImageView imageView4 = (ImageView) this$03.findViewCached(R.id.ibFullScreen);
                            if (imageView4 != null) {
                                imageView4.setBackgroundResource(R.drawable.ic_intro_full_screen);
                            }
                        }
                    }
                }
                return;
            case 1:
                VideoIntroPlayerFragment this$02 = this.fragment;
                PlayableData playableData = (PlayableData) obj;
                int i2 = VideoIntroPlayerFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                // A null payload is ignored, and otherwise the PlayableData itself is not read;
                // everything comes from the details LiveData's current value.
                if (playableData != null) {
                    VideoIntroViewModel introViewModel = this$02.getIntroViewModel();
                    if (introViewModel != null) {
                        LiveData<Details> liveData = introViewModel.getDetailsLive();
                        if (liveData != null) {
                            Details d2 = liveData.getValue();
                            if (d2 != null) {
                                // Artwork order is thumbnail_v4 if it is non-blank, then the
                                // tablet thumbnail on large screens if that is non-blank, then the
                                // plain thumbnail. For example, a phone with a blank v4 image
                                // always falls to the plain thumbnail.
                                if (d2.getImages() != null) {
                                    String primaryImage = d2.getImages().getThumbnail_v4();
                                    if (primaryImage != null && !StringsKt.isBlank(primaryImage)) {
                                        String image = UiUtils.replaceJpgWithWebp(d2.getImages().getThumbnail_v4());
                                        if (image != null) {
                                            Glide.with(this$02).load(image).into((ImageView) this$02.findViewCached(R.id.exo_artwork));
                                        }
                                    } else if (DisplayUtils.isLargeScreen(this$02.getContext())
                                            && d2.getImages().getThumbnail_v4_tablet() != null
                                            && !StringsKt.isBlank(d2.getImages().getThumbnail_v4_tablet())) {
                                        String image2 = UiUtils.replaceJpgWithWebp(d2.getImages().getThumbnail_v4_tablet());
                                        if (image2 != null) {
                                            Glide.with(this$02).load(image2).into((ImageView) this$02.findViewCached(R.id.exo_artwork));
                                        }
                                    } else {
                                        String image3 = UiUtils.replaceJpgWithWebp(d2.getImages().getThumbnail());
                                        if (image3 != null) {
                                            Glide.with(this$02).load(image3).into((ImageView) this$02.findViewCached(R.id.exo_artwork));
                                        }
                                    }
                                }
                                // Category 1 gives the film label and 2 the content label; any
                                // other value leaves an empty string, which is still formatted
                                // into the introduction texts.
                                int category = d2.getCategory();
                                String string = "";
                                if (category != 1) {
                                    if (category == 2) {
                                        String string2 = this$02.getString(R.string.content);
                                        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.content)");
                                        string = string2;
                                    }
                                } else {
                                    String string3 = this$02.getString(R.string.film);
                                    Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.film)");
                                    string = string3;
                                }
                                // The trailer link and its HLS URL must be non-null, because
                                // length() is called on the URL directly.
                                String trailerURL = d2.getTrailerLinkPlay().getHls_link_play();
                                // A non-empty URL sets up trailer playback; an empty one shows the
                                // no-introduction texts and hides the mute and progress views.
                                if (trailerURL.length() > 0) {
                                    FrameLayout frReview = (FrameLayout) this$02.findViewCached(R.id.frReview);
                                    if (frReview != null) {
                                        frReview.setVisibility(View.VISIBLE);
                                    }
                                    this$02.updateWarningBanner();
                                    TextView tvTagPreview = (TextView) this$02.findViewCached(R.id.tvTagPreview);
                                    if (tvTagPreview != null) {
                                        tvTagPreview.setText(this$02.getString(R.string.introduction, string));
                                    }
                                    TextView tvTagPreviewCtr = (TextView) this$02.findViewCached(R.id.tvTagPreviewCtr);
                                    if (tvTagPreviewCtr != null) {
                                        tvTagPreviewCtr.setText(this$02.getString(R.string.introduction, string));
                                    }
                                    FrameLayout frMute = (FrameLayout) this$02.findViewCached(R.id.frMute);
                                    if (frMute != null) {
                                        frMute.setVisibility(View.VISIBLE);
                                    }
                                    ProgressBar progressBar3 = (ProgressBar) this$02.findViewCached(R.id.progressBar);
                                    if (progressBar3 != null) {
                                        progressBar3.setVisibility(View.VISIBLE);
                                    }
                                    this$02.setPlaying(true);
                                    VideoIntroViewModel introViewModel2 = this$02.getIntroViewModel();
                                    // Resume position comes from the view model's last position,
                                    // or 0 when there is no view model.
                                    long j = 0;
                                    if (introViewModel2 != null) {
                                        j = introViewModel2.getLastPosition();
                                    }
                                    this$02.setResumePosition(j);
                                    VideoIntroViewModel introViewModel3 = this$02.getIntroViewModel();
                                    boolean z = false;
                                    Number num = null;
                                    // While reloading, the episode number comes from the default
                                    // episode; otherwise it comes from the current value of the
                                    // content details LiveData.
                                    if (introViewModel3 != null && introViewModel3.isReloading()) {
                                        z = true;
                                    }
                                    if (z) {
                                        DefaultEpisode defaultEpisode = d2.getDefaultEpisode();
                                        if (defaultEpisode != null) {
                                            num = defaultEpisode.getEpisode();
                                        }
                                    } else {
                                        VideoIntroViewModel introViewModel4 = this$02.getIntroViewModel();
                                        if (introViewModel4 != null) {
                                            LiveData<Details> liveData2 = introViewModel4.getContentDetails();
                                            if (liveData2 != null) {
                                                Details d3 = liveData2.getValue();
                                                if (d3 != null) {
                                                    num = d3.getEpisode();
                                                }
                                            }
                                        }
                                    }
                                    // The end screen is considered only for a known episode.
                                    // Episodes above 1 always qualify, and episode 1 or lower
                                    // qualifies only if playback has already passed position 0.
                                    // For example, episode 3 qualifies, but episode 1 at position
                                    // 0 does not.
                                    if (num != null) {
                                        boolean z2 = true;
                                        if (num.intValue() <= 1) {
                                            VideoIntroViewModel introViewModel5 = this$02.getIntroViewModel();
                                            z2 = introViewModel5 != null && introViewModel5.getPlaybackPosition() > 0L;
                                        }
                                        if (z2) {
                                            VideoIntroViewModel introViewModel6 = this$02.getIntroViewModel();
                                            // This block is skipped once the view model reports it
                                            // is resumed, which limits how often the end screen is
                                            // raised.
                                            if (introViewModel6 != null && !introViewModel6.isResumed()) {
                                                VideoIntroViewModel introViewModel7 = this$02.getIntroViewModel();
                                                if (introViewModel7 != null) {
                                                    introViewModel7.setLoggedIn(true);
                                                }
                                                // With playWhenReady false, the trailer loaded below
                                                // does not start by itself while the end screen is
                                                // pending.
                                                this$02.setPlayWhenReady(false);
                                                VideoIntroViewModel introViewModel8 = this$02.getIntroViewModel();
                                                if (introViewModel8 != null) {
                                                    EventProperties eventProperties2 = new EventProperties();
                                                    eventProperties2.eventName = "ui/intro/show_endscreen";
                                                    // postValue delivers on the main thread later, so
                                                    // the default-kind observer reacts after this call
                                                    // returns.
                                                    introViewModel8.getDialogEvent().postValue(eventProperties2);
                                                }
                                            }
                                        }
                                    }
                                    // The URL is set only after the resume position and the
                                    // end-screen flags have been applied.
                                    this$02.setVideoUrl(trailerURL);
                                    this$02.releaseAdsLoader(null);
                                    // The stored mute preference is reapplied every time a trailer
                                    // is set up.
                                    if (this$02.getPreferenceStorage().isMuted()) {
                                        this$02.muteAudio();
                                    } else {
                                        this$02.unmuteAudio();
                                    }
                                } else {
                                    TextView tvTagPreview2 = (TextView) this$02.findViewCached(R.id.tvTagPreview);
                                    if (tvTagPreview2 != null) {
                                        tvTagPreview2.setText(this$02.getString(R.string.no_introduction, string));
                                    }
                                    TextView tvTagPreviewCtr2 = (TextView) this$02.findViewCached(R.id.tvTagPreviewCtr);
                                    if (tvTagPreviewCtr2 != null) {
                                        tvTagPreviewCtr2.setText(this$02.getString(R.string.no_introduction, string));
                                    }
                                    FrameLayout frMute2 = (FrameLayout) this$02.findViewCached(R.id.frMute);
                                    if (frMute2 != null) {
                                        ViewAnimationUtils.hide(frMute2);
                                    }
                                    ProgressBar progressBar4 = (ProgressBar) this$02.findViewCached(R.id.progressBar);
                                    if (progressBar4 != null) {
                                        ViewAnimationUtils.hide(progressBar4);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            default:
                VideoIntroPlayerFragment this$0 = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                int i = VideoIntroPlayerFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Null events and any other event names are ignored; areEqual also tolerates a
                // null eventName.
                if (eventProperties == null || !Intrinsics.areEqual(eventProperties.eventName, "ui/intro/show_endscreen")) {
                    return;
                }
                this$0.setPlaying(true);
                return;
        }
    }
}
