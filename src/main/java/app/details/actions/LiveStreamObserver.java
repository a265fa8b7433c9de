/*
 * Reacts to LiveData updates for the live-stream player screen, with one branch per value of kind,
 * fixed when the observer is built: kinds 0 to 8 each have a branch, and any other kind goes to
 * the default branch. Each branch casts the untyped payload to the type it expects. It then works
 * on the fragment's cached views, its player and its LiveStreamViewModel. The view model's
 * live-stream type is shared state: the URL, metadata and detail branches write it, and the detail
 * branch reads it back within the same call to pick the repeat mode and live tag. Session
 * responses start a countdown, and tracking payloads configure and start the fragment's progress
 * tracker.
 */
package app.details.actions;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaInfo;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Timer;

import kotlin.jvm.internal.Intrinsics;

import player.PlayerAnalyticsListener;
import app.billing.DisplayUtils;
import app.billing.DvrCheckKtKt;
import app.billing3.TvodBillingExtKt;
import app.dispatch2.UiUtils;
import app.retry.PlayerHolder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.sport.ImageLoader;
import app.remoteconfig.CacheHolder;
import app.remoteconfig.RemoteConfigHolder;
import kotlin.text.StringsKt;
import app.timeunit.DateTimeUtils;
import app.tracking2.ProgressTrackingManager;
import app.tracking2.TrackingSession;
import app.ui.ViewAnimationUtils;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dorvivio.phim.tv.shared.const_.LivestreamState;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp;
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream;
import dorvivio.phim.tv.shared.models.detailvod.ImagesX;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.livestream.LiveStreamMetaData;
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress;
import dorvivio.phim.tv.shared.models.tracking.TrackRecord;
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.ui.details.LiveStreamViewModel;
import dorvivio.phim.tv.v2.DorviVioActivity;

/**
 * Shared observer of the live stream player screen; {@code kind} selects which
 * LiveData update is being handled.
 */
public final class LiveStreamObserver implements Observer<Object> {

    /**
     * Picks the branch onChanged runs. A mismatch between kind and the LiveData it observes fails
     * at the cast in that branch with a ClassCastException, because each branch casts the payload
     * without checking its type.
     */
    public final int kind;
    /**
     * Every branch works on this fragment: its cached views, its view model, its player and its
     * timers. Kind 7 uses it only through its BasePlayerFragment type.
     */
    public final LiveStreamPlayerFragment fragment;

