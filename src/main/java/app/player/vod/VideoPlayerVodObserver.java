/*
 * Routes callbacks for the VOD player fragment through one class that acts as a LiveData observer,
 * an RxJava Observable source and an RxJava consumer. The int type chosen at construction selects
 * which branch of onChanged runs. Every branch reads and writes state on the shared fragment and
 * its view model: timers, the thumbnail index, dialogs, selected tracks and tracking sessions.
 * Playable data (type 12) chooses between fullscreen play, trial play and a package dialog, and
 * when a thumbnail VTT URL is present it creates a second instance whose subscribe parses that
 * track and preloads its images. accept drops the progress timer subscription, and the default
 * branch restarts a countdown or a concurrent-session check from a server response.
 */
package app.player.vod;

import app.common.NetworkUtils;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import app.common2.BaseDialog;
import app.common2.BaseFragment;
import app.common2.PlayerListener;
import app.concurrent.ConcurrentScreenDialog;
import app.remoteconfig.CacheHolder;
import app.media.ThumbnailParser;
import app.dispatch2.PaymentRouter;
import player.PlayerControls;
import app.popup.PopupDialog;
import app.bitmapcache.ThumbnailBitmapCache;
import app.bitmapcache.ThumbnailTarget;
import app.tracking2.ProgressTrackingManager;
import app.tracking2.TrackingSession;
import app.ui.AndroidUtils;
import app.ui.ViewAnimationUtils;
import app.util2.AppUtilsKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.commons.OrientationManager;
import dorvivio.phim.tv.shared.const_.PlayableState;
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile;
import dorvivio.phim.tv.shared.models.detailvod.PlayerSpeed;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.Audio;
import dorvivio.phim.tv.shared.models.linkplay.PlayableData;
import dorvivio.phim.tv.shared.models.linkplay.Subtitle;
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailEntry;
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailIndex;
import dorvivio.phim.tv.shared.models.linkplay.Thumbs;
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress;
import dorvivio.phim.tv.shared.models.tracking.TrackRecord;
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoData;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.shared.player.filmtrip.PreviewTimeBar;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel;
import dorvivio.phim.tv.v2.DorviVioActivity;
import io.reactivex.internal.functions.Functions;
import kotlin.collections.CollectionsKt;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.core.os.BundleKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/* Observers and callbacks of VideoPlayerVodFragment; type selects the handled stream. */
public final class VideoPlayerVodObserver implements androidx.lifecycle.Observer, io.reactivex.ObservableOnSubscribe, io.reactivex.functions.Consumer {
    /**
     * Shared fragment that every branch reads and mutates. Views come from its cached lookup,
     * which can return null when the view is gone, so each view access below is null-checked
     * before use.
     */
    public final VideoPlayerVodFragment fragment;
    /**
     * Selects the onChanged branch: 0 pause on profile B, 1 audio list, 2 UI events, 3 completion
     * tracking, 4 and 5 pause or resume, 6 and 10 Details, 7 quality, 8 speed, 9 tracking config,
     * 11 play link, 12 playable data, 13 subtitles, and any other value a session response.
     * subscribe and accept ignore it.
     */
    public final int type;

    public VideoPlayerVodObserver(VideoPlayerVodFragment videoPlayerVodFragment, int type) {
        this.type = type;
        this.fragment = videoPlayerVodFragment;
    }

