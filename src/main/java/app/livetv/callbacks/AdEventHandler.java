/*
 * Reacts to Google IMA ad events for one ad slot and updates either a live TV player fragment or a
 * VOD player fragment. The constructor that is used sets the mode, and the mode decides how the
 * untyped host is cast. For each event, onAdEvent looks up the event type's case number in
 * LIVE_CASES or VOD_CASES and branches on it. Those branches pause or resume playback, show or
 * hide overlay views and the skip button, start countdown timers, and send analytics events.
 * Besides the final fields, state lives in the host fragment and its view model (counters, timers,
 * tracking flags), so events for the same fragment add up over several ads.
 */
package app.livetv.callbacks;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.BaseDisplayContainer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;

import app.common2.PlayerListener;
import app.ui.ViewAnimationUtils;
import app.player.vod.AdPlaybackResumerKt;
import app.player.vod.CountdownCallback;
import app.player.vod.TimerUiCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.LiveTVChannel;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.AdsModel;
import dorvivio.phim.tv.shared.models.linkplay.ListUrl;
import dorvivio.phim.tv.shared.models.linkplay.Subtitle;
import dorvivio.phim.tv.shared.models.live.channel.LiveTvPlayerTrackingInfo;
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import androidx.lifecycle.LifecycleOwnerKt;

public final class AdEventHandler implements AdEvent.AdEventListener{
    // 0 = live TV player, 1 = VOD player
    public final int mode;
    /**
     * The host fragment, stored untyped. onAdEvent casts it back to LiveTvPlayerFragment when mode
     * is 0 and to VideoPlayerVodFragment otherwise. The constructors keep the two in step.
     */
    public final Object host;
    /**
     * The ad configuration: its URL list is indexed by adIndex, and it supplies the repeat count
     * and the position, where "pre" marks a pre-roll.
     */
    public final AdsModel adsModel;
    /**
     * Index of this ad's entry in adsModel.getUrls(). A missing or out-of-range entry does not
     * throw; it gives an empty ad link and no skip settings.
     */
    public final int adIndex;
    /**
     * Page label passed on to the fragment's onAdPrepared and to the VOD analytics events as
     * "current_page".
     */
    public final CharSequence currentPage;

    /**
     * The case numbers of the two switches in onAdEvent for each IMA event type, indexed by the
     * type's ordinal; 0 (no case) for the types neither handles.
     */
    static final int[] LIVE_CASES = caseMap(AdEvent.AdEventType.ALL_ADS_COMPLETED, AdEvent.AdEventType.COMPLETED,
            AdEvent.AdEventType.SKIPPED, AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, AdEvent.AdEventType.LOADED,
            AdEvent.AdEventType.STARTED, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, AdEvent.AdEventType.LOG);
    /**
     * Same scheme as LIVE_CASES but in a different order, so equal case numbers mean different
     * events in the two branches. For example, case 4 is CONTENT_PAUSE_REQUESTED in live mode but
     * LOADED in VOD mode.
     */
    static final int[] VOD_CASES = caseMap(AdEvent.AdEventType.ALL_ADS_COMPLETED, AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED,
            AdEvent.AdEventType.SKIPPED, AdEvent.AdEventType.LOADED, AdEvent.AdEventType.STARTED,
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, AdEvent.AdEventType.LOG, AdEvent.AdEventType.COMPLETED);

    /**
     * Builds a lookup table sized to every AdEventType. Each listed type maps to its 1-based
     * position in the argument list, and every unlisted type keeps the default 0, which no switch
     * case matches.
     */
    private static int[] caseMap(AdEvent.AdEventType... cases) {
        int[] map = new int[AdEvent.AdEventType.values().length];
        for (int i = 0; i < cases.length; i++) {
            // The position is shifted by one so that 0 can stand for "not handled". For
            // LIVE_CASES, COMPLETED is the second argument, so map[COMPLETED.ordinal()] becomes 2.
            map[cases[i].ordinal()] = i + 1;
        }
        return map;
    }

    /**
     * Live TV constructor: sets mode 0, so onAdEvent will treat host as a LiveTvPlayerFragment.
     */
    public AdEventHandler(AdsModel adsModel,
                          int adIndex,
                          LiveTvPlayerFragment host,
                          CharSequence currentPage) {
        mode = 0;
        this.adsModel = adsModel;
        this.adIndex = adIndex;
        this.host = host;
        this.currentPage = currentPage;
    }