    /**
     * One instance is meant per observed stream. Two observers of the same fragment differ only in
     * kind.
     */
    public LiveStreamObserver(LiveStreamPlayerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Runs on each LiveData emission. Each branch returns right after its work, so at most one
     * branch runs for a payload.
     */
    @Override
    public final void onChanged(Object o) {
        switch (this.kind) {
            // Orientation update: the payload is a nullable Boolean, with true meaning landscape.
            case 0: {
                LiveStreamPlayerFragment fragment = this.fragment;
                Boolean isLandscape = (Boolean) o;
                // The cast buttons are shown only when the remote-config flag feature_google_cast
                // is on. If the holder or its config is missing, the flag counts as true, so
                // casting stays available before the config loads.
                RemoteConfigHolder holder = RemoteConfigHolder.Companion.getInstance();
                boolean castEnabled;
                FirebaseRemoteConfig featureConfig;
                if (holder != null && (featureConfig = holder.getConfig()) != null) {
                    castEnabled = featureConfig.getBoolean("feature_google_cast");
                } else {
                    castEnabled = true;
                }
                // A null Boolean skips both layout branches, but the controller is still hidden
                // and the fullscreen layout still refreshed below.
                if (isLandscape != null) {
                    if (isLandscape) {
                        // A new comment fragment is built on every switch to landscape, and
                        // replace swaps out whatever fragment layoutCommentFull held before.
                        fragment.overlayFragment = new LiveStreamCommentFragment();
                        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                        FragmentTransaction transaction = childFragmentManager.beginTransaction();
                        // This check always passes because the field was assigned just above. The
                        // commit still runs when the frame view is missing, in which case the
                        // transaction is empty.
                        if (fragment.overlayFragment != null) {
                            FrameLayout frameLayout = (FrameLayout) fragment.findViewCached(R.id.layoutCommentFull);
                            if (frameLayout != null) {
                                int id = frameLayout.getId();
                                Fragment overlayFragment = fragment.overlayFragment;
                                transaction.replace(id, overlayFragment, null);
                            }
                            transaction.commit();
                        }
                        // In landscape, the landscape cast button follows the remote flag, while
                        // the portrait one is hidden either way.
                        if (castEnabled) {
                            MediaRouteButton mediaRouteButton = (MediaRouteButton) fragment.findViewCached(R.id.mediaRouteButtonLandscape);
                            if (mediaRouteButton != null) {
                                mediaRouteButton.setVisibility(View.VISIBLE);
                            }
                        }
                        MediaRouteButton mediaRouteButton2 = (MediaRouteButton) fragment.findViewCached(R.id.mediaRouteButtonPortrait);
                        if (mediaRouteButton2 != null) {
                            ViewAnimationUtils.hide(mediaRouteButton2);
                        }
                        LiveStreamViewModel liveStreamViewModel = fragment.getLiveStreamViewModel();
                        // Intrinsics.areEqual against Boolean.TRUE treats a missing view model as
                        // false. The full comment panel is therefore shown only when
                        // hasPendingLoad is true and the user has not disabled live comments in
                        // preferences.
                        if (Intrinsics.areEqual(liveStreamViewModel != null ? Boolean.valueOf(liveStreamViewModel.hasPendingLoad) : null, Boolean.TRUE)
                                && !fragment.getPreferenceStorage().isLiveCommentDisabled()) {
                            // The comment panel takes the space, so the toggle that opens it is
                            // hidden and the cast image gets the large size.
                            View relativeLayout = (RelativeLayout) fragment.findViewCached(R.id.frCommentFull);
                            if (relativeLayout != null) {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                            TextView textView = (TextView) fragment.findViewCached(R.id.tvSwitchComment);
                            if (textView != null) {
                                ViewAnimationUtils.hide(textView);
                            }
                            fragment.sizeCastImageLarge();
                        } else {
                            // Without the panel, the toggle text stays visible. It is enabled only
                            // when comments are not disabled, so a user who turned comments off
                            // sees it but cannot tap it.
                            RelativeLayout relativeLayout2 = (RelativeLayout) fragment.findViewCached(R.id.frCommentFull);
                            if (relativeLayout2 != null) {
                                ViewAnimationUtils.hide(relativeLayout2);
                            }
                            View textView2 = (TextView) fragment.findViewCached(R.id.tvSwitchComment);
                            if (textView2 != null) {
                                textView2.setVisibility(View.VISIBLE);
                            }
                            TextView textView3 = (TextView) fragment.findViewCached(R.id.tvSwitchComment);
                            if (textView3 != null) {
                                textView3.setEnabled(!fragment.getPreferenceStorage().isLiveCommentDisabled());
                            }
                            // Index 0 of getCompoundDrawables is the start-side icon. It is tinted
                            // grey when comments are disabled and white otherwise, matching the
                            // enabled state set just above.
                            if (fragment.getPreferenceStorage().isLiveCommentDisabled()) {
                                TextView textView4 = (TextView) fragment.findViewCached(R.id.tvSwitchComment);
                                if (textView4 != null) {
                                    Drawable[] compoundDrawables = textView4.getCompoundDrawables();
                                    if (compoundDrawables != null) {
                                        Drawable drawable = compoundDrawables[0];
                                        if (drawable != null) {
                                            drawable.setTint(Color.parseColor("#646464"));
                                        }
                                    }
                                }
                            } else {
                                TextView textView5 = (TextView) fragment.findViewCached(R.id.tvSwitchComment);
                                if (textView5 != null) {
                                    Drawable[] compoundDrawables2 = textView5.getCompoundDrawables();
                                    if (compoundDrawables2 != null) {
                                        Drawable drawable2 = compoundDrawables2[0];
                                        if (drawable2 != null) {
                                            drawable2.setTint(Color.parseColor("#FFFFFF"));
                                        }
                                    }
                                }
                            }
                            // With no comment panel there is more room, so the cast image gets the
                            // extra-large size.
                            fragment.sizeCastImageXLarge();
                        }
                    } else {
                        // Portrait hides every landscape-only widget: the comment panel, the
                        // toggle and the landscape cast button.
                        RelativeLayout relativeLayout3 = (RelativeLayout) fragment.findViewCached(R.id.frCommentFull);
                        if (relativeLayout3 != null) {
                            ViewAnimationUtils.hide(relativeLayout3);
                        }
                        TextView textView6 = (TextView) fragment.findViewCached(R.id.tvSwitchComment);
                        if (textView6 != null) {
                            ViewAnimationUtils.hide(textView6);
                        }
                        MediaRouteButton mediaRouteButton3 = (MediaRouteButton) fragment.findViewCached(R.id.mediaRouteButtonLandscape);
                        if (mediaRouteButton3 != null) {
                            ViewAnimationUtils.hide(mediaRouteButton3);
                        }
                        if (castEnabled) {
                            MediaRouteButton mediaRouteButton4 = (MediaRouteButton) fragment.findViewCached(R.id.mediaRouteButtonPortrait);
                            if (mediaRouteButton4 != null) {
                                mediaRouteButton4.setVisibility(View.VISIBLE);
                            }
                        }
                        // The views inside the comment container are dropped, so the comment UI
                        // does not linger behind the portrait layout. The next landscape update
                        // builds a new fragment.
                        FrameLayout frameLayout2 = (FrameLayout) fragment.findViewCached(R.id.layoutCommentFull);
                        if (frameLayout2 != null) {
                            frameLayout2.removeAllViews();
                        }
                        fragment.sizeCastImageSmall();
                    }
                }
                ((CustomExoPlayerView) fragment.findViewCached(R.id.vodPlayerView)).hideController();
                fragment.updateFullscreenLayout();
                return;
            }
            // Play-URL update: the payload is the stream link as a String.
            case 1: {
                LiveStreamPlayerFragment fragment = this.fragment;
                String url = (String) o;
                // A null or empty link is reported through handlePlayerError with EMPTY_LINK for
                // all three fields, and the play button and close text are shown so the user can
                // retry or leave.
                if (url == null || url.length() == 0) {
                    fragment.handlePlayerError("EMPTY_LINK", "EMPTY_LINK", "EMPTY_LINK");
                    View imageButton = (ImageButton) fragment.findViewCached(R.id.ibPlay);
                    if (imageButton != null) {
                        imageButton.setVisibility(View.VISIBLE);
                    }
                    View textView7 = (TextView) fragment.findViewCached(R.id.tvCloseLiveStream);
                    if (textView7 != null) {
                        textView7.setVisibility(View.VISIBLE);
                    }
                } else {
                    LiveStreamViewModel liveStreamViewModel2 = fragment.getLiveStreamViewModel();
                    boolean isPremiere;
                    LiveData<DetailLiveStream> liveStreamDetail;
                    DetailLiveStream detail;
                    Integer premiereFlag;
                    // The premiere flag is read from the view model's current detail, not from
                    // this payload. A missing view model, detail or flag, or any value other than
                    // 1, counts as not a premiere.
                    if (liveStreamViewModel2 != null && (liveStreamDetail = liveStreamViewModel2.liveStreamDetail) != null
                            && (detail = liveStreamDetail.getValue()) != null
                            && (premiereFlag = detail.isPremiere()) != null && premiereFlag.intValue() == 1) {
                        isPremiere = true;
                    } else {
                        isPremiere = false;
                    }
                    boolean premiereLive = false;
                    if (isPremiere) {
                        LiveStreamViewModel liveStreamViewModel3 = fragment.getLiveStreamViewModel();
                        // containsDvr tests the view model's current play URL, not the url
                        // argument. So a premiere becomes PREMIERE_LIVE only when that stored URL
                        // passes the DVR check; otherwise the type is plain LIVESTREAM.
                        premiereLive = DvrCheckKtKt.containsDvr(liveStreamViewModel3 == null ? null : liveStreamViewModel3.getCurrentPlayUrl());
                    }
                    if (premiereLive) {
                        LiveStreamViewModel liveStreamViewModel4 = fragment.getLiveStreamViewModel();
                        if (liveStreamViewModel4 != null) {
                            liveStreamViewModel4.setLiveStreamType(LivestreamState.LIVESTREAM_PREMIERE_LIVE);
                        }
                    } else {
                        LiveStreamViewModel liveStreamViewModel5 = fragment.getLiveStreamViewModel();
                        if (liveStreamViewModel5 != null) {
                            liveStreamViewModel5.setLiveStreamType(LivestreamState.LIVESTREAM);
                        }
                    }
                    // The new URL is marked as playing. The resume position is set to
                    // Long.MIN_VALUE + 1, the value ExoPlayer defines as C.TIME_UNSET, so playback
                    // starts at the live edge rather than at a saved offset.
                    fragment.setPlaying(true);
                    fragment.setResumePosition(-9223372036854775807L);
                    fragment.setVideoUrl(url);
                    LiveStreamViewModel liveStreamViewModel6 = fragment.getLiveStreamViewModel();
                    if (liveStreamViewModel6 != null) {
                        LiveData<DetailLiveStream> liveData3 = liveStreamViewModel6.liveStreamDetail;
                        if (liveData3 != null) {
                            DetailLiveStream detailLiveStream = liveData3.getValue();
                            if (detailLiveStream != null) {
                                // Pre-roll ads run only when a detail is already loaded.
                                // releaseAdsLoader is called right after playPreRollAds, the same
                                // order the detail branch uses.
                                fragment.playPreRollAds(detailLiveStream);
                            }
                        }
                    }
                    fragment.releaseAdsLoader(fragment.adsLoader);
                    // Live playback does not loop. The detail branch instead sets REPEAT_MODE_ONE
                    // for trailers.
                    fragment.setRepeatMode(Player.REPEAT_MODE_OFF);
                    // Once a valid link is playing, the retry button and close text are hidden
                    // again.
                    ImageButton imageButton2 = (ImageButton) fragment.findViewCached(R.id.ibPlay);
                    if (imageButton2 != null) {
                        ViewAnimationUtils.hide(imageButton2);
                    }
                    TextView textView8 = (TextView) fragment.findViewCached(R.id.tvCloseLiveStream);
                    if (textView8 != null) {
                        ViewAnimationUtils.hide(textView8);
                    }
                    FragmentActivity currentActivity = fragment.getActivity();
                    DorviVioActivity activity = null;
                    if (currentActivity instanceof DorviVioActivity) {
                        activity = (DorviVioActivity) currentActivity;
                    }
                    // Casting is only attempted when the host is a DorviVioActivity with a connected
                    // cast session, and buildCastMediaInfo returns non-null.
                    if (activity != null && activity.isCastConnected()) {
                        MediaInfo castMediaInfo = fragment.buildCastMediaInfo();
                        if (castMediaInfo != null) {
                            PlayerView playerView = (CustomExoPlayerView) fragment.findViewCached(R.id.vodPlayerView);
                            // The volume defaults to 1.0 when there is no player view or player.
                            // It is saved to castVolume before loadRemoteMedia hands the cast
                            // session the media and the local position from getPlayerProps.
                            float volume = 1.0F;
                            if (playerView != null) {
                                Player player = playerView.getPlayer();
                                if (player != null) {
                                    volume = player.getVolume();
                                }
                            }
                            fragment.castVolume = volume;
                            activity.loadRemoteMedia(castMediaInfo, fragment.getPlayerProps().getPosition());
                        }
                    }
                }
                return;
            }
            // Metadata update: the payload is LiveStreamMetaData. Only status 2 takes the end
            // path.
            case 2: {
                LiveStreamPlayerFragment fragment = this.fragment;
                LiveStreamMetaData liveStreamMetaData = (LiveStreamMetaData) o;
                // For status 2 the progress timer is cancelled and its field nulled so it cannot
                // fire again. The end event is stored, and the type is set to LIVESTREAM_END,
                // which the detail branch's kind-5 path later reads.
                if (liveStreamMetaData != null && liveStreamMetaData.getStatus() == 2) {
                    Timer progressTimer = fragment.progressTimer;
                    if (progressTimer != null) {
                        progressTimer.cancel();
                    }
                    fragment.progressTimer = null;
                    EventProperties properties = new EventProperties();
                    properties.eventName = "global_event/PLAYER_END_LIVESTREAMS";
                    CacheHolder.INSTANCE.store(properties);
                    LiveStreamViewModel liveStreamViewModel7 = fragment.getLiveStreamViewModel();
                    if (liveStreamViewModel7 != null) {
                        liveStreamViewModel7.setLiveStreamType(LivestreamState.LIVESTREAM_END);
                    }
                } else {
                    // A null payload and a non-null one with any other status both land here and
                    // report the same API_DETAIL error text.
                    fragment.handlePlayerError(fragment.playerErrorType, "API_DETAIL", "MetaData response return null");
                }
                return;
            }
            // Detail update for the concurrent-screen check: only a non-null detail triggers it.
            case 3: {
                LiveStreamPlayerFragment fragment = this.fragment;
                DetailLiveStream detailLiveStream = (DetailLiveStream) o;
                if (detailLiveStream != null) {
                    LiveStreamViewModel liveStreamViewModel8 = fragment.getLiveStreamViewModel();
                    if (liveStreamViewModel8 != null) {
                        // The old session is cleared before the check starts, so the check is not
                        // run against the previous stream's session.
                        liveStreamViewModel8.clearSession();
                    }
                    fragment.startConcurrentSessionCheck();
                }
                return;
            }
            // Main detail update: from the payload's coming-soon and live flags it picks the
            // state, the play URL and the overlays.
            case 4: {
                LiveStreamPlayerFragment fragment = this.fragment;
                DetailLiveStream stream = (DetailLiveStream) o;
                if (stream != null) {
                    // proxy is true only when the stream is neither coming soon nor live. In that
                    // case the URL is forced to an empty string, which later counts as having no
                    // playable link.
                    boolean proxy = stream.isComingSoon() == 0 && stream.isLive() == 0;
                    String playUrl;
                    // Coming soon and not yet live means the trailer state, which plays the view
                    // model's getLinkPlayUrl. For example, isComingSoon 1 with isLive 0 takes this
                    // path, while isComingSoon 1 with isLive 1 goes to the live path.
                    if (stream.isComingSoon() == 1 && stream.isLive() != 1) {
                        LiveStreamViewModel liveStreamViewModel10 = fragment.getLiveStreamViewModel();
                        if (liveStreamViewModel10 != null) {
                            liveStreamViewModel10.setLiveStreamType(LivestreamState.LIVESTREAM_TRAILER);
                        }
                        LiveStreamViewModel liveStreamViewModel11 = fragment.getLiveStreamViewModel();
                        if (liveStreamViewModel11 != null) {
                            playUrl = liveStreamViewModel11.getLinkPlayUrl();
                        } else {
                            playUrl = null;
                        }
                    } else if (proxy) {
                        // The empty string fails the length check in the permission-206 path, so
                        // that path shows EMPTY_LINK instead of playing.
                        playUrl = "";
                    } else {
                        LiveStreamViewModel liveStreamViewModel12 = fragment.getLiveStreamViewModel();
                        String currentPlayUrl = liveStreamViewModel12 == null ? null : liveStreamViewModel12.getCurrentPlayUrl();
                        // getPlayUrl is called only when the current play URL is null or empty,
                        // and its return value is not used. playUrl is read from getCurrentPlayUrl
                        // afterwards, so the result depends on what that stored value holds when
                        // it is read.
                        if (currentPlayUrl == null || currentPlayUrl.length() == 0) {
                            LiveStreamViewModel liveStreamViewModel13 = fragment.getLiveStreamViewModel();
                            if (liveStreamViewModel13 != null) {
                                liveStreamViewModel13.getPlayUrl();
                            }
                        }
                        // This is the same premiere-plus-DVR rule as the URL branch, but the flag
                        // comes from the payload stream, not from the view model's stored detail.
                        Integer isPremiere = stream.isPremiere();
                        boolean premiereLive = false;
                        if (isPremiere != null && isPremiere.intValue() == 1) {
                            LiveStreamViewModel liveStreamViewModel14 = fragment.getLiveStreamViewModel();
                            premiereLive = DvrCheckKtKt.containsDvr(liveStreamViewModel14 == null ? null : liveStreamViewModel14.getCurrentPlayUrl());
                        }
                        if (premiereLive) {
                            LiveStreamViewModel liveStreamViewModel15 = fragment.getLiveStreamViewModel();
                            if (liveStreamViewModel15 != null) {
                                liveStreamViewModel15.setLiveStreamType(LivestreamState.LIVESTREAM_PREMIERE_LIVE);
                            }
                        } else {
                            LiveStreamViewModel liveStreamViewModel16 = fragment.getLiveStreamViewModel();
                            if (liveStreamViewModel16 != null) {
                                liveStreamViewModel16.setLiveStreamType(LivestreamState.LIVESTREAM);
                            }
                        }
                        LiveStreamViewModel liveStreamViewModel17 = fragment.getLiveStreamViewModel();
                        if (liveStreamViewModel17 != null) {
                            playUrl = liveStreamViewModel17.getCurrentPlayUrl();
                        } else {
                            playUrl = null;
                        }
                    }
                    // A refresh of the detail (the screen reloads it every few seconds, and ibPlay's click after
                    // releaseAdsLoader reloads it) leaves a player that already plays this link, with no error, as it is.
                    PlayerHolder playing = fragment.getPlayerWrapper();
                    // All five conditions must hold to skip. A null video URL, a null PlayerHolder
                    // or a player error means the stream is reloaded.
                    if (stream.getPermission() == 206 && playUrl != null && playUrl.equals(fragment.getVideoUrl())
                            && playing != null && playing.getPlayer().getPlayerError() == null) {
                        return;
                    }
                    // Permission 206 is the only value that leads to actual playback here. Kind 5
                    // and all other values go to trailer or blocked states.
                    if (stream.getPermission() == 206) {
                        // Playback needs a non-empty URL and a non-proxy stream. For example, a
                        // proxy stream with permission 206 skips playback and ends in EMPTY_LINK.
                        if (playUrl != null && playUrl.length() > 0 && !proxy) {
                            EventProperties properties = new EventProperties();
                            Map<String, Object> params = properties.params;
                            LiveStreamViewModel liveStreamViewModel18 = fragment.getLiveStreamViewModel();
                            String contentName;
                            LiveData<DetailLiveStream> liveData;
                            DetailLiveStream detail;
                            // The tracking parameters read the view model's current detail rather
                            // than the payload, so they describe whatever detail the LiveData
                            // holds now. Each value falls back to null, or to false, when it is
                            // absent.
                            if (liveStreamViewModel18 != null && (liveData = liveStreamViewModel18.liveStreamDetail) != null
                                    && (detail = liveData.getValue()) != null) {
                                contentName = detail.getTitle();
                            } else {
                                contentName = null;
                            }
                            params.put("content_name", contentName);
                            LiveStreamViewModel liveStreamViewModel19 = fragment.getLiveStreamViewModel();
                            String contentId;
                            LiveData<DetailLiveStream> liveData2;
                            DetailLiveStream detail2;
                            if (liveStreamViewModel19 != null && (liveData2 = liveStreamViewModel19.liveStreamDetail) != null
                                    && (detail2 = liveData2.getValue()) != null) {
                                contentId = detail2.getId();
                            } else {
                                contentId = null;
                            }
                            params.put("content_id", contentId);
                            LiveStreamViewModel liveStreamViewModel20 = fragment.getLiveStreamViewModel();
                            boolean isPremium;
                            LiveData<DetailLiveStream> liveData3;
                            DetailLiveStream detail3;
                            if (liveStreamViewModel20 != null && (liveData3 = liveStreamViewModel20.liveStreamDetail) != null
                                    && (detail3 = liveData3.getValue()) != null && detail3.isPremium() == 1) {
                                isPremium = true;
                            } else {
                                isPremium = false;
                            }
                            // live_play_type is "svod" only when isPremium equals 1. Every other
                            // value, including 5, is tracked as "avod".
                            params.put("live_play_type", isPremium ? "svod" : "avod");
                            LiveStreamViewModel liveStreamViewModel21 = fragment.getLiveStreamViewModel();
                            boolean hasGame;
                            LiveData<DetailLiveStream> liveData4;
                            DetailLiveStream detail4;
                            if (liveStreamViewModel21 != null && (liveData4 = liveStreamViewModel21.liveStreamDetail) != null
                                    && (detail4 = liveData4.getValue()) != null && detail4.getType() == 1) {
                                hasGame = true;
                            } else {
                                hasGame = false;
                            }
                            params.put("has_game", hasGame);
                            // The tracking session is reset with the new parameters before the old
                            // player is released, so the new session starts with the new content.
                            TrackingSession.INSTANCE.resetSession(properties.params);
                            // This order is relied on: release the old player, start from position
                            // 0, set the new URL, start pre-roll ads, reset the analytics
                            // attributes, then release the ads loader.
                            fragment.release();
                            fragment.setResumePosition(0L);
                            fragment.setVideoUrl(playUrl);
                            fragment.playPreRollAds(stream);
                            PlayerAnalyticsListener analyticsListener = fragment.analyticsListener;
                            if (analyticsListener != null) {
                                analyticsListener.initAttributes();
                            }
                            fragment.releaseAdsLoader(fragment.adsLoader);
                            LiveStreamViewModel liveStreamViewModel23 = fragment.getLiveStreamViewModel();
                            // The type read here was written earlier in this same call: trailer
                            // for coming-soon streams, live or premiere otherwise. So a trailer
                            // loops with REPEAT_MODE_ONE and live playback does not repeat.
                            LivestreamState liveStreamType = liveStreamViewModel23 == null ? null : liveStreamViewModel23.getLiveStreamType();
                            LivestreamState liveStreamType2 = LivestreamState.LIVESTREAM_TRAILER;
                            if (liveStreamType == liveStreamType2) {
                                fragment.setRepeatMode(Player.REPEAT_MODE_ONE);
                            } else {
                                fragment.setRepeatMode(Player.REPEAT_MODE_OFF);
                            }
                            ImageButton imageButton3 = (ImageButton) fragment.findViewCached(R.id.ibPlay);
                            if (imageButton3 != null) {
                                ViewAnimationUtils.hide(imageButton3);
                            }
                            TextView textView9 = (TextView) fragment.findViewCached(R.id.tvCloseLiveStream);
                            if (textView9 != null) {
                                ViewAnimationUtils.hide(textView9);
                            }
                            // The viewer-count tag is positioned from the stream's
                            // position_live_ccu value before its visibility is decided.
                            fragment.setTagGravity(stream.getPosition_live_ccu());
                            PlayerView customExoPlayerView2 = (CustomExoPlayerView) fragment.findViewCached(R.id.vodPlayerView);
                            // The tags are not touched while the controller is showing. If the
                            // player view is missing, the tags are still updated.
                            if (customExoPlayerView2 == null || !customExoPlayerView2.isControllerVisible()) {
                                if (Intrinsics.areEqual(stream.getButtonLive(), "on")) {
                                    // A premiere shows the "live" tag while it is a trailer or a DVR stream.
                                    boolean showPremiereTag = false;
                                    Integer premiereFlag = stream.isPremiere();
                                    if (premiereFlag != null && premiereFlag.intValue() == 1) {
                                        LiveStreamViewModel liveStreamViewModel24 = fragment.getLiveStreamViewModel();
                                        // A premiere in trailer state always shows tag_live. A
                                        // premiere in another state shows it only when the current
                                        // URL passes containsDvr. Every non-premiere stream shows
                                        // tvTagLive instead, and the two tags are never visible
                                        // together.
                                        if ((liveStreamViewModel24 == null ? null : liveStreamViewModel24.getLiveStreamType()) != liveStreamType2) {
                                            LiveStreamViewModel liveStreamViewModel25 = fragment.getLiveStreamViewModel();
                                            showPremiereTag = DvrCheckKtKt.containsDvr(liveStreamViewModel25 == null ? null : liveStreamViewModel25.getCurrentPlayUrl());
                                        } else {
                                            showPremiereTag = true;
                                        }
                                    }
                                    if (showPremiereTag) {
                                        View appCompatTextView3 = (AppCompatTextView) fragment.findViewCached(R.id.tag_live);
                                        if (appCompatTextView3 != null) {
                                            appCompatTextView3.setVisibility(View.VISIBLE);
                                        }
                                        TextView textView12 = (TextView) fragment.findViewCached(R.id.tvTagLive);
                                        if (textView12 != null) {
                                            ViewAnimationUtils.hide(textView12);
                                        }
                                    } else {
                                        AppCompatTextView appCompatTextView = (AppCompatTextView) fragment.findViewCached(R.id.tag_live);
                                        if (appCompatTextView != null) {
                                            ViewAnimationUtils.hide(appCompatTextView);
                                        }
                                        View textView10 = (TextView) fragment.findViewCached(R.id.tvTagLive);
                                        if (textView10 != null) {
                                            textView10.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    AppCompatTextView appCompatTextView4 = (AppCompatTextView) fragment.findViewCached(R.id.tag_live);
                                    if (appCompatTextView4 != null) {
                                        ViewAnimationUtils.hide(appCompatTextView4);
                                    }
                                    TextView textView13 = (TextView) fragment.findViewCached(R.id.tvTagLive);
                                    if (textView13 != null) {
                                        ViewAnimationUtils.hide(textView13);
                                    }
                                }
                                // The viewer-count view is visible only when showCcu is exactly
                                // "on". Kind 6 later fills in its number.
                                if (Intrinsics.areEqual(stream.getShowCcu(), "on")) {
                                    View textView14 = (TextView) fragment.findViewCached(R.id.tvViewLive);
                                    if (textView14 != null) {
                                        textView14.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    TextView textView15 = (TextView) fragment.findViewCached(R.id.tvViewLive);
                                    if (textView15 != null) {
                                        ViewAnimationUtils.hide(textView15);
                                    }
                                }
                            }
                        } else {
                            // Permission 206 without a usable link shows the retry button and
                            // close text, then reports EMPTY_LINK.
                            View imageButton = (ImageButton) fragment.findViewCached(R.id.ibPlay);
                            if (imageButton != null) {
                                imageButton.setVisibility(View.VISIBLE);
                            }
                            View textView = (TextView) fragment.findViewCached(R.id.tvCloseLiveStream);
                            if (textView != null) {
                                textView.setVisibility(View.VISIBLE);
                            }
                            fragment.handlePlayerError("EMPTY_LINK", "EMPTY_LINK", "EMPTY_LINK");
                        }
                    } else if (stream.isPremium() == 5) {
                        LiveStreamViewModel liveStreamViewModel26 = fragment.getLiveStreamViewModel();
                        String linkPlayUrl;
                        if (liveStreamViewModel26 == null) {
                            linkPlayUrl = null;
                        } else {
                            linkPlayUrl = liveStreamViewModel26.getLinkPlayUrl();
                        }
                        LiveStreamViewModel liveStreamViewModel27 = fragment.getLiveStreamViewModel();
                        if ((liveStreamViewModel27 == null ? null : liveStreamViewModel27.getLiveStreamType()) != LivestreamState.LIVESTREAM_END
                                && linkPlayUrl != null && linkPlayUrl.length() > 0) {
                            fragment.showTrailerState();
                        } else {
                            View imageButton4 = (ImageButton) fragment.findViewCached(R.id.ibPlay);
                            if (imageButton4 != null) {
                                imageButton4.setVisibility(View.VISIBLE);
                            }
                            View textView16 = (TextView) fragment.findViewCached(R.id.tvCloseLiveStream);
                            if (textView16 != null) {
                                textView16.setVisibility(View.VISIBLE);
                            }
                            LiveStreamViewModel liveStreamViewModel28 = fragment.getLiveStreamViewModel();
                            boolean showEmptyLink;
                            LiveData<TVODBilling> billingData;
                            TVODBilling billing;
                            // EMPTY_LINK is reported only when a billing value is loaded and
                            // isNotValidBilling accepts it. A missing view model, LiveData or
                            // billing value leaves just the buttons visible with no error.
                            if (liveStreamViewModel28 != null && (billingData = liveStreamViewModel28.billing) != null
                                    && (billing = billingData.getValue()) != null
                                    && TvodBillingExtKt.isNotValidBilling(billing)) {
                                showEmptyLink = true;
                            } else {
                                showEmptyLink = false;
                            }
                            if (showEmptyLink) {
                                fragment.handlePlayerError("EMPTY_LINK", "EMPTY_LINK", "EMPTY_LINK");
                            }
                        }
                    } else {
                        LiveStreamViewModel liveStreamViewModel29 = fragment.getLiveStreamViewModel();
                        // For other permission values, a trailer with a URL still shows the
                        // trailer state. Everything else becomes a blocked screen.
                        if ((liveStreamViewModel29 == null ? null : liveStreamViewModel29.getLiveStreamType()) == LivestreamState.LIVESTREAM_TRAILER
                                && playUrl != null && playUrl.length() > 0) {
                            fragment.showTrailerState();
                        } else {
                            // setPlaying(true) is set even though nothing plays here. The blocked
                            // screen shows retry and close, and hides the live tags, the viewer
                            // count and the warning tag.
                            fragment.setPlaying(true);
                            View playButton = (ImageButton) fragment.findViewCached(R.id.ibPlay);
                            if (playButton != null) {
                                playButton.setVisibility(View.VISIBLE);
                            }
                            View textView17 = (TextView) fragment.findViewCached(R.id.tvCloseLiveStream);
                            if (textView17 != null) {
                                textView17.setVisibility(View.VISIBLE);
                            }
                            TextView tagLive = (TextView) fragment.findViewCached(R.id.tvTagLive);
                            if (tagLive != null) {
                                ViewAnimationUtils.hide(tagLive);
                            }
                            TextView textView18 = (TextView) fragment.findViewCached(R.id.tvViewLive);
                            if (textView18 != null) {
                                ViewAnimationUtils.hide(textView18);
                            }
                            AppCompatTextView appCompatTextView5 = (AppCompatTextView) fragment.findViewCached(R.id.tag_live);
                            if (appCompatTextView5 != null) {
                                ViewAnimationUtils.hide(appCompatTextView5);
                            }
                            View view = fragment.findViewCached(R.id.layoutWarningTagLiveStream);
                            if (view != null) {
                                ViewAnimationUtils.hide(view);
                            }
                            View view2 = (ImageView) fragment.findViewCached(R.id.exo_artwork);
                            if (view2 != null) {
                                view2.setVisibility(View.VISIBLE);
                            }
                            // The artwork is chosen in this order: thumbnail_v4 through Glide
                            // after replaceJpgWithWebp; on a large screen, a non-blank tablet
                            // thumbnail; otherwise the plain thumbnail. The last two go through
                            // ImageLoader without the webp rewrite.
                            ImagesX images = stream.getImages();
                            String cover = images.getThumbnail_v4();
                            if (cover != null && !StringsKt.isBlank(cover)) {
                                String coverUrl = UiUtils.replaceJpgWithWebp(images.getThumbnail_v4());
                                Glide.with(fragment.requireActivity()).load(coverUrl).into((ImageView) fragment.findViewCached(R.id.exo_artwork));
                            } else {
                                boolean useWideThumbnail = false;
                                if (DisplayUtils.isLargeScreen(fragment.getContext())) {
                                    String wideThumbnail = images.getThumbnail_v4_tablet();
                                    useWideThumbnail = wideThumbnail != null && !StringsKt.isBlank(wideThumbnail);
                                }
                                if (useWideThumbnail) {
                                    String wideUrl = images.getThumbnail_v4_tablet();
                                    if (wideUrl != null) {
                                        ImageView artwork = (ImageView) fragment.findViewCached(R.id.exo_artwork);
                                        if (artwork != null) {
                                            ImageLoader.loadThumbnail(artwork, wideUrl, null);
                                        }
                                    }
                                } else {
                                    String thumbnail = images.getThumbnail();
                                    if (thumbnail != null) {
                                        ImageView artwork = (ImageView) fragment.findViewCached(R.id.exo_artwork);
                                        if (artwork != null) {
                                            ImageLoader.loadThumbnail(artwork, thumbnail, null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The title is set on every path that gets past the early return above. It
                    // comes from the view model, and a missing view model sets null.
                    TextView titleView = (TextView) fragment.findViewCached(R.id.tvPlayerTitle);
                    if (titleView != null) {
                        LiveStreamViewModel titleModel = fragment.getLiveStreamViewModel();
                        String title = null;
                        if (titleModel != null) {
                            title = titleModel.getStreamTitle();
                        }
                        titleView.setText(title);
                    }
                    // A coming-soon stream shows its start as HH:mm, day and month, all taken from
                    // the strToTime timestamp. Any other stream shows startTime reformatted as
                    // "HH:mm dd/MM" in the default locale.
                    if (stream.isComingSoon() == 1 && stream.isLive() != 1) {
                        long startTime = stream.getStrToTime();
                        DateTimeUtils dateUtils = DateTimeUtils.INSTANCE;
                        String hour = dateUtils.formatTimestamp(startTime, "HH:mm");
                        String day = dateUtils.formatTimestamp(startTime, "dd");
                        String month = dateUtils.formatTimestamp(startTime, "MM");
                        TextView startTimeView = (TextView) fragment.findViewCached(R.id.tv_livestream_start_time);
                        if (startTimeView != null) {
                            startTimeView.setText(fragment.getString(R.string.livestream_comming_soon, hour, day, month));
                        }
                    } else {
                        TextView startTimeView = (TextView) fragment.findViewCached(R.id.tv_livestream_start_time);
                        if (startTimeView != null) {
                            startTimeView.setText(fragment.getString(R.string.live_stream_start_time, DateTimeUtils.INSTANCE.reformatDate(stream.getStartTime(), "HH:mm dd/MM", java.util.Locale.getDefault())));
                        }
                    }
                }
                return;
            }
            // Event update: the payload is EventProperties, dispatched by its eventName. A null
            // payload or null name does nothing.
            case 5: {
                LiveStreamPlayerFragment fragment = this.fragment;
                EventProperties eventProperties2 = (EventProperties) o;
                if (eventProperties2 != null) {
                    String eventName = eventProperties2.eventName;
                    if (eventName != null) {
                        switch (eventName) {
                            // The release event hides the play button first. If the view model,
                            // its detail or its images are missing, each break leaves the switch
                            // with only that button hidden.
                            case "ui/livestream/release": {
                                ImageButton imageButton = (ImageButton) fragment.findViewCached(R.id.ibPlay);
                                if (imageButton != null) {
                                    ViewAnimationUtils.hide(imageButton);
                                }
                                LiveStreamViewModel viewModel = fragment.getLiveStreamViewModel();
                                if (viewModel == null) {
                                    break;
                                }
                                LiveData<DetailLiveStream> liveStreamDetail = viewModel.liveStreamDetail;
                                if (liveStreamDetail == null) {
                                    break;
                                }
                                DetailLiveStream detailLiveStream = liveStreamDetail.getValue();
                                if (detailLiveStream == null) {
                                    break;
                                }
                                ImagesX images = detailLiveStream.getImages();
                                if (images == null) {
                                    break;
                                }
                                // Once images exist, the expiry layout and close text are shown
                                // and the player is released. All live tags are then hidden before
                                // the artwork is loaded.
                                View expiryLayout = (FrameLayout) fragment.findViewCached(R.id.layout_tvod_livestream_expiry);
                                if (expiryLayout != null) {
                                    expiryLayout.setVisibility(View.VISIBLE);
                                }
                                View closeView = (TextView) fragment.findViewCached(R.id.tvCloseLiveStream);
                                if (closeView != null) {
                                    closeView.setVisibility(View.VISIBLE);
                                }
                                fragment.release();
                                TextView tagLive = (TextView) fragment.findViewCached(R.id.tvTagLive);
                                if (tagLive != null) {
                                    ViewAnimationUtils.hide(tagLive);
                                }
                                TextView viewLive = (TextView) fragment.findViewCached(R.id.tvViewLive);
                                if (viewLive != null) {
                                    ViewAnimationUtils.hide(viewLive);
                                }
                                AppCompatTextView liveTag = (AppCompatTextView) fragment.findViewCached(R.id.tag_live);
                                if (liveTag != null) {
                                    ViewAnimationUtils.hide(liveTag);
                                }
                                // The order matches the detail branch: thumbnail_v4, then the
                                // tablet thumbnail on large screens, then the plain thumbnail.
                                // Here all three use Glide after replaceJpgWithWebp, and each path
                                // makes the artwork visible.
                                String cover = images.getThumbnail_v4();
                                if (cover != null && !StringsKt.isBlank(cover)) {
                                    String coverUrl = UiUtils.replaceJpgWithWebp(images.getThumbnail_v4());
                                    Glide.with(fragment.requireActivity()).load(coverUrl).into((ImageView) fragment.findViewCached(R.id.exo_artwork));
                                    View artwork = (ImageView) fragment.findViewCached(R.id.exo_artwork);
                                    if (artwork == null) {
                                        break;
                                    }
                                    artwork.setVisibility(View.VISIBLE);
                                    break;
                                }
                                if (DisplayUtils.isLargeScreen(fragment.getContext())) {
                                    String wideThumbnail = images.getThumbnail_v4_tablet();
                                    if (wideThumbnail != null && !StringsKt.isBlank(wideThumbnail)) {
                                        String wideUrl = UiUtils.replaceJpgWithWebp(images.getThumbnail_v4_tablet());
                                        Glide.with(fragment.requireActivity()).load(wideUrl)
                                                .into((ImageView) fragment.findViewCached(R.id.exo_artwork));
                                        View artwork = (ImageView) fragment.findViewCached(R.id.exo_artwork);
                                        if (artwork == null) {
                                            break;
                                        }
                                        artwork.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                                // The plain thumbnail is the fallback when thumbnail_v4 is blank,
                                // and also when a large screen has no tablet thumbnail.
                                String thumbnailUrl = UiUtils.replaceJpgWithWebp(images.getThumbnail());
                                Glide.with(fragment.requireActivity()).load(thumbnailUrl).into((ImageView) fragment.findViewCached(R.id.exo_artwork));
                                View artwork = (ImageView) fragment.findViewCached(R.id.exo_artwork);
                                if (artwork == null) {
                                    break;
                                }
                                artwork.setVisibility(View.VISIBLE);
                                break;
                            }
                            // The three other event names map one-to-one onto fragment calls. Any
                            // other name falls to the default case and is ignored.
                            case "ui/livestream/release_not_permission":
                                fragment.loadArtwork();
                                break;
                            case "ui/livestream/player_resume":
                                fragment.resumePlayback();
                                break;
                            case "ui/livestream/player_pause":
                                fragment.pausePlayback();
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            }
            // Tracking update: the payload is TrackingWatch. The viewer count is updated first,
            // then the progress tracker is rebuilt.
            case 6: {
                LiveStreamPlayerFragment fragment = this.fragment;
                TrackingWatch trackingWatch = (TrackingWatch) o;
                if (trackingWatch != null) {
                    TrackRecord record = trackingWatch.getRecord();
                    if (record != null) {
                        Number totalCcu = record.getTotalCCU();
                        if (totalCcu != null) {
                            long viewerCount = totalCcu.longValue();
                            String showCcu = null;
                            LiveStreamViewModel viewModel = fragment.getLiveStreamViewModel();
                            if (viewModel != null) {
                                LiveData<DetailLiveStream> liveStreamDetail = viewModel.liveStreamDetail;
                                if (liveStreamDetail != null) {
                                    DetailLiveStream detailLiveStream3 = liveStreamDetail.getValue();
                                    if (detailLiveStream3 != null) {
                                        showCcu = detailLiveStream3.getShowCcu();
                                    }
                                }
                            }
                            // With showCcu "on", a positive total is formatted with grouping; in a
                            // locale that groups with commas, 12345 becomes "12,345". A total of 0
                            // or less is shown as "1". When showCcu is off or there is no detail,
                            // the view is hidden.
                            if (Intrinsics.areEqual(showCcu, "on")) {
                                if (viewerCount > 0L) {
                                    TextView textView20 = (TextView) fragment.findViewCached(R.id.tvViewLive);
                                    if (textView20 != null) {
                                        textView20.setText(new DecimalFormat("#,###.##").format(viewerCount));
                                    }
                                } else {
                                    TextView textView21 = (TextView) fragment.findViewCached(R.id.tvViewLive);
                                    if (textView21 != null) {
                                        textView21.setText("1");
                                    }
                                }
                            } else {
                                TextView textView22 = (TextView) fragment.findViewCached(R.id.tvViewLive);
                                if (textView22 != null) {
                                    ViewAnimationUtils.hide(textView22);
                                }
                            }
                        }
                    }
                    // This runs for any non-null payload, even without a record. Pending logs are
                    // cleared before the new intervals are set, so old entries are not saved under
                    // the new settings.
                    fragment.progressTracker.logs.clear();
                    ProgressTrackingManager<LogContentProgress> progressTracker = fragment.progressTracker;
                    TrackRecord saveRecord = trackingWatch.getRecord();
                    long saveTime;
                    Long saveValue;
                    // A missing record or save time gives an interval of 0, and the same fallback
                    // applies to the push time below.
                    if (saveRecord != null && (saveValue = saveRecord.getSaveTime()) != null) {
                        saveTime = saveValue;
                    } else {
                        saveTime = 0L;
                    }
                    // The save interval feeds ProgressLogSupplier and the push interval feeds
                    // WatchSessionReporter. Both receive the fragment and are set before
                    // setTrackingWatch and startTracking.
                    progressTracker.setSaveInterval(saveTime, new ProgressLogSupplier(fragment));
                    long pushTime = 0L;
                    TrackRecord pushRecord = trackingWatch.getRecord();
                    if (pushRecord != null) {
                        Long pushValue = pushRecord.getPushTime();
                        if (pushValue != null) {
                            pushTime = pushValue;
                        }
                    }
                    progressTracker.setPushInterval(pushTime, new WatchSessionReporter(fragment));
                    fragment.progressTracker.setTrackingWatch(trackingWatch);
                    fragment.progressTracker.startTracking();
                }
                return;
            }
            // Click relay: the payload is ignored, and the click is forwarded to the player view's
            // performSuperClick when the view exists.
            case 7: {
                BasePlayerFragment basePlayerFragment = this.fragment;
                CustomExoPlayerView customExoPlayerView3 = basePlayerFragment.getPlayerView();
                if (customExoPlayerView3 != null) {
                    customExoPlayerView3.performSuperClick();
                }
                return;
            }
            // Artwork trigger: any non-null String reloads the artwork, and its content is not
            // used.
            case 8: {
                LiveStreamPlayerFragment fragment = this.fragment;
                String value = (String) o;
                if (value != null) {
                    fragment.loadArtwork();
                }
                return;
            }
            // Session response: the payload is BaseResp. Code 0 carries a SessionPlayResp, code 2
            // opens the concurrent-screen dialog, and other codes are ignored.
            default: {
                LiveStreamPlayerFragment fragment = this.fragment;
                BaseResp baseResp = (BaseResp) o;
                if (baseResp != null) {
                    if (baseResp.getCode() == 0) {
                        SessionPlayResp sessionPlayResp = (SessionPlayResp) baseResp.getResult();
                        if (sessionPlayResp != null) {
                            int timeout = sessionPlayResp.getTimeout();
                            LiveStreamViewModel viewModel = fragment.getLiveStreamViewModel();
                            if (viewModel != null) {
                                // The previous countdown is cleared before the timeout is checked.
                                // A timeout below 1 therefore leaves no countdown running at all.
                                viewModel.clearCountdown();
                            }
                            if (timeout >= 1) {
                                LiveStreamViewModel timerModel = fragment.getLiveStreamViewModel();
                                if (timerModel != null) {
                                    // The timeout is in seconds. Widening to long before
                                    // multiplying keeps large values from overflowing int; for
                                    // example, 30 becomes 30000 ms. The timer is stored in the
                                    // view model before start is called on it.
                                    timerModel.countDownTimer = new LiveStreamCountDownTimer(fragment, (long) timeout * 1000);
                                }
                                LiveStreamViewModel startModel = fragment.getLiveStreamViewModel();
                                if (startModel != null) {
                                    CountDownTimer countDownTimer = startModel.countDownTimer;
                                    if (countDownTimer != null) {
                                        countDownTimer.start();
                                    }
                                }
                            }
                        }
                    } else if (baseResp.getCode() == 2) {
                        // Code 2 only shows the dialog. The existing countdown is left untouched.
                        fragment.showConcurrentScreenDialog();
                    }
                }
                return;
            }
        }
    }
}