    /**
     * Handles a new PlayableData (type 12), and ignores null. It clears the loading, casting and
     * resume flags, sets up the filmstrip from the VTT URL, picks a playback path from the
     * playable status, and refreshes the indexing state. It then hands the data to
     * bindPlayableData. The status block is left with break, not return, so every non-null value
     * reaches the indexing steps and the bind call.
     */
    private final void applyPlayableData(Object obj) {
        VideoPlayerVodFragment videoPlayerVodFragment = this.fragment;
        PlayableData playableData = (PlayableData) obj;
        if (playableData != null) {
            // These flags are cleared before any branch, so each accepted PlayableData starts from
            // a non-loading, non-casting, non-resumable state, whatever status it carries.
            videoPlayerVodFragment.isLoadingDetail = false;
            videoPlayerVodFragment.isCastingEnabled = false;
            videoPlayerVodFragment.canResumePlayback = false;
            Thumbs thumbsU = playableData.getThumbs();
            // indexingEpisodeId starts empty and is filled only by the indexing step near the end.
            // str becomes the thumbnail VTT URL, or "" when there are no thumbs or the VTT is
            // null.
            String indexingEpisodeId = "";
            String str;
            if (thumbsU == null || (str = thumbsU.getVtt()) == null) {
                str = "";
            }
            // The VTT URL is stored as the fragment's content id because subscribe reads it back
            // through getContentId(). It must therefore be set before the thumbnail loader below
            // is subscribed.
            videoPlayerVodFragment.setContentId(str);
            // The filmstrip needs both a non-empty URL and non-null Thumbs. For example, thumbs
            // with vtt = "" take the else branch, which turns the preview off and detaches the
            // scrub listener.
            if (!(str.length() == 0) && playableData.getThumbs() != null) {
                videoPlayerVodFragment.setAutoPlayPending(true);
                // The progress bar is looked up anew for each call and each lookup is null-checked
                // on its own. If the view is missing, the filmstrip flag, the preview loader and
                // the scrub listener are all skipped without error.
                PreviewTimeBar previewTimeBar3 = (PreviewTimeBar) videoPlayerVodFragment.findCachedViewById(R.id.exo_progress);
                if (previewTimeBar3 != null) {
                    previewTimeBar3.setHasFilmstrip(true);
                }
                PreviewTimeBar previewTimeBar4 = (PreviewTimeBar) videoPlayerVodFragment.findCachedViewById(R.id.exo_progress);
                if (previewTimeBar4 != null) {
                    previewTimeBar4.setPreviewLoader(videoPlayerVodFragment);
                }
                PreviewTimeBar previewTimeBar5 = (PreviewTimeBar) videoPlayerVodFragment.findCachedViewById(R.id.exo_progress);
                if (previewTimeBar5 != null) {
                    previewTimeBar5.addOnScrubListener(videoPlayerVodFragment);
                }
                // Loads the thumbnail track in the background, see h()
                VideoPlayerVodObserver thumbnailSource = new VideoPlayerVodObserver(videoPlayerVodFragment, 14);
                // Observable.create runs subscribe on the new type-14 instance each time the
                // observable is subscribed. The parsed index and bitmaps are written straight onto
                // the fragment, so the subscriber callbacks below receive nothing useful and are
                // all no-ops.
                io.reactivex.Observable observableCreate = io.reactivex.Observable.create(thumbnailSource);
                io.reactivex.Observable observable = AndroidUtils.applyIoMainSchedulers(observableCreate);
                io.reactivex.functions.Consumer<Object> emptyConsumer = Functions.emptyConsumer();
                // The consumers are RxJava's empty helpers. ON_ERROR_MISSING sends any error to
                // RxJava's global error handling, but subscribe catches its own exceptions, so
                // parse failures only reach printStackTrace.
                observable.subscribe(emptyConsumer, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, emptyConsumer);
            } else {
                // Without thumbnails the autoplay-pending flag is cleared and the filmstrip is
                // switched off, so scrubbing shows no preview frame. Removing the scrub listener
                // undoes the add from an earlier title that had thumbnails.
                videoPlayerVodFragment.setAutoPlayPending(false);
                PreviewTimeBar previewTimeBar = (PreviewTimeBar) videoPlayerVodFragment.findCachedViewById(R.id.exo_progress);
                if (previewTimeBar != null) {
                    previewTimeBar.setHasFilmstrip(false);
                }
                PreviewTimeBar previewTimeBar2 = (PreviewTimeBar) videoPlayerVodFragment.findCachedViewById(R.id.exo_progress);
                if (previewTimeBar2 != null) {
                    previewTimeBar2.removeOnScrubListener(videoPlayerVodFragment);
                }
            }
            // isPremium defaults to 0 while details are not yet loaded. Status 208 content then
            // skips the premium path and goes to the engagement-trigger check instead.
            Details details = videoPlayerVodFragment.getViewModel().playerDetailsLiveData.getValue();
            Integer numR = playableData.getPlayableStatus();
            int isPremium = details == null ? 0 : details.isPremium();
            String provider = playableData.getProvider();
            // The playable status picks the path. 206 plays fullscreen. 0 may play free content
            // directly, or else shows a non-login dialog or a trial. 208 handles premium and
            // engagement cases. Null and every other status do nothing here. break statusHandling
            // jumps to the indexing steps after the block.
            statusHandling:
            {
                if (numR == null || numR.intValue() != 206) {
                    if (numR == null || numR.intValue() != 0) {
                        if (numR != null && numR.intValue() == 208) {
                            // Default label for the kid-user event. It is kept only when the first
                            // package's text id equals the literal compared below; an empty id
                            // becomes VIP and any other id is upper-cased, e.g. "plus" gives
                            // "PLUS".
                            String packageName = "HBO GO";
                            // Premium content outside profile B. Kid users with a trial time of
                            // exactly 0 only log an event. Everyone else gets, in priority order,
                            // trial playback, the package-specific login dialog, artwork on
                            // profile B, or the generic VIP login dialog.
                            if (isPremium == 1 && !videoPlayerVodFragment.isProfileB()) {
                                Long trialTime;
                                // A null trial time fails this test, so a kid user without a trial
                                // value falls into the else branch and may get trial play or a
                                // dialog instead of only the event.
                                if (videoPlayerVodFragment.getPreferenceStorage().isKidUserUsing()
                                        && (trialTime = playableData.getTrialTime()) != null && trialTime.longValue() == 0L) {
                                    List<dorvivio.phim.tv.shared.models.player.Package> listQ = playableData.getPackages();
                                    dorvivio.phim.tv.shared.models.player.Package firstPackage;
                                    String textId;
                                    // A null list, an empty list or a null text id all collapse to
                                    // "", which later gives the VIP label.
                                    if (listQ == null || (firstPackage = CollectionsKt.firstOrNull(listQ)) == null
                                            || (textId = firstPackage.getTextId()) == null) {
                                        textId = "";
                                    }
                                    EventProperties eventProperties = new EventProperties();
                                    eventProperties.eventName = "global_event/display_dialog_content_vip_kid";
                                    Map<String, Object> params = eventProperties.params;
                                    if (Intrinsics.areEqual(textId, "")) {
                                        packageName = "VIP";
                                    } else if (!Intrinsics.areEqual(textId, "hbo")) {
                                        // Locale.ROOT makes the upper-casing independent of the
                                        // device language, so the event label is the same on every
                                        // device.
                                        packageName = textId.toUpperCase(Locale.ROOT);
                                    }
                                    params.put("package_name", packageName);
                                    // The kid-user event is stored in CacheHolder rather than sent
                                    // through AnalyticsManager, and no dialog or playback change
                                    // follows in this branch.
                                    CacheHolder.INSTANCE.store(eventProperties);
                                } else {
                                    List<dorvivio.phim.tv.shared.models.player.Package> listQ = playableData.getPackages();
                                    dorvivio.phim.tv.shared.models.player.Package firstPackage;
                                    String textId;
                                    if (listQ == null || (firstPackage = CollectionsKt.firstOrNull(listQ)) == null
                                            || (textId = firstPackage.getTextId()) == null) {
                                        textId = "";
                                    }
                                    // Trial wins over every dialog. Only when no trial can be
                                    // played is the first package's text id checked for the
                                    // special login dialog; other ids get the generic VIP login
                                    // dialog.
                                    if (videoPlayerVodFragment.getViewModel().canPlayTrial()) {
                                        videoPlayerVodFragment.handlePlaybackState(PlayableState.PLAYABLE_TRIAL);
                                    } else if (Intrinsics.areEqual(textId, "hbo")) {
                                        if (videoPlayerVodFragment.isProfileB()) {
                                            videoPlayerVodFragment.loadArtwork(true);
                                        }
                                        videoPlayerVodFragment.getViewModel().showDialogForPackage(videoPlayerVodFragment.getViewModel().resolveDialogType("LOGIN_CONTENT_VIP_HBO"));
                                    } else if (videoPlayerVodFragment.isProfileB()) {
                                        videoPlayerVodFragment.loadArtwork(true);
                                    } else {
                                        videoPlayerVodFragment.getViewModel().showDialogForPackage(videoPlayerVodFragment.getViewModel().resolveDialogType("LOGIN_VIP_CONTENT"));
                                    }
                                }
                            } else if (playableData.hasEngagementTrigger()) {
                                // Reached for non-premium or profile-B 208 content with an
                                // engagement trigger. Kid users get the same cached event as
                                // above; others log engagement_trigger_dialog_loaded and then open
                                // the ENGAGEMENT_TRIGGER dialog.
                                if (videoPlayerVodFragment.getPreferenceStorage().isKidUserUsing()) {
                                    List<dorvivio.phim.tv.shared.models.player.Package> listQ2 = playableData.getPackages();
                                    dorvivio.phim.tv.shared.models.player.Package firstPackage2;
                                    String textId2;
                                    if (listQ2 == null || (firstPackage2 = CollectionsKt.firstOrNull(listQ2)) == null
                                            || (textId2 = firstPackage2.getTextId()) == null) {
                                        textId2 = "";
                                    }
                                    EventProperties eventProperties = new EventProperties();
                                    eventProperties.eventName = "global_event/display_dialog_content_vip_kid";
                                    Map<String, Object> params = eventProperties.params;
                                    if (Intrinsics.areEqual(textId2, "")) {
                                        packageName = "VIP";
                                    } else if (!Intrinsics.areEqual(textId2, "hbo")) {
                                        packageName = textId2.toUpperCase(Locale.ROOT);
                                    }
                                    params.put("package_name", packageName);
                                    CacheHolder.INSTANCE.store(eventProperties);
                                } else {
                                    EventProperties eventProperties = new EventProperties();
                                    eventProperties.eventName = "engagement_trigger_dialog_loaded";
                                    AnalyticsManager.INSTANCE.trackEvent(eventProperties);
                                    videoPlayerVodFragment.getViewModel().showDialogForPackage("ENGAGEMENT_TRIGGER");
                                }
                            }
                        }
                    } else {
                        // Status 0 with free content (isPremium 0) plays at once with default
                        // arguments when the view model's data requires login or no trial duration
                        // exists. Otherwise, and for any premium or unknown details, control goes
                        // on to the provider checks.
                        if (details != null && details.isPremium() == 0) {
                            PlayableData currentData = videoPlayerVodFragment.getViewModel().playableDataLiveData.getValue();
                            Integer requireLogin;
                            // requireLogin is read from playableDataLiveData, not from the
                            // playableData argument, so it reflects what the view model currently
                            // holds; a null value or any number other than 1 means login is not
                            // required.
                            boolean mustLogin = currentData != null && (requireLogin = currentData.getRequireLogin()) != null
                                    && requireLogin.intValue() == 1;
                            if (mustLogin || !videoPlayerVodFragment.getViewModel().hasTrialDuration()) {
                                // This break leaves only the status block. The indexing setup and
                                // bindPlayableData still run afterwards.
                                VideoPlayerVodFragment.playWithDefaults(videoPlayerVodFragment, "", null, null, "");
                                break statusHandling;
                            }
                        }
                        // The provider is compared as an exact, case-sensitive string. Each of the
                        // two compared providers gets its own non-login dialog before trial
                        // availability is looked at.
                        if (Intrinsics.areEqual(provider, "K+")) {
                            videoPlayerVodFragment.getViewModel().showDialogForPackage(videoPlayerVodFragment.getViewModel().resolveDialogType("NON_LOGIN_CONTENT_VIP_K_PLUS"));
                        } else if (Intrinsics.areEqual(provider, "hbo")) {
                            videoPlayerVodFragment.getViewModel().showDialogForPackage(videoPlayerVodFragment.getViewModel().resolveDialogType("NON_LOGIN_CONTENT_VIP_HBO"));
                        } else if (!videoPlayerVodFragment.getViewModel().canPlayTrial() && !videoPlayerVodFragment.getViewModel().hasTrialDuration()) {
                            // Content with an engagement trigger logs the load event before
                            // opening ENGAGEMENT_TRIGGER; otherwise the resolved non-login VIP
                            // dialog is shown.
                            if (playableData.hasEngagementTrigger()) {
                                EventProperties eventProperties = new EventProperties();
                                eventProperties.eventName = "engagement_trigger_dialog_loaded";
                                AnalyticsManager.INSTANCE.trackEvent(eventProperties);
                                videoPlayerVodFragment.getViewModel().showDialogForPackage("ENGAGEMENT_TRIGGER");
                            } else {
                                videoPlayerVodFragment.getViewModel().showDialogForPackage(videoPlayerVodFragment.getViewModel().resolveDialogType("NON_LOGIN_VIP_CONTENT"));
                            }
                        } else {
                            videoPlayerVodFragment.handlePlaybackState(PlayableState.PLAYABLE_TRIAL);
                        }
                    }
                } else {
                    videoPlayerVodFragment.getViewModel();
                    // Status 206 skips every dialog and trial check and moves the fragment
                    // straight to the fullscreen playable state.
                    videoPlayerVodFragment.handlePlaybackState(PlayableState.PLAYABLE_FULLSCREEN);
                }
            }
            // With the indexing feature on, transitions of the brand-item MotionLayout are
            // reported to a new MotionTransitionListener. The listener is replaced on every new
            // PlayableData, and nothing is attached when the feature is off.
            if (videoPlayerVodFragment.getViewModel().isTalriLinEnabled()) {
                MotionLayout motionLayout = (MotionLayout) videoPlayerVodFragment.findCachedViewById(R.id.mlBrandItem);
                if (motionLayout != null) {
                    motionLayout.setTransitionListener(new MotionTransitionListener(videoPlayerVodFragment));
                }
            }
            VideoPlayerVodViewModel viewModel2 = videoPlayerVodFragment.getViewModel();
            // One hide action is built here and invoked in both places that drop indexing data:
            // stale data below, and the feature-off branch.
            HideIndexingBarAction hideIndexingBar = new HideIndexingBarAction(videoPlayerVodFragment);
            if (viewModel2.isTalriLinEnabled()) {
                IndexingVideoData indexingVideoData = viewModel2.indexingVideoData;
                // Held indexing data is cleared only when both its content id and its episode id
                // differ from the current ones; a match on either keeps it. Null indexing data
                // compares as null ids, so it is cleared unless the current ids are null too.
                if (!Intrinsics.areEqual(indexingVideoData == null ? null : indexingVideoData.get_contentId(), viewModel2.currentContentId)) {
                    IndexingVideoData indexingVideoData2 = viewModel2.indexingVideoData;
                    if (!Intrinsics.areEqual(indexingVideoData2 != null ? indexingVideoData2.get_episodeId() : null, viewModel2.currentEpisodeId)) {
                        viewModel2.clearTalriLin();
                        hideIndexingBar.invoke();
                    }
                }
                // The episode id used for indexing comes from AppUtilsKt.ifEmpty with
                // NonEmptyTitleProvider as the alternative. A null result leaves indexingEpisodeId
                // as "", which skips the load below.
                String strIfEmpty = AppUtilsKt.ifEmpty(viewModel2.currentEpisodeId, new NonEmptyTitleProvider(viewModel2));
                if (strIfEmpty != null) {
                    indexingEpisodeId = strIfEmpty;
                }
                // Loading starts only for a non-empty id when no indexing data is held. Data kept
                // by the check above is therefore not fetched again for the same content.
                if ((indexingEpisodeId.length() > 0) && viewModel2.indexingVideoData == null) {
                    viewModel2.loadTalriLin(indexingEpisodeId, 1);
                }
            } else {
                // With the feature off, any held indexing data is cleared and the bar is hidden on
                // every PlayableData.
                viewModel2.clearTalriLin();
                hideIndexingBar.invoke();
            }
            // Runs last, so the fragment binds the data after the playback state, filmstrip and
            // indexing have all been updated.
            videoPlayerVodFragment.bindPlayableData(playableData);
        }
    }