    /**
     * VOD constructor: sets mode 1, so onAdEvent takes its default branch and treats host as a
     * VideoPlayerVodFragment.
     */
    public AdEventHandler(AdsModel adsModel,
                          int adIndex,
                          VideoPlayerVodFragment host,
                          CharSequence currentPage) {
        mode = 1;
        this.adsModel = adsModel;
        this.adIndex = adIndex;
        this.host = host;
        this.currentPage = currentPage;
    }

    @Override
    public final void onAdEvent(AdEvent event) {
        // Only the values 0 and 1 are ever assigned to mode. The default branch therefore handles
        // every mode other than 0, which in practice is the VOD case.
        switch (mode) {
            case 0: {
                AdsModel adsModel = this.adsModel;
                int adIndex = this.adIndex;
                LiveTvPlayerFragment fragment = (LiveTvPlayerFragment) this.host;
                CharSequence currentPage = this.currentPage;
                ArrayList<ListUrl> urlList = adsModel.getUrls();
                ArrayList<ListUrl> urlList2;
                ListUrl adUrl;
                String str;
                // Resolves the ad link. It falls back to "" when the URL list is null, when
                // adIndex is at or past its size, or when the entry or its URL is null. For
                // example, with two URLs and adIndex 2, the size check fails first and str becomes
                // "".
                if ((urlList == null ? 0 : urlList.size()) <= adIndex || (urlList2 = adsModel.getUrls()) == null
                        || (adUrl = CollectionsKt.getOrNull(urlList2, adIndex)) == null || (str = adUrl.getUrl()) == null) {
                    str = "";
                }
                // A null event gives a null type, which maps to -1 and reaches the default case,
                // so nothing happens.
                AdEvent.AdEventType type = event == null ? null : event.getType();
                switch (type != null
                        ? LIVE_CASES[type.ordinal()]
                        : -1) {
                    // Cases 1 and 2 are ALL_ADS_COMPLETED and COMPLETED.
                    case 1:
                    case 2: {
                        // After the ad ends, the overlay logo is reloaded, because the LOADED case
                        // hid it. The logo comes from the current channel's player logo. It is
                        // null when there is no view model, no channel LiveData, or no current
                        // channel value.
                        fragment.onAdPrepared(currentPage, str, adsModel, adIndex, event);
                        LiveTvViewModel livetvViewModel = fragment.getLiveTvViewModel();
                        LiveData currentChannel;
                        LiveTVChannel channel;
                        String logoUrl;
                        if (livetvViewModel != null && (currentChannel = livetvViewModel.currentChannel) != null
                                && (channel = (LiveTVChannel) currentChannel.getValue()) != null) {
                            logoUrl = channel.getPlayerLogo();
                        } else {
                            logoUrl = null;
                        }
                        fragment.loadOverlayLogo(logoUrl);
                        // Only ALL_ADS_COMPLETED hands state back to cast. The host activity must
                        // also be a DorviVioActivity with a cast connection.
                        if (event.getType() == AdEvent.AdEventType.ALL_ADS_COMPLETED) {
                            FragmentActivity activity = fragment.getActivity();
                            DorviVioActivity dorviVioActivity;
                            if (activity instanceof DorviVioActivity) {
                                dorviVioActivity = (DorviVioActivity) activity;
                            } else {
                                dorviVioActivity = null;
                            }
                            if (dorviVioActivity == null ? false : dorviVioActivity.isCastConnected()) {
                                fragment.updateCastState();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // Case 3 is SKIPPED. It reports the ad as prepared just like completion does,
                    // but it does not reload the overlay logo.
                    case 3: {
                        fragment.onAdPrepared(currentPage, str, adsModel, adIndex, event);
                        return;
                    }
                    // Case 4 is CONTENT_PAUSE_REQUESTED. The work runs in a coroutine on the main
                    // dispatcher inside the fragment's lifecycle scope, so it is cancelled if the
                    // fragment's lifecycle is destroyed first.
                    case 4: {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> AdPauseLaunchCoroutineKt.adPauseLaunchCoroutine(scope, 400L, fragment, continuation));
                        return;
                    }
                    // Case 5 is LOADED: it hides the channel overlay logo so it does not cover the
                    // ad.
                    case 5: {
                        AppCompatImageView appCompatImageView = (AppCompatImageView) fragment.findViewCached(R.id.ivOverlayLogo);
                        if (appCompatImageView == null) {
                            return;
                        }
                        ViewAnimationUtils.hide(appCompatImageView);
                        return;
                    }
                    // Case 6 is STARTED. It records pre-roll startup analytics, updates the repeat
                    // counter, sets up the ad-length countdown, and decides whether to show the
                    // custom skip button.
                    case 6: {
                        // A pre-roll logs "video_startup_preroll_load" only while the tracking
                        // info is not yet marked ad-active. The mark is set right after, so later
                        // STARTED events of the same pre-roll are not logged again. If the
                        // tracking info is missing, the event is still sent, but with empty
                        // params.
                        if (Intrinsics.areEqual(adsModel.getPosition(), "pre")) {
                            LiveTvViewModel livetvViewModel2 = fragment.getLiveTvViewModel();
                            LiveTvPlayerTrackingInfo currentTrackingInfo;
                            if (!(livetvViewModel2 != null && (currentTrackingInfo = livetvViewModel2.trackingInfo) != null
                                    && currentTrackingInfo.isAdActive())) {
                                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                                EventProperties eventProperties = new EventProperties();
                                eventProperties.eventName = "video_startup_preroll_load";
                                LiveTvViewModel viewModel = fragment.getLiveTvViewModel();
                                if (viewModel != null) {
                                    LiveTvPlayerTrackingInfo trackingInfo = viewModel.trackingInfo;
                                    if (trackingInfo != null) {
                                        // The flag is set before the params are filled, and it is
                                        // what suppresses repeat pre-roll logging.
                                        trackingInfo.setAdActive(true);
                                        Map<String, Object> params = eventProperties.params;
                                        params.put("content_id", trackingInfo.getContentId());
                                        params.put("content_title", trackingInfo.getContentTitle());
                                        String contentType = "";
                                        // Maps the numeric content type to its analytics label.
                                        // Any value not listed, such as -1 or 8, leaves the label
                                        // "".
                                        switch (trackingInfo.getContentType()) {
                                            case -2:
                                                contentType = "artist";
                                                break;
                                            case 0:
                                                contentType = "livestream";
                                                break;
                                            case 1:
                                                contentType = "movie";
                                                break;
                                            case 2:
                                                contentType = "show";
                                                break;
                                            case 3:
                                                contentType = "season";
                                                break;
                                            case 4:
                                                contentType = "episode";
                                                break;
                                            case 5:
                                                contentType = "channel";
                                                break;
                                            case 6:
                                                contentType = "trailer";
                                                break;
                                            case 7:
                                                contentType = "epg";
                                                break;
                                        }
                                        params.put("content_type", contentType);
                                        // Time from the tracked start to now, in milliseconds. For
                                        // example, a start time of 10,000 and a current time of
                                        // 12,500 give 2,500.
                                        params.put("total_time", System.currentTimeMillis() - trackingInfo.getStartTime());
                                    }
                                }
                                analyticsManager.trackEvent(eventProperties);
                            }
                        } else {
                            // For a non-pre-roll ad the active flag is cleared. This lets the next
                            // pre-roll log its startup event again.
                            LiveTvViewModel livetvViewModel3 = fragment.getLiveTvViewModel();
                            LiveTvPlayerTrackingInfo trackingInfo2 = livetvViewModel3 == null ? null : livetvViewModel3.trackingInfo;
                            if (trackingInfo2 != null) {
                                trackingInfo2.setAdActive(false);
                            }
                        }
                        // The "n/total" counter appears only when the ad repeats. With a repeat
                        // count of 1 or less, the label stays as it was.
                        if (adsModel.getRepeatCount() > 1) {
                            TextView tvAdRepeat = (TextView) fragment.findViewCached(R.id.tvAdRepeat);
                            if (tvAdRepeat != null) {
                                tvAdRepeat.setVisibility(View.VISIBLE);
                            }
                            LiveTvViewModel livetvViewModel4 = fragment.getLiveTvViewModel();
                            if (livetvViewModel4 != null) {
                                LiveTvViewModel liveTvViewModel = fragment.getLiveTvViewModel();
                                // Each STARTED event moves the view model's index forward by one.
                                // Starting from 0 it becomes 1, and with a repeat count of 3 the
                                // label below reads "1/3".
                                livetvViewModel4.adRepeatIndex = liveTvViewModel == null ? 0 : liveTvViewModel.adRepeatIndex + 1;
                            }
                            TextView textView = (TextView) fragment.findViewCached(R.id.tvAdRepeat);
                            if (textView != null) {
                                LiveTvViewModel liveTvViewModel2 = fragment.getLiveTvViewModel();
                                textView.setText(fragment.getString(R.string.ads_repeat, new StringBuilder()
                                        .append((Object) (liveTvViewModel2 == null ? null : Integer.valueOf(liveTvViewModel2.adRepeatIndex)))
                                        .append('/').append(adsModel.getRepeatCount()).toString()));
                            }
                        }
                        // Looks up this ad's URL entry again, without the size check, because
                        // getOrNull already gives null for an index out of range.
                        ArrayList<ListUrl> urls = adsModel.getUrls();
                        ListUrl listUrl = urls == null ? null : CollectionsKt.getOrNull(urls, adIndex);
                        // IMA reports the ad duration in seconds. A duration of zero or less
                        // creates no countdown.
                        double duration = event.getAd().getDuration();
                        if (duration > 0.0d) {
                            // The fractional seconds are dropped and one extra second is added.
                            // For example, a 15.7 s ad gives 15 × 1000 + 1000 = 16,000 ms. The new
                            // timer replaces the fragment's countDownLifecycle.
                            fragment.countDownLifecycle = new TimerCountDownLifecycle(fragment, ((long) duration) * 1000 + 1000, new CountDownCallback(fragment));
                        }
                        // Both skip settings come from this ad's URL entry. Without an entry, both
                        // are null and the skip button is hidden.
                        Integer skipType = listUrl == null ? null : listUrl.getSkipType();
                        Integer skipTime = listUrl == null ? null : listUrl.getSkipTime();
                        Ad ad = event.getAd();
                        // The custom skip button is considered only when IMA says the ad itself is
                        // not skippable. A skippable ad, or a null ad, goes to the final hide.
                        if (ad == null ? false : !ad.isSkippable()) {
                            // Skip type 1 together with a positive skip time shows the button and
                            // starts a countdown. Skip type 1 with a null or zero time hides it.
                            if (skipType != null && skipType.intValue() == 1) {
                                if (skipTime == null ? false : skipTime.intValue() > 0) {
                                    // Any skip countdown still running from an earlier ad is
                                    // cancelled before the field is replaced, so two timers never
                                    // drive the same button.
                                    CountDownTimer countDownTimer = fragment.skipCountDown;
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    fragment.skipCountDown = null;
                                    Button button = (Button) fragment.findViewCached(R.id.btnSkipAds);
                                    if (button != null) {
                                        button.setVisibility(View.VISIBLE);
                                    }
                                    // One second is added to the configured skip time. For
                                    // example, a skip time of 5 gives (5 + 1) × 1000 = 6,000 ms.
                                    long skipMillis = (skipTime.intValue() + 1) * 1000;
                                    fragment.skipCountDown = new SkipAdsCountdownTimer(fragment, skipMillis);
                                    CountDownTimer countDownTimer2 = fragment.skipCountDown;
                                    if (countDownTimer2 == null) {
                                        return;
                                    }
                                    countDownTimer2.start();
                                    return;
                                }
                                // Skip type 1 without a usable skip time: the button is hidden.
                                Button button2 = (Button) fragment.findViewCached(R.id.btnSkipAds);
                                if (button2 == null) {
                                    return;
                                }
                                ViewAnimationUtils.hide(button2);
                                return;
                            }
                        }
                        // Reached when the ad is skippable by IMA, when there is no ad, or when
                        // the skip type is not 1.
                        Button button3 = (Button) fragment.findViewCached(R.id.btnSkipAds);
                        if (button3 == null) {
                            return;
                        }
                        ViewAnimationUtils.hide(button3);
                        return;
                    }
                    case 7: {
                        // Case 7 is CONTENT_RESUME_REQUESTED. Like the pause case, it runs in a
                        // lifecycle-scoped coroutine on the main thread.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> AdResumeLaunchCoroutineKt.adResumeLaunchCoroutine(scope, 400L, fragment, continuation));
                        return;
                    }
                    // Case 8 is LOG. It keeps the player's play state in line with the fragment's
                    // state.
                    case 8: {
                        // The else path, which is not resumed and paused, stops playback. Inside,
                        // only the resumed-and-not-paused state can restart it. The two mixed
                        // states, resumed-and-paused and not-resumed-and-not-paused, leave the
                        // player alone.
                        if (fragment.isResumed() || !fragment.isPaused()) {
                            // Playback is restarted only when a player exists and its
                            // playWhenReady is currently false.
                            if (fragment.isResumed() && !fragment.isPaused()) {
                                CustomExoPlayerView vodPlayerView = (CustomExoPlayerView) fragment.findViewCached(R.id.vodPlayerView);
                                boolean notPlaying = false;
                                if (vodPlayerView != null) {
                                    Player currentPlayer = vodPlayerView.getPlayer();
                                    if (currentPlayer != null && !currentPlayer.getPlayWhenReady()) {
                                        notPlaying = true;
                                    }
                                }
                                if (notPlaying) {
                                    CustomExoPlayerView vodPlayerView2 = (CustomExoPlayerView) fragment.findViewCached(R.id.vodPlayerView);
                                    Player player = vodPlayerView2 == null ? null : vodPlayerView2.getPlayer();
                                    if (player == null) {
                                        return;
                                    }
                                    player.setPlayWhenReady(true);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        // The fragment is paused and not resumed, so playWhenReady is turned off.
                        CustomExoPlayerView vodPlayerView3 = (CustomExoPlayerView) fragment.findViewCached(R.id.vodPlayerView);
                        Player player2 = vodPlayerView3 == null ? null : vodPlayerView3.getPlayer();
                        if (player2 == null) {
                            return;
                        }
                        player2.setPlayWhenReady(false);
                        return;
                    }
                    default:
                        return;
                }
            }
            // VOD branch. A first pass handles view changes for LOADED and for ad completion, then
            // a second switch handles each event type.
            default: {
                AdsModel adsModel = this.adsModel;
                int adIndex = this.adIndex;
                VideoPlayerVodFragment fragment = (VideoPlayerVodFragment) this.host;
                CharSequence currentPage = this.currentPage;
                ArrayList<ListUrl> urlList = adsModel.getUrls();
                ArrayList<ListUrl> urlList2;
                ListUrl adUrl;
                String str;
                // Same ad-link resolution as in the live branch: "" when the list, the entry or
                // its URL is missing, or when adIndex is out of range.
                if ((urlList == null ? 0 : urlList.size()) <= adIndex || (urlList2 = adsModel.getUrls()) == null
                        || (adUrl = CollectionsKt.getOrNull(urlList2, adIndex)) == null || (str = adUrl.getUrl()) == null) {
                    str = "";
                }
                // Unlike the live branch, the type is read straight from the event. A null type
                // maps to -1, and neither pass acts on it.
                AdEvent.AdEventType type = event.getType();
                int typeIndex;
                if (type == null) {
                    typeIndex = -1;
                } else {
                    typeIndex = VOD_CASES[type.ordinal()];
                }
                // Case 4 here is LOADED. The subtitle view is made invisible and the player view's
                // elevation is raised to 10, so it draws above its sibling views during the ad.
                // The logo is also hidden.
                if (typeIndex == 4) {
                    CustomExoPlayerView customExoPlayerView = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                    View subtitleView = customExoPlayerView == null ? null : customExoPlayerView.getSubtitleView();
                    if (subtitleView != null) {
                        subtitleView.setVisibility(View.INVISIBLE);
                    }
                    FrameLayout frameLayout = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                    if (frameLayout != null) {
                        frameLayout.setElevation(10.0f);
                    }
                    FrameLayout frameLayout2 = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                    if (frameLayout2 != null) {
                        frameLayout2.invalidate();
                    }
                    ImageView imageView = (ImageView) fragment.findViewCached(R.id.imgLogo);
                    if (imageView != null) {
                        ViewAnimationUtils.hide(imageView);
                    }
                } else if (typeIndex == 1 || typeIndex == 8) {
                    // Runs on ALL_ADS_COMPLETED (1) or COMPLETED (8). It puts back what LOADED and
                    // STARTED changed: elevation returns to 0 and the logo is shown again.
                    FrameLayout frameLayout3 = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                    if (frameLayout3 != null) {
                        frameLayout3.setElevation(0.0f);
                    }
                    FrameLayout frameLayout4 = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                    if (frameLayout4 != null) {
                        frameLayout4.invalidate();
                    }
                    ImageView imageView2 = (ImageView) fragment.findViewCached(R.id.imgLogo);
                    if (imageView2 != null) {
                        imageView2.setVisibility(View.VISIBLE);
                    }
                    // Hides the skip button left from STARTED. It turns the player controller back
                    // on but keeps it hidden, and hides the top controls.
                    Button button5 = (Button) fragment.findViewCached(R.id.btnSkipAds);
                    if (button5 != null) {
                        ViewAnimationUtils.hide(button5);
                    }
                    CustomExoPlayerView customExoPlayerView3 = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                    if (customExoPlayerView3 != null) {
                        customExoPlayerView3.setUseController(true);
                    }
                    CustomExoPlayerView customExoPlayerView4 = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                    if (customExoPlayerView4 != null) {
                        customExoPlayerView4.hideController();
                    }
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) fragment.findViewCached(R.id.top_controller_container);
                    if (constraintLayout2 != null) {
                        ViewAnimationUtils.hide(constraintLayout2);
                    }
                    // In portrait only, the payment-conversion text is moved back to its
                    // untranslated position.
                    if (!fragment.isLandscape()) {
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) fragment.findViewCached(R.id.tv_payment_conversion);
                        if (appCompatTextView2 != null) {
                            appCompatTextView2.setTranslationY(0.0f);
                        }
                    }
                    // Re-applies the first subtitle marked as selected and selects the matching
                    // cast track when it has an id. With no list or no selected subtitle, nothing
                    // is changed.
                    List<Subtitle> subtitles = fragment.getViewModel().subtitles.getValue();
                    if (subtitles != null) {
                        Subtitle subtitle2 = null;
                        Iterator<Subtitle> it2 = subtitles.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            Subtitle next2 = it2.next();
                            if (next2.isSelected()) {
                                subtitle2 = next2;
                                break;
                            }
                        }
                        if (subtitle2 != null) {
                            fragment.setSubtitle(subtitle2, true);
                            String id2 = subtitle2.getId();
                            if (id2 != null) {
                                fragment.selectCastTrack(id2);
                            }
                        }
                    }
                }
                // This is read once before the switch. It is passed to the
                // CONTENT_RESUME_REQUESTED work and gates resuming in the LOG case. It is false
                // when the activity is not a DorviVioActivity.
                FragmentActivity activity2 = fragment.getActivity();
                DorviVioActivity dorviVioActivity2;
                if (activity2 instanceof DorviVioActivity) {
                    dorviVioActivity2 = (DorviVioActivity) activity2;
                } else {
                    dorviVioActivity2 = null;
                }
                boolean loginQrShowing;
                if (dorviVioActivity2 == null || !dorviVioActivity2.isLoginQrCodeShowing()) {
                    loginQrShowing = false;
                } else {
                    loginQrShowing = true;
                }
                AdEvent.AdEventType type1 = event.getType();
                // Second pass over the same case numbers. Case 8 (COMPLETED) has no entry here and
                // falls to default, so its only handling is the view reset above.
                switch (type1 != null ? VOD_CASES[type1.ordinal()] : -1) {
                    // Case 1 is ALL_ADS_COMPLETED. In profile B and landscape, the layout is
                    // reapplied before the ad is reported as prepared.
                    case 1: {
                        if (fragment.isProfileB() && fragment.isLandscape()) {
                            fragment.applyLayoutForMode();
                        }
                        fragment.onAdPrepared(currentPage, str, adsModel, adIndex, event);
                        FragmentActivity activity3 = fragment.getActivity();
                        DorviVioActivity dorviVioActivity3;
                        if (activity3 instanceof DorviVioActivity) {
                            dorviVioActivity3 = (DorviVioActivity) activity3;
                        } else {
                            dorviVioActivity3 = null;
                        }
                        // With a cast connection on a DorviVioActivity, playback moves to cast after
                        // the ad is prepared. Otherwise nothing more happens.
                        if (dorviVioActivity3 == null ? false : dorviVioActivity3.isCastConnected()) {
                            fragment.startCastPlayback();
                            return;
                        }
                        return;
                    }
                    case 2: {
                        // Case 2 is CONTENT_PAUSE_REQUESTED: content playback stops by turning off
                        // playWhenReady. It does nothing if no player is attached.
                        CustomExoPlayerView playerView = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                        Player player = playerView == null ? null : playerView.getPlayer();
                        if (player == null) {
                            return;
                        }
                        player.setPlayWhenReady(false);
                        return;
                    }
                    // Case 3 is SKIPPED. The layout is reapplied for profile B in landscape, then
                    // the skip is logged with the page, content id and content name. The content
                    // id is null when no details are loaded.
                    case 3: {
                        if (fragment.isProfileB() && fragment.isLandscape()) {
                            fragment.applyLayoutForMode();
                        }
                        AnalyticsManager analyticsManager2 = AnalyticsManager.INSTANCE;
                        EventProperties eventProperties2 = new EventProperties();
                        eventProperties2.eventName = "skipad button selected";
                        Map<String, Object> params2 = eventProperties2.params;
                        params2.put("current_page", currentPage);
                        Details details = fragment.getViewModel().details.getValue();
                        params2.put("content_id", details == null ? null : details.getId());
                        params2.put("content_name", fragment.getViewModel().getContentName(fragment.isProfileB(), fragment.isLandscape()));
                        analyticsManager2.trackEvent(eventProperties2);
                        return;
                    }
                    case 4: {
                        // Case 4 is LOADED. Each of the four views that exists is registered as a
                        // video-controls overlay on the IMA ad display container. Views that are
                        // missing are skipped, and so is every view when the loader or its
                        // container is absent.
                        View[] viewArr3 = {(FrameLayout) fragment.findViewCached(R.id.exo_overlay), fragment.findViewCached(R.id.exo_controller_placeholder), (ConstraintLayout) fragment.findViewCached(R.id.top_controller_container), (FrameLayout) fragment.findViewCached(R.id.frRight)};
                        for (int i = 0; i < 4; i++) {
                            View view3 = viewArr3[i];
                            if (view3 != null) {
                                ImaAdsLoader imaAdsLoader = fragment.imaAdsLoader;
                                if (imaAdsLoader != null) {
                                    BaseDisplayContainer adDisplayContainer = imaAdsLoader.getAdDisplayContainer();
                                    if (adDisplayContainer != null) {
                                        adDisplayContainer.registerVideoControlsOverlay(view3);
                                    }
                                }
                            }
                        }
                        return;
                    }
                    case 5: {
                        // Case 5 is STARTED. When the ad repeats, fragment.retryCount goes up by
                        // one for each start and the label shows it against the total. For
                        // example, a second start with a repeat count of 3 shows "2/3".
                        if (adsModel.getRepeatCount() > 1) {
                            TextView textView2 = (TextView) fragment.findViewCached(R.id.tvAdRepeat);
                            if (textView2 != null) {
                                textView2.setVisibility(View.VISIBLE);
                            }
                            fragment.retryCount++;
                            TextView textView3 = (TextView) fragment.findViewCached(R.id.tvAdRepeat);
                            if (textView3 != null) {
                                textView3.setText(fragment.getString(R.string.ads_repeat, fragment.retryCount + "/" + adsModel.getRepeatCount()));
                            }
                        }
                        // Logs "video ad started" with the resolved ad link, which may be "", the
                        // duration in seconds as reported by IMA, the page and the content
                        // identity.
                        AnalyticsManager analyticsManager3 = AnalyticsManager.INSTANCE;
                        EventProperties eventProperties3 = new EventProperties();
                        eventProperties3.eventName = "video ad started";
                        Map<String, Object> params3 = eventProperties3.params;
                        params3.put("ad_link", str);
                        params3.put("ad_duration", Double.valueOf(event.getAd().getDuration()));
                        params3.put("current_page", currentPage);
                        Details details2 = fragment.getViewModel().details.getValue();
                        params3.put("content_id", details2 == null ? null : details2.getId());
                        params3.put("content_name", fragment.getViewModel().getContentName(fragment.isProfileB(), fragment.isLandscape()));
                        analyticsManager3.trackEvent(eventProperties3);
                        ArrayList<ListUrl> urls2 = adsModel.getUrls();
                        ListUrl listUrl2 = urls2 == null ? null : CollectionsKt.getOrNull(urls2, adIndex);
                        double duration2 = event.getAd().getDuration();
                        // Same sizing as the live countdown: whole seconds × 1000 + 1000 ms. For
                        // example, 30.4 s gives 31,000 ms. The timer is stored in autoPlayTimer,
                        // and no timer is made when the duration is 0 or less.
                        if (duration2 > 0.0d) {
                            fragment.autoPlayTimer = new TimerCountDownLifecycle(fragment, ((long) duration2) * 1000 + 1000, new CountdownCallback(fragment));
                        }
                        Integer skipType2 = listUrl2 == null ? null : listUrl2.getSkipType();
                        Integer skipTime2 = listUrl2 == null ? null : listUrl2.getSkipTime();
                        Ad ad2 = event.getAd();
                        // The skip button is offered only for an ad that IMA reports as not
                        // skippable, with skip type 1. Every other combination, including a null
                        // ad or a missing URL entry, hides it.
                        if ((ad2 == null ? false : !ad2.isSkippable()) && skipType2 != null && skipType2.intValue() == 1) {
                            // A positive skip time shows the button and builds a timer of
                            // (skipTime + 1) seconds, using long arithmetic. For example, 5 gives
                            // 6,000 ms. A null or zero time hides it.
                            if (skipTime2 == null ? false : skipTime2.intValue() > 0) {
                                Button button6 = (Button) fragment.findViewCached(R.id.btnSkipAds);
                                if (button6 != null) {
                                    button6.setVisibility(View.VISIBLE);
                                }
                                new TimerCountDownLifecycle(fragment, (skipTime2.intValue() + 1L) * 1000, new TimerUiCallback(fragment));
                            } else {
                                Button button7 = (Button) fragment.findViewCached(R.id.btnSkipAds);
                                if (button7 != null) {
                                    ViewAnimationUtils.hide(button7);
                                }
                            }
                        } else {
                            Button button8 = (Button) fragment.findViewCached(R.id.btnSkipAds);
                            if (button8 != null) {
                                ViewAnimationUtils.hide(button8);
                            }
                        }
                        // Pre-roll startup time is tracked only while the isCastingEnabled flag is
                        // false. The value is measured from fragment.initStartTime. Setting the
                        // flag afterwards stops later STARTED events from tracking it again.
                        if (!fragment.isCastingEnabled) {
                            if (Intrinsics.areEqual(adsModel.getPosition(), "pre")) {
                                fragment.trackContentEvent("video_startup_preroll_load", System.currentTimeMillis() - fragment.initStartTime);
                                fragment.isCastingEnabled = true;
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // Case 6 is CONTENT_RESUME_REQUESTED. Resuming is handed to adPlaybackResumer
                    // in the fragment's lifecycle scope, along with whether the login QR code is
                    // showing.
                    case 6: {
                        AdPlaybackResumerKt.adPlaybackResumer(LifecycleOwnerKt.getLifecycleScope(fragment), 400L, fragment, loginQrShowing);
                        return;
                    }
                    case 7: {
                        // Case 7 is LOG. First, any playback speed other than 1.0 that is left on
                        // the player is reset to normal speed and pitch. A missing view, player or
                        // parameters counts as nothing to reset.
                        CustomExoPlayerView playerView2 = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                        Player player3;
                        PlaybackParameters playbackParameters;
                        boolean needsSpeedReset = !(playerView2 == null || (player3 = playerView2.getPlayer()) == null || (playbackParameters = player3.getPlaybackParameters()) == null || playbackParameters.speed == 1.0f);
                        if (needsSpeedReset) {
                            PlaybackParameters normalParameters = new PlaybackParameters(1.0f, 1.0f);
                            CustomExoPlayerView playerView3 = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                            Player player5;
                            if (playerView3 != null && (player5 = playerView3.getPlayer()) != null) {
                                player5.setPlaybackParameters(normalParameters);
                            }
                        }
                        // Same state rule as the live LOG case. One extra condition applies: a
                        // not-playing player is resumed only when the login QR code is not
                        // showing.
                        if (fragment.isResumed() || !fragment.isPaused()) {
                            if (fragment.isResumed() && !fragment.isPaused()) {
                                CustomExoPlayerView playerView4 = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                                Player player6;
                                boolean notPlaying = playerView4 != null && (player6 = playerView4.getPlayer()) != null && !player6.getPlayWhenReady();
                                if (notPlaying && !loginQrShowing) {
                                    CustomExoPlayerView playerView5 = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                                    Player player7 = playerView5 == null ? null : playerView5.getPlayer();
                                    if (player7 == null) {
                                        return;
                                    }
                                    player7.setPlayWhenReady(true);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        // The fragment is paused and not resumed, so playback stops if a player is
                        // attached.
                        CustomExoPlayerView playerView6 = (CustomExoPlayerView) fragment.findViewCached(R.id.playerView);
                        Player player8 = playerView6 == null ? null : playerView6.getPlayer();
                        if (player8 == null) {
                            return;
                        }
                        player8.setPlayWhenReady(false);
                        return;
                    }
                    default:
                        return;
                }
            }
        }
    }
}