    @Override
    public void accept(Object obj) {
        VideoPlayerVodFragment videoPlayerVodFragment = this.fragment;
        // The one-shot live timer has run: its subscription is dropped and the DVR position label
        // hidden.
        videoPlayerVodFragment.disposeProgressTimer();
        TextView textView = (TextView) videoPlayerVodFragment.findCachedViewById(R.id.dvr_position);
        ViewAnimationUtils.hide(textView);
    }

    /* Reads the WEBVTT thumbnail track and preloads its images. */
    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        // Runs inside Observable.create. Its results go to the fragment's thumbnailIndex field and
        // its thumbnailLoader cache rather than to the emitter.
        VideoPlayerVodFragment videoPlayerVodFragment = this.fragment;
        ThumbnailParser thumbnailParser = ThumbnailParser.INSTANCE;
        // The URL is the content id set by applyPlayableData. An empty or malformed value makes
        // new URL throw, and the catch below absorbs it, leaving an empty index.
        String str = videoPlayerVodFragment.getContentId();
        // The index is created before the try so that a failure at any point still assigns
        // whatever entries were parsed up to that line.
        ThumbnailIndex thumbnailIndex = new ThumbnailIndex();
        try {
            URL url = new URL(str);
            // The stream is opened through Firebase Performance's URL wrapper, so the request is
            // measured like other app network calls. Text is read with the platform default
            // charset of InputStreamReader.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(FirebasePerfUrlConnection.openStream(url)));
            String line = bufferedReader.readLine();
            // The first line must be exactly "WEBVTT". A byte-order mark, text after the header
            // such as "WEBVTT - x", or an empty file all raise IOException and end with an empty
            // index.
            if (line == null || !Intrinsics.areEqual(line, "WEBVTT")) {
                throw new IOException(Intrinsics.stringPlus("Expected WEBVTT header. Got ", line));
            }
            // str2 holds the last non-null line read and is the value that is trimmed, matched and
            // parsed below.
            String str2 = "";
            // Each outer pass starts with no pending cue. The inner loop skips blank lines. A
            // timing line creates a pending entry with its start time, and the next non-blank line
            // becomes that entry's payload and ends the pass. Any other line with no pending entry
            // also ends the pass. End of stream exits both loops.
            readLoop:
            while (true) {
                ThumbnailEntry thumbnailEntry = null;
                while (true) {
                    String line2 = bufferedReader.readLine();
                    // On a real line str2 is updated. On end of stream line2 stays null and the
                    // labelled break leaves both loops, dropping any entry still pending.
                    if (line2 == null) {
                        line2 = null;
                    } else {
                        str2 = line2;
                    }
                    if (line2 == null) {
                        break readLoop;
                    }
                    // trims characters up to ' ' from both ends
                    int length = str2.length() - 1;
                    boolean startFound = false;
                    int start = 0;
                    while (start <= length) {
                        // Two-phase scan: start moves past characters <= 32, then length moves
                        // back from the end. For "  a.jpg " start ends at 2 and length at 6,
                        // giving "a.jpg". For an all-blank line start passes length and the result
                        // is empty. The trimmed text is only tested for emptiness; the matcher and
                        // parseCue get the untrimmed line.
                        boolean isBlank = Intrinsics.compare(str2.charAt(!startFound ? start : length), 32) <= 0;
                        if (startFound) {
                            if (!isBlank) {
                                break;
                            } else {
                                length--;
                            }
                        } else if (isBlank) {
                            start++;
                        } else {
                            startFound = true;
                        }
                    }
                    if (str2.subSequence(start, length + 1).toString().length() == 0) {
                        // empty line: keep the pending cue
                        continue;
                    }
                    // With a pending entry this line is the cue payload. parseCue gets the entry
                    // and the track URL, and a null return drops the cue. Either way the pass ends
                    // and the next pass starts with no pending entry.
                    if (thumbnailEntry != null) {
                        ThumbnailEntry cue = ThumbnailParser.INSTANCE.parseCue(str2, thumbnailEntry, str);
                        if (cue != null) {
                            thumbnailIndex.addEntry(cue);
                        }
                        break;
                    }
                    // With no pending entry, only a line that matches TIMING_LINE_PATTERN starts a
                    // cue. Group 1 is parsed as its start time, and any other line ends the pass.
                    Matcher matcher = ThumbnailParser.INSTANCE.getTIMING_LINE_PATTERN().matcher(str2);
                    if (matcher.matches()) {
                        try {
                            long timestampUs = WebvttParserUtil.parseTimestampUs(matcher.group(1));
                            thumbnailEntry = new ThumbnailEntry();
                            // ExoPlayer's parseTimestampUs returns microseconds, and dividing by
                            // 1000 stores milliseconds. For example, "00:00:05.000" gives 5000000
                            // µs, stored as 5000.
                            thumbnailEntry.setTimestampUs(timestampUs / 1000);
                            // continue keeps the new entry pending, so the next non-blank line
                            // becomes its payload.
                            continue;
                        } catch (NumberFormatException unused) {
                            // An unparsable timestamp is logged with the whole matched line. The
                            // pass then ends at the break below, and parsing continues with the
                            // following lines.
                            Log.w("MediaCodecInfo", Intrinsics.stringPlus("Skipping cue with bad header: ", matcher.group()));
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned whether parsing succeeded or not, so a previous title's index is replaced even
        // when this track fails to load.
        videoPlayerVodFragment.thumbnailIndex = thumbnailIndex;
        Context context = videoPlayerVodFragment.getContext();
        // Preloading needs both a Context and an existing thumbnailLoader. When the fragment is
        // detached or has no loader, the index is still set but no images are fetched.
        if (context != null) {
            ThumbnailBitmapCache thumbnailBitmapCache = videoPlayerVodFragment.thumbnailLoader;
            if (thumbnailBitmapCache != null) {
                ThumbnailIndex thumbnailIndex2 = videoPlayerVodFragment.thumbnailIndex;
                // The bitmap map is cleared first. Each distinct image URI is then put with a null
                // placeholder before its Glide request, so an image shared by several cues is
                // requested only once. For example, three cues on one sprite and two on another
                // start two loads.
                thumbnailBitmapCache.getBitmaps().clear();
                Iterator<ThumbnailEntry> it = thumbnailIndex2.getEntries().iterator();
                while (it.hasNext()) {
                    ThumbnailEntry next = it.next();
                    if (!thumbnailBitmapCache.getBitmaps().containsKey(next.getImageUri())) {
                        thumbnailBitmapCache.getBitmaps().put(next.getImageUri(), null);
                        // Glide's memory and disk caches are skipped for these loads, so the
                        // decoded bitmap is held only through the loader's map. ThumbnailTarget is
                        // given the cache and the entry that started the load.
                        Glide.with(context).asBitmap().load(next.getImageUri()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new ThumbnailTarget(thumbnailBitmapCache, next));
                    }
                }
            }
        }
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.type) {
            case 0: {
                // A true value on profile B stops play-when-ready and hides the controller. False,
                // null and other profiles change nothing.
                VideoPlayerVodFragment videoPlayerVodFragment = this.fragment;
                Boolean bool = (Boolean) obj;
                if (bool != null && bool.booleanValue() && videoPlayerVodFragment.isProfileB()) {
                    CustomExoPlayerView customExoPlayerView = (CustomExoPlayerView) videoPlayerVodFragment.findCachedViewById(R.id.playerView);
                    Player player = customExoPlayerView == null ? null : customExoPlayerView.getPlayer();
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    CustomExoPlayerView customExoPlayerView2 = (CustomExoPlayerView) videoPlayerVodFragment.findCachedViewById(R.id.playerView);
                    if (customExoPlayerView2 != null) {
                        customExoPlayerView2.hideController();
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                // Takes the first audio track with isSelected set. With no list or no selected
                // track nothing changes. Otherwise the track goes to applyAudioTrack and then to
                // selectCastAudio, in that order.
                VideoPlayerVodFragment videoPlayerVodFragment2 = this.fragment;
                List list = (List) obj;
                if (list != null) {
                    Iterator it = list.iterator();
                    Object selected;
                    while (true) {
                        if (!it.hasNext()) {
                            selected = null;
                            break;
                        }
                        selected = it.next();
                        if (((Audio) selected).isSelected()) {
                            break;
                        }
                    }
                    Audio audio = (Audio) selected;
                    if (audio == null) {
                        return;
                    }
                    videoPlayerVodFragment2.applyAudioTrack(audio);
                    videoPlayerVodFragment2.selectCastAudio(audio);
                    return;
                }
                return;
            }
            case 2: {
                // UI event dispatch by eventName. The hashCode switch with an equals check is
                // Java's string-switch pattern, so an unknown name, or one that collides on hash
                // but differs in text, does nothing, and so does a null name. ErrorType and
                // ErrorMessage are read up front, and a value that is not a String becomes null.
                VideoPlayerVodFragment videoPlayerVodFragment3 = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                Object obj2 = eventProperties.params.get("ErrorType");
                String str = null;
                String str2 = obj2 instanceof String ? (String) obj2 : null;
                Object obj3 = eventProperties.params.get("ErrorMessage");
                String str3 = obj3 instanceof String ? (String) obj3 : null;
                String str4 = eventProperties.eventName;
                if (str4 != null) {
                    switch (str4.hashCode()) {
                        case -2110141518:
                            // Ping rescheduling. The previous timer is cancelled first, so at most
                            // one ping is pending. A new Timer then runs SessionTokenTimerTask
                            // once, after 60000 ms (60 s), with the same event passed along.
                            if (str4.equals("ui/player/qnet_ping_interval")) {
                                Timer timer = videoPlayerVodFragment3.progressTimer;
                                if (timer != null) {
                                    timer.cancel();
                                }
                                FragmentActivity activity = videoPlayerVodFragment3.getActivity();
                                DorviVioActivity dorviVioActivity = activity instanceof DorviVioActivity ? (DorviVioActivity) activity : null;
                                // No new ping is scheduled while casting, or when the host is not
                                // a DorviVioActivity. The field then still refers to the cancelled
                                // timer.
                                if (dorviVioActivity != null && !dorviVioActivity.isCastConnected()) {
                                    Timer timer2 = new Timer();
                                    videoPlayerVodFragment3.progressTimer = timer2;
                                    timer2.schedule(new SessionTokenTimerTask(eventProperties, videoPlayerVodFragment3), 60000L);
                                    break;
                                }
                            }
                            break;
                        case -1822740104:
                            // Closes the fragment's dialogs, hides the buffering animation on
                            // profile B only, and hides the player controller.
                            if (str4.equals("ui/dismiss_dialog")) {
                                videoPlayerVodFragment3.dismissDialogs();
                                if (videoPlayerVodFragment3.isProfileB()) {
                                    LottieAnimationView lottieAnimationView = (LottieAnimationView) videoPlayerVodFragment3.findCachedViewById(R.id.exo_buffering);
                                    if (lottieAnimationView != null) {
                                        ViewAnimationUtils.hide(lottieAnimationView);
                                    }
                                }
                                CustomExoPlayerView customExoPlayerView3 = (CustomExoPlayerView) videoPlayerVodFragment3.findCachedViewById(R.id.playerView);
                                if (customExoPlayerView3 != null) {
                                    customExoPlayerView3.hideController();
                                    break;
                                }
                            }
                            break;
                        case -1581059116:
                            if (str4.equals("ui/require_login")) {
                                // action_from is passed on only when it is a String; any other
                                // value, or none, gives playWithDefaults an empty string.
                                Object obj4 = eventProperties.params.get("action_from");
                                if (obj4 instanceof String) {
                                    str = (String) obj4;
                                }
                                VideoPlayerVodFragment.playWithDefaults(videoPlayerVodFragment3, str == null ? "" : str, null, null, "");
                                break;
                            }
                            break;
                        case -1328571995:
                            // Resolving the package id: a non-zero Integer package_id wins.
                            // Otherwise the first package id comes from playableLiveData in
                            // episode mode and from playableDataLiveData outside it, and is 0 when
                            // there are no packages or the id is null. For example, package_id 0
                            // with packages [42, 7] gives 42.
                            if (str4.equals("ui/payment_navigate")) {
                                Object obj5 = eventProperties.params.get("package_id");
                                Integer num = obj5 instanceof Integer ? (Integer) obj5 : null;
                                int next_package_info;
                                if (num != null && num.intValue() != 0) {
                                    next_package_info = num;
                                } else if (videoPlayerVodFragment3.getViewModel().isEpisodeMode) {
                                    PlayableData data = videoPlayerVodFragment3.getViewModel().playableLiveData.getValue();
                                    List<dorvivio.phim.tv.shared.models.player.Package> packageList;
                                    Integer firstPackageId;
                                    if (data != null && (packageList = data.getPackages()) != null && !packageList.isEmpty()
                                            && (firstPackageId = packageList.get(0).getId()) != null) {
                                        next_package_info = firstPackageId;
                                    } else {
                                        next_package_info = 0;
                                    }
                                } else {
                                    PlayableData data2 = videoPlayerVodFragment3.getViewModel().playableDataLiveData.getValue();
                                    List<dorvivio.phim.tv.shared.models.player.Package> packageList2;
                                    Integer firstPackageId2;
                                    if (data2 != null && (packageList2 = data2.getPackages()) != null && !packageList2.isEmpty()
                                            && (firstPackageId2 = packageList2.get(0).getId()) != null) {
                                        next_package_info = firstPackageId2;
                                    } else {
                                        next_package_info = 0;
                                    }
                                }
                                Object obj6 = eventProperties.params.get("navigate_type");
                                // NAVIGATE_ACTION carries a profile-dependent action id: the
                                // version-B details pop action on profile B, the player pop action
                                // on other profiles.
                                int i11 = videoPlayerVodFragment3.isProfileB() ? R.id.action_detailsFragmentVersionB_pop_including_detailsFragment : R.id.action_paymentSuccessFragment_pop_including_playerFragment;
                                Pair[] pairArr = new Pair[4];
                                // contentId and sequenceId fall back to the view model's current
                                // content and episode ids when they are absent or not Strings.
                                Object obj7 = eventProperties.params.get("contentId");
                                String str5 = obj7 instanceof String ? (String) obj7 : null;
                                if (str5 == null) {
                                    str5 = videoPlayerVodFragment3.getViewModel().currentContentId;
                                }
                                pairArr[0] = new Pair<>("DETAIL_ID", str5);
                                Object obj8 = eventProperties.params.get("sequenceId");
                                String str6 = obj8 instanceof String ? (String) obj8 : null;
                                if (str6 == null) {
                                    str6 = videoPlayerVodFragment3.getViewModel().currentEpisodeId;
                                }
                                pairArr[1] = new Pair<>("EPISODE_ID", str6);
                                pairArr[2] = new Pair<>("NAVIGATE_ACTION", Integer.valueOf(i11));
                                pairArr[3] = new Pair<>("PACKAGE_ITEM_ID", Integer.valueOf(next_package_info));
                                Bundle bundleC = BundleKt.bundleOf(pairArr);
                                PaymentRouter paymentRouter = PaymentRouter.INSTANCE;
                                // The router is initialised with the nav controller, context,
                                // network type and preferences before the popup type and arguments
                                // are set. routeByPopupType runs last and uses all of them.
                                // navigate_type is passed on as is, whatever its type.
                                paymentRouter.init(NavHostFragment.findNavController(videoPlayerVodFragment3), videoPlayerVodFragment3.getContext(), NetworkUtils.INSTANCE.getNetworkType(videoPlayerVodFragment3.getContext()), videoPlayerVodFragment3.getPreferenceStorage());
                                paymentRouter.setPopupType(obj6);
                                paymentRouter.setNavArgs(bundleC);
                                paymentRouter.routeByPopupType();
                                break;
                            }
                            break;
                        case -1226851843:
                            if (str4.equals("ui/player/hide_endscreen")) {
                                // Only clears the endless-suggestion end screen; no playback state
                                // changes here.
                                videoPlayerVodFragment3.clearEndlessSuggestion();
                                break;
                            }
                            break;
                        case -1219455937:
                            if (str4.equals("ui/show_error_player")) {
                                // Releases the player and dismisses the bottom panel. It then
                                // calls openPlayer with the premiere category for premieres, or
                                // the VOD category when the payment banner is allowed, and neither
                                // otherwise. The error type and message default to API_DETAIL and
                                // API ERROR. NETWORK_ERROR is sent whenever an events emitter
                                // exists.
                                videoPlayerVodFragment3.release();
                                BaseDialog baseDialog = videoPlayerVodFragment3.getBottomPanelFragment();
                                if (baseDialog != null) {
                                    baseDialog.dismiss();
                                }
                                if (videoPlayerVodFragment3.isPremiere) {
                                    VideoPlayerVodFragment.openPlayer(videoPlayerVodFragment3, "", true, "cat_error_premiere", null, null, str2 == null ? "API_DETAIL" : str2, str3 == null ? "API ERROR" : str3);
                                } else if (videoPlayerVodFragment3.isPaymentBannerAllowed()) {
                                    VideoPlayerVodFragment.openPlayer(videoPlayerVodFragment3, "", true, "cat_error_vod", null, null, str2 == null ? "API_DETAIL" : str2, str3 == null ? "API ERROR" : str3);
                                }
                                PlayerControls playerControls = videoPlayerVodFragment3.getEventsEmitter();
                                if (playerControls != null) {
                                    playerControls.play("Network connection may caused issue", "NETWORK_ERROR", null, false, "");
                                    break;
                                }
                            }
                            break;
                        case -1025408832:
                            if (str4.equals("ui/show_toast")) {
                                // message may be a string resource id (an Integer resolved with
                                // getString) or literal text. Any other type shows no toast.
                                Object obj9 = eventProperties.params.get("message");
                                if (obj9 instanceof Integer) {
                                    videoPlayerVodFragment3.showToast(videoPlayerVodFragment3.getString(((Number) obj9).intValue()));
                                    break;
                                } else if (obj9 instanceof String) {
                                    videoPlayerVodFragment3.showToast((String) obj9);
                                    break;
                                }
                            }
                            break;
                        case -386154422:
                            if (str4.equals("ui/player/final_watch_session")) {
                                videoPlayerVodFragment3.trackFinalWatchSession();
                                break;
                            }
                            break;
                        case -380925547:
                            // Only shows the buffering animation. ui/dismiss_dialog hides it
                            // again, but only on profile B.
                            if (str4.equals("ui/show_loading")) {
                                LottieAnimationView lottieAnimationView2 = (LottieAnimationView) videoPlayerVodFragment3.findCachedViewById(R.id.exo_buffering);
                                if (lottieAnimationView2 != null) {
                                    lottieAnimationView2.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                            break;
                        case 1287914568:
                            if (str4.equals("ui/player/qnet_close_player")) {
                                // After release, the timer is cancelled and progressTimer set to
                                // null, so no ping stays scheduled. The concurrent-screen dialog
                                // with HBO_PROVIDER_LIMIT and an empty list is shown only when no
                                // ConcurrentScreenDialog is already attached under that tag, so
                                // repeated events don't stack dialogs.
                                videoPlayerVodFragment3.release();
                                Timer timer3 = videoPlayerVodFragment3.progressTimer;
                                if (timer3 != null) {
                                    timer3.cancel();
                                }
                                videoPlayerVodFragment3.progressTimer = null;
                                Fragment fragmentI = videoPlayerVodFragment3.getChildFragmentManager().findFragmentByTag("ConcurrentScreenDialog");
                                if (!(fragmentI != null && (fragmentI instanceof ConcurrentScreenDialog))) {
                                    videoPlayerVodFragment3.showConcurrentScreenDialog("HBO_PROVIDER_LIMIT", new ArrayList<>());
                                    break;
                                }
                            }
                            break;
                        case 2108450255:
                            if (str4.equals("ui/show_dialog")) {
                                // Existing dialogs are dismissed first in every case. A
                                // dialog_type that is not a String stops there. REPORT_THANK_YOU
                                // gets its own dialog. Every other type opens a PopupDialog in the
                                // right panel.
                                videoPlayerVodFragment3.dismissDialogs();
                                Object obj10 = eventProperties.params.get("dialog_type");
                                Object obj11 = eventProperties.params.get("package_id");
                                if (obj10 instanceof String) {
                                    String str7 = (String) obj10;
                                    if (Intrinsics.areEqual(str7, "REPORT_THANK_YOU")) {
                                        videoPlayerVodFragment3.showReportThankYouDialog();
                                        break;
                                    } else {
                                        Integer num2 = obj11 instanceof Integer ? (Integer) obj11 : null;
                                        Object obj12 = eventProperties.params.get("contentId");
                                        String str8 = obj12 instanceof String ? (String) obj12 : null;
                                        Object obj13 = eventProperties.params.get("sequenceId");
                                        String str9 = obj13 instanceof String ? (String) obj13 : null;
                                        int packageId;
                                        // A missing or non-Integer package_id falls back to the
                                        // first package id of the current playable data, taken
                                        // from the episode or non-episode source, or 0. Unlike
                                        // ui/payment_navigate, an explicit 0 is kept here.
                                        if (num2 == null) {
                                            if (videoPlayerVodFragment3.getViewModel().isEpisodeMode) {
                                                PlayableData data = videoPlayerVodFragment3.getViewModel().playableLiveData.getValue();
                                                List<dorvivio.phim.tv.shared.models.player.Package> packageList;
                                                dorvivio.phim.tv.shared.models.player.Package firstPackage;
                                                Integer firstPackageId;
                                                if (data != null && (packageList = data.getPackages()) != null
                                                        && (firstPackage = CollectionsKt.firstOrNull(packageList)) != null && (firstPackageId = firstPackage.getId()) != null) {
                                                    packageId = firstPackageId;
                                                } else {
                                                    packageId = 0;
                                                }
                                            } else {
                                                PlayableData data = videoPlayerVodFragment3.getViewModel().playableDataLiveData.getValue();
                                                List<dorvivio.phim.tv.shared.models.player.Package> packageList;
                                                dorvivio.phim.tv.shared.models.player.Package firstPackage;
                                                Integer firstPackageId;
                                                if (data != null && (packageList = data.getPackages()) != null
                                                        && (firstPackage = CollectionsKt.firstOrNull(packageList)) != null && (firstPackageId = firstPackage.getId()) != null) {
                                                    packageId = firstPackageId;
                                                } else {
                                                    packageId = 0;
                                                }
                                            }
                                        } else {
                                            packageId = num2;
                                        }
                                        // The popup is stored as the right panel, its listener and
                                        // type are set, and it is then shown through
                                        // getRightPanelFragment. PaymentCallback receives the
                                        // content id, sequence id, resolved package id and dialog
                                        // type.
                                        PopupDialog popupDialog = PopupDialog.newInstance(Boolean.FALSE, null, null, null, null, null, str8, str9);
                                        videoPlayerVodFragment3.setRightPanelFragment(popupDialog);
                                        popupDialog.listener = new PaymentCallback(videoPlayerVodFragment3, str8, str9, packageId, str7);
                                        popupDialog.setPopupType(str7);
                                        DialogFragment rightPanel = videoPlayerVodFragment3.getRightPanelFragment();
                                        if (rightPanel != null) {
                                            rightPanel.show(videoPlayerVodFragment3.getChildFragmentManager(), "");
                                        }
                                        // Locks the orientation to whichever one the fragment is
                                        // in now; without an orientation manager the lock is
                                        // skipped.
                                        if (videoPlayerVodFragment3.isLandscape()) {
                                            OrientationManager orientationManager = videoPlayerVodFragment3.getOrientationManager();
                                            if (orientationManager != null) {
                                                orientationManager.lockLandscape();
                                            }
                                        } else {
                                            OrientationManager orientationManager2 = videoPlayerVodFragment3.getOrientationManager();
                                            if (orientationManager2 != null) {
                                                orientationManager2.lockPortrait();
                                            }
                                        }
                                        // The overlay flag is cleared and artwork loaded with
                                        // false. The dialog_revise_payment_loaded event is tracked
                                        // with the same package id the callback received.
                                        videoPlayerVodFragment3.getViewModel().isOverlayViewShow.setValue(false);
                                        videoPlayerVodFragment3.loadArtwork(false);
                                        videoPlayerVodFragment3.trackUserEvent(str7, "dialog_revise_payment_loaded", packageId);
                                        break;
                                    }
                                }
                            }
                            break;
                        case 2122697414:
                            if (str4.equals("ui/player/hide_overlay")) {
                                // Hides the right-hand frame, removes the child fragment and
                                // clears isAutoPlay. Playback resumes only when isAdShown()
                                // returns true.
                                FrameLayout frameLayout = (FrameLayout) videoPlayerVodFragment3.findCachedViewById(R.id.frRight);
                                if (frameLayout != null) {
                                    ViewAnimationUtils.hide(frameLayout);
                                }
                                videoPlayerVodFragment3.removeChildFragment();
                                videoPlayerVodFragment3.isAutoPlay = false;
                                if (videoPlayerVodFragment3.isAdShown()) {
                                    videoPlayerVodFragment3.resumePlayback();
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                return;
            }
            case 3: {
                VideoPlayerVodFragment videoPlayerVodFragment4 = this.fragment;
                // Completion is tracked only on profile B with a title bound for playback and more
                // than 0 ms played, so an unstarted session is never reported complete.
                if (videoPlayerVodFragment4.isProfileB() && videoPlayerVodFragment4.getViewModel().playableLiveData.getValue() != null && videoPlayerVodFragment4.getTotalPlayedDuration().get() > 0L) {
                    videoPlayerVodFragment4.trackVideoCompleted();
                    return;
                }
                return;
            }
            case 4: {
                // A non-null string always pauses. Null also pauses unless isAdShown() is true, in
                // which case playback resumes instead.
                VideoPlayerVodFragment videoPlayerVodFragment5 = this.fragment;
                String str10 = (String) obj;
                if (str10 != null || !videoPlayerVodFragment5.isAdShown()) {
                    videoPlayerVodFragment5.pausePlayback();
                    return;
                } else {
                    videoPlayerVodFragment5.resumePlayback();
                    return;
                }
            }
            case 5: {
                // On profile B a true value resumes playback only when the play URL is null or
                // empty. When a URL is set, nothing happens here.
                VideoPlayerVodFragment videoPlayerVodFragment6 = this.fragment;
                Boolean bool2 = (Boolean) obj;
                if (bool2 != null && bool2.booleanValue() && videoPlayerVodFragment6.isProfileB()) {
                    String playUrl = videoPlayerVodFragment6.getViewModel().playUrlLiveData.getValue();
                    if (playUrl == null || playUrl.length() == 0) {
                        videoPlayerVodFragment6.resumePlayback();
                        return;
                    }
                    return;
                }
                return;
            }
            case 6: {
                // Handles a Details update. The player logo is loaded at most once per fragment,
                // and for every type except 3 the tracking session is reset and open_content is
                // sent.
                VideoPlayerVodFragment videoPlayerVodFragment7 = this.fragment;
                Details details = (Details) obj;
                if (details != null) {
                    if (details.getPlayerLogo().length() > 0) {
                        // getContentId2 holds the loaded logo URL. Once set it blocks reloading,
                        // so a later Details with a different logo keeps showing the first one.
                        if (videoPlayerVodFragment7.getContentId2().length() == 0) {
                            videoPlayerVodFragment7.setContentId2(details.getPlayerLogo());
                            ImageView imageView = (ImageView) videoPlayerVodFragment7.findCachedViewById(R.id.imgLogo);
                            if (imageView != null) {
                                Glide.with(imageView.getContext()).load(videoPlayerVodFragment7.getContentId2()).into(new PosterTarget(videoPlayerVodFragment7, imageView));
                            }
                        }
                    }
                    // Details of type 3 send neither the session reset nor the screen event; only
                    // the logo step above applies to them.
                    if (details.getType() != 3) {
                        EventProperties eventProperties2 = new EventProperties();
                        Map<String, Object> params = eventProperties2.params;
                        params.put("content_id", details.getId());
                        params.put("content_title", details.getTitle());
                        String contentType;
                        // Type codes map to content_type names, and unknown codes give an empty
                        // string. For example, 4 gives "episode" and 9 gives "".
                        switch (details.getType()) {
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
                            default:
                                contentType = "";
                                break;
                        }
                        params.put("content_type", contentType);
                        // isVip equal to 1 is reported as svod; every other value is reported as
                        // avod.
                        params.put("video_play_type", details.isVip() == 1 ? "svod" : "avod");
                        params.put("video_season_name", details.getShowName());
                        // The session reset receives the content params map. The screen event is
                        // then built separately with screen_name video_details and the same id,
                        // title and type.
                        TrackingSession.INSTANCE.resetSession(eventProperties2.params);
                        EventProperties screenProperties = new EventProperties();
                        Map<String, Object> screenParams = screenProperties.params;
                        screenParams.put("screen_name", "video_details");
                        screenParams.put("content_id", details.getId());
                        screenParams.put("content_title", details.getTitle());
                        String screenContentType;
                        switch (details.getType()) {
                            case -2:
                                screenContentType = "artist";
                                break;
                            case 0:
                                screenContentType = "livestream";
                                break;
                            case 1:
                                screenContentType = "movie";
                                break;
                            case 2:
                                screenContentType = "show";
                                break;
                            case 3:
                                screenContentType = "season";
                                break;
                            case 4:
                                screenContentType = "episode";
                                break;
                            case 5:
                                screenContentType = "channel";
                                break;
                            case 6:
                                screenContentType = "trailer";
                                break;
                            case 7:
                                screenContentType = "epg";
                                break;
                            default:
                                screenContentType = "";
                                break;
                        }
                        screenParams.put("content_type", screenContentType);
                        // Sent as "open_content", as the fragment sends it.
                        screenProperties.eventName = "open_content";
                        videoPlayerVodFragment7.firebaseAnalyticHelper.trackEvent(screenProperties);
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                // Takes the first quality profile with getSelected set. Its readable name goes
                // into the quality label, then the profile goes to applyPlayerProfile and
                // selectCastQuality. With no selection nothing changes.
                VideoPlayerVodFragment videoPlayerVodFragment8 = this.fragment;
                List list2 = (List) obj;
                if (list2 != null) {
                    Iterator it2 = list2.iterator();
                    Object selected;
                    while (true) {
                        if (!it2.hasNext()) {
                            selected = null;
                            break;
                        }
                        selected = it2.next();
                        if (((PlayerProfile) selected).getSelected()) {
                            break;
                        }
                    }
                    PlayerProfile playerProfile = (PlayerProfile) selected;
                    if (playerProfile == null) {
                        return;
                    }
                    TextView textView4 = (TextView) videoPlayerVodFragment8.findCachedViewById(R.id.tv_quality);
                    if (textView4 != null) {
                        textView4.setText(playerProfile.getReadableName());
                    }
                    videoPlayerVodFragment8.applyPlayerProfile(playerProfile);
                    videoPlayerVodFragment8.selectCastQuality(playerProfile);
                    return;
                }
                return;
            }
            case 8: {
                // Takes the first selected speed and applies it as the playback speed with pitch
                // 1.0. If no speed is selected, or the player view or player is missing, the
                // change is skipped silently.
                VideoPlayerVodFragment videoPlayerVodFragment9 = this.fragment;
                List list3 = (List) obj;
                if (list3 != null) {
                    Iterator it3 = list3.iterator();
                    Object selected;
                    while (true) {
                        if (!it3.hasNext()) {
                            selected = null;
                            break;
                        }
                        selected = it3.next();
                        if (((PlayerSpeed) selected).getSelected()) {
                            break;
                        }
                    }
                    PlayerSpeed playerSpeed = (PlayerSpeed) selected;
                    if (playerSpeed == null) {
                        return;
                    }
                    PlaybackParameters playbackParameters = new PlaybackParameters(playerSpeed.getValue(), 1.0f);
                    CustomExoPlayerView customExoPlayerView4 = (CustomExoPlayerView) videoPlayerVodFragment9.findCachedViewById(R.id.playerView);
                    if (customExoPlayerView4 == null) {
                        return;
                    }
                    Player player2 = customExoPlayerView4.getPlayer();
                    if (player2 == null) {
                        return;
                    }
                    player2.setPlaybackParameters(playbackParameters);
                    return;
                }
                return;
            }
            case 9: {
                // Tracking configuration. Old logs are dropped first. The save and push intervals
                // come from the record, or 0 when the record or value is null, each with its
                // factory. The watch is attached, and startTracking runs last, so tracking starts
                // with the new settings.
                VideoPlayerVodFragment videoPlayerVodFragment10 = this.fragment;
                TrackingWatch trackingWatch = (TrackingWatch) obj;
                if (trackingWatch != null) {
                    videoPlayerVodFragment10.progressLogger.logs.clear();
                    ProgressTrackingManager<LogContentProgress> progressLogger = videoPlayerVodFragment10.progressLogger;
                    TrackRecord record = trackingWatch.getRecord();
                    long saveTime;
                    Long recordSaveTime;
                    if (record != null && (recordSaveTime = record.getSaveTime()) != null) {
                        saveTime = recordSaveTime;
                    } else {
                        saveTime = 0L;
                    }
                    progressLogger.setSaveInterval(saveTime, new ContentProgressFactory(videoPlayerVodFragment10));
                    TrackRecord record2 = trackingWatch.getRecord();
                    long pushTime;
                    Long recordPushTime;
                    if (record2 != null && (recordPushTime = record2.getPushTime()) != null) {
                        pushTime = recordPushTime;
                    } else {
                        pushTime = 0L;
                    }
                    progressLogger.setPushInterval(pushTime, new WatchTrackingSender(videoPlayerVodFragment10));
                    videoPlayerVodFragment10.progressLogger.setTrackingWatch(trackingWatch);
                    videoPlayerVodFragment10.progressLogger.startTracking();
                    return;
                }
                return;
            }
            case 10: {
                // Details for the bound title. Notifies the view model, clears isActivityPaused,
                // runs the extra setup for non-HBO content, syncs the intro page index on profile
                // B, clears any endless suggestion, and refreshes both title views.
                VideoPlayerVodFragment videoPlayerVodFragment11 = this.fragment;
                Details details2 = (Details) obj;
                if (details2 != null) {
                    videoPlayerVodFragment11.getViewModel().onDetailsLoaded();
                    videoPlayerVodFragment11.isActivityPaused = false;
                    // Content counts as HBO when its DRM service is "hbo" or its first package's text
                    // id is "hbo". Only non-HBO content gets the extra setup.
                    boolean isHboContent;
                    if (!Intrinsics.areEqual(details2.getDrmServiceName(), "hbo")) {
                        List<dorvivio.phim.tv.shared.models.player.Package> packageList = details2.getPackages();
                        String textId;
                        dorvivio.phim.tv.shared.models.player.Package firstPackage;
                        if (packageList != null && (firstPackage = CollectionsKt.firstOrNull(packageList)) != null) {
                            textId = firstPackage.getTextId();
                        } else {
                            textId = null;
                        }
                        isHboContent = Intrinsics.areEqual(textId, "hbo");
                    } else {
                        isHboContent = true;
                    }
                    if (!isHboContent) {
                        videoPlayerVodFragment11.setupNonHboContent();
                    }
                    if (videoPlayerVodFragment11.isProfileB()) {
                        videoPlayerVodFragment11.getIntroMessageViewModel().getSelectedIndex().setValue(details2.getRangePageIndex());
                    }
                    if (videoPlayerVodFragment11.endlessSuggestionFragment != null) {
                        videoPlayerVodFragment11.clearEndlessSuggestion();
                    }
                    // The title and replay-title views get the same text, computed from the
                    // profile and the current orientation.
                    TextView textView5 = (AppCompatTextView) videoPlayerVodFragment11.findCachedViewById(R.id.tvPlayerTitle);
                    if (textView5 != null) {
                        textView5.setText(videoPlayerVodFragment11.getViewModel().getTitleText(videoPlayerVodFragment11.isProfileB(), videoPlayerVodFragment11.isLandscape()));
                    }
                    TextView textView6 = (AppCompatTextView) videoPlayerVodFragment11.findCachedViewById(R.id.tvPlayerTitleReplay);
                    if (textView6 != null) {
                        textView6.setText(videoPlayerVodFragment11.getViewModel().getTitleText(videoPlayerVodFragment11.isProfileB(), videoPlayerVodFragment11.isLandscape()));
                    }
                    // Only episodes (type 4) load the logo and send tracking in this branch. The
                    // season name comes from seasonDetailsLiveData, not from these details, and is
                    // null when that value is absent.
                    if (details2.getType() == 4) {
                        if (details2.getPlayerLogo().length() > 0) {
                            if (videoPlayerVodFragment11.getContentId2().length() == 0) {
                                videoPlayerVodFragment11.setContentId2(details2.getPlayerLogo());
                                ImageView imageView2 = (ImageView) videoPlayerVodFragment11.findCachedViewById(R.id.imgLogo);
                                if (imageView2 != null) {
                                    Glide.with(imageView2.getContext()).load(videoPlayerVodFragment11.getContentId2()).into(new PosterTarget(videoPlayerVodFragment11, imageView2));
                                }
                            }
                        }
                        EventProperties eventProperties3 = new EventProperties();
                        Map<String, Object> params = eventProperties3.params;
                        params.put("content_id", details2.getId());
                        params.put("content_title", details2.getTitle());
                        String contentType;
                        switch (details2.getType()) {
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
                            default:
                                contentType = "";
                                break;
                        }
                        params.put("content_type", contentType);
                        params.put("video_play_type", details2.isVip() == 1 ? "svod" : "avod");
                        Details seasonDetails = videoPlayerVodFragment11.getViewModel().seasonDetailsLiveData.getValue();
                        params.put("video_season_name", seasonDetails == null ? null : seasonDetails.getShowName());
                        TrackingSession.INSTANCE.resetSession(eventProperties3.params);
                        EventProperties screenProperties = new EventProperties();
                        Map<String, Object> screenParams = screenProperties.params;
                        screenParams.put("screen_name", "video_details");
                        screenParams.put("content_id", details2.getId());
                        screenParams.put("content_title", details2.getTitle());
                        String screenContentType;
                        switch (details2.getType()) {
                            case -2:
                                screenContentType = "artist";
                                break;
                            case 0:
                                screenContentType = "livestream";
                                break;
                            case 1:
                                screenContentType = "movie";
                                break;
                            case 2:
                                screenContentType = "show";
                                break;
                            case 3:
                                screenContentType = "season";
                                break;
                            case 4:
                                screenContentType = "episode";
                                break;
                            case 5:
                                screenContentType = "channel";
                                break;
                            case 6:
                                screenContentType = "trailer";
                                break;
                            case 7:
                                screenContentType = "epg";
                                break;
                            default:
                                screenContentType = "";
                                break;
                        }
                        screenParams.put("content_type", screenContentType);
                        // Sent as "open_content", as the fragment sends it.
                        screenProperties.eventName = "open_content";
                        videoPlayerVodFragment11.firebaseAnalyticHelper.trackEvent(screenProperties);
                    }
                    // On profile B, when trial play or trial duration is missing and the play URL
                    // is set but empty, artwork is loaded. A null URL does nothing here, unlike
                    // case 5, which treats null and empty alike.
                    if ((!videoPlayerVodFragment11.getViewModel().canPlayTrial() || !videoPlayerVodFragment11.getViewModel().hasTrialDuration()) && videoPlayerVodFragment11.isProfileB()) {
                        String playUrl = videoPlayerVodFragment11.getViewModel().playUrlLiveData.getValue();
                        if (playUrl != null && playUrl.length() == 0) {
                            videoPlayerVodFragment11.loadArtwork(true);
                        }
                    }
                }
                return;
            }
            case 11: {
                VideoPlayerVodFragment videoPlayerVodFragment12 = this.fragment;
                String str11 = (String) obj;
                if (str11 != null) {
                    // A non-empty link starts the play-link coroutine (SubscribeUiDelayCoroutine)
                    // tied to the fragment's scope. An empty link dismisses the bottom panel and
                    // reports EMPTY_LINK, and a null value is ignored.
                    if (str11.length() > 0) {
                        MainCoroutineDispatcher dispatcher = Dispatchers.getMain();
                        // The coroutine is built with 0L, the fragment and the link, and launched
                        // on the main dispatcher in the fragment's lifecycle scope. The scope
                        // cancels it when that lifecycle is destroyed.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(videoPlayerVodFragment12), dispatcher, CoroutineStart.DEFAULT, (scope, continuation) -> new SubscribeUiDelayCoroutine(0L, videoPlayerVodFragment12, str11).invoke(scope, continuation));
                        return;
                    }
                    BaseDialog baseDialog2 = videoPlayerVodFragment12.getBottomPanelFragment();
                    if (baseDialog2 != null) {
                        baseDialog2.dismiss();
                    }
                    PlayerControls playerControls2 = videoPlayerVodFragment12.getEventsEmitter();
                    if (playerControls2 != null) {
                        playerControls2.play("Link play is empty", "EMPTY_LINK", null, false, "");
                        return;
                    }
                    return;
                }
                return;
            }
            case 12:
                // Type 12 delegates to applyPlayableData, which holds the playable-status logic.
                applyPlayableData(obj);
                return;
            case 13: {
                // Takes the first subtitle with isSelected set and applies it with true. It goes
                // to selectCastTrack only when it has a non-null id.
                VideoPlayerVodFragment videoPlayerVodFragment13 = this.fragment;
                List list4 = (List) obj;
                if (list4 != null) {
                    Iterator it4 = list4.iterator();
                    Object selected;
                    while (true) {
                        if (!it4.hasNext()) {
                            selected = null;
                            break;
                        }
                        selected = it4.next();
                        if (((Subtitle) selected).isSelected()) {
                            break;
                        }
                    }
                    Subtitle subtitle = (Subtitle) selected;
                    if (subtitle == null) {
                        return;
                    }
                    videoPlayerVodFragment13.setSubtitle(subtitle, true);
                    String id2 = subtitle.getId();
                    if (id2 == null) {
                        return;
                    }
                    videoPlayerVodFragment13.selectCastTrack(id2);
                    return;
                }
                return;
            }
            default: {
                // Any other type handles a session-play response. Code 0 with a countdown of at
                // least 1 s installs and starts a ResumeCountdownTimer. Code 2 triggers
                // checkConcurrentSession. Any other code, a null result or a countdown below 1
                // does nothing.
                VideoPlayerVodFragment videoPlayerVodFragment14 = this.fragment;
                BaseResp baseResp = (BaseResp) obj;
                if (baseResp != null) {
                    if (baseResp.getCode() == 0) {
                        SessionPlayResp sessionPlayResp = (SessionPlayResp) baseResp.getResult();
                        if (sessionPlayResp != null) {
                            int countdownBySec = sessionPlayResp.getCountdownBySec();
                            if (countdownBySec >= 1) {
                                // The old countdown is cancelled before the new one is assigned,
                                // so only one timer runs. The long cast applies before the
                                // multiplication, avoiding int overflow; for example, 90 s gives
                                // 90000 ms.
                                videoPlayerVodFragment14.getViewModel().cancelCountDown();
                                videoPlayerVodFragment14.getViewModel().countDownTimer = new ResumeCountdownTimer(videoPlayerVodFragment14, (long) countdownBySec * 1000);
                                CountDownTimer countDownTimer = videoPlayerVodFragment14.getViewModel().countDownTimer;
                                if (countDownTimer != null) {
                                    countDownTimer.start();
                                }
                            }
                        }
                    } else if (baseResp.getCode() == 2) {
                        videoPlayerVodFragment14.checkConcurrentSession();
                    }
                    return;
                }
                return;
            }
        }
    }
}
