/*
 * Turns LiveData updates and RxJava ticks into actions on the live TV player fragment. One class
 * serves many observers: each instance stores a `kind` and a fragment, and `onChanged` branches on
 * `kind` to read the value as the type that branch expects. The branches cover error events, pause
 * and resume, controller display, the socket overlay, channel and EPG changes, new play URLs and
 * session results. They start or stop playback, timers, ads and tracking through that fragment and
 * its view model. `accept` instead refreshes the elapsed-time label of the DVR window on each
 * tick.
 */
package app.livetv.callbacks;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

import app.concurrent.ConcurrentScreenDialog;
import io.reactivex.disposables.Disposable;
import app.remoteconfig.CacheHolder;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
import app.tasks.ActionRunnable;
import app.common2.PlayerListener;
import app.ui.AndroidUtils;
import app.timeunit.DateTimeUtils;
import app.tracking2.TrackingSession;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.TextViewLiveTvAddWatchFav;
import dorvivio.phim.tv.shared.models.LiveTVChannel;
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp;
import dorvivio.phim.tv.shared.models.configs.ConfigPersonalizationFlow;
import dorvivio.phim.tv.shared.models.configs.ConfigUserFlow;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.AdsModel;
import dorvivio.phim.tv.shared.models.linkplay.ListUrl;
import dorvivio.phim.tv.shared.models.live.SocketConfigs;
import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle;
import dorvivio.phim.tv.shared.models.live.channel.LiveTvPlayerTrackingInfo;
import dorvivio.phim.tv.shared.models.live.epg.EpgData;
import dorvivio.phim.tv.shared.models.socket.CancelPlayerData;
import dorvivio.phim.tv.shared.models.socket.FingerPrintData;
import dorvivio.phim.tv.shared.models.socket.SocketServerMessage;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;
import dorvivio.phim.tv.v2.DorviVioActivity;

/**
 * Implements both Observer and Consumer so one object can be registered with LiveData or
 * subscribed to an Rx stream. Its `kind` must match the type of value the source emits, or the
 * cast inside the matching branch fails.
 */
public final class LiveTvEventHandler implements Observer, Consumer {
    /**
     * Selects the branch of `onChanged`. The values 0 to 13 each have their own case. Any other
     * value, negative ones included, falls to the default branch, which expects a BaseResp.
     */
    public final int kind;
    /**
     * Every branch reads and writes state on this fragment: its view model, timers, overlay holder
     * and views.
     */
    public final LiveTvPlayerFragment fragment;

    public LiveTvEventHandler(LiveTvPlayerFragment fragment, int kind) {
        this.kind = kind;
        // The switch has only a default arm, so every `kind` stores the fragment in the same way.
        switch (kind) {
            default:
                this.fragment = fragment;
                return;
        }
    }

    /**
     * Called for each tick of an Rx stream; the tick value itself is not read. If either DVR
     * position still holds the sentinel value, the label is left unchanged. A position of zero or
     * less shows "00:00". Otherwise the elapsed time is the current position minus the window
     * start. For example, start 1000 and current 61000 give 60000, which is formatted with the
     * fragment's shared builder and formatter.
     */
    @Override
    public void accept(Object it) {
        LiveTvPlayerFragment frag = this.fragment;
        Long tick = (Long) it;
        int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(frag, "this$0");
        if (frag.dvrWindow.getStartPosition() != -9223372036854775807L && frag.dvrWindow.getCurrentPosition() != -9223372036854775807L) {
            if (frag.dvrWindow.getCurrentPosition() <= 0L) {
                TextView textView = (TextView) frag.findViewCached(R.id.dvr_position);
                if (textView != null) {
                    textView.setText("00:00");
                }
            } else {
                // The label shows time relative to the start of the DVR window, not the absolute
                // playback position.
                long elapsed = frag.dvrWindow.getCurrentPosition() - frag.dvrWindow.getStartPosition();
                DateTimeUtils dateUtils = DateTimeUtils.INSTANCE;
                String formatElapsedTime = dateUtils.formatElapsedTime(frag.formatBuilder, frag.formatter, elapsed);
                TextView textView2 = (TextView) frag.findViewCached(R.id.dvr_position);
                if (textView2 != null) {
                    textView2.setText(formatElapsedTime);
                }
            }
        }
    }

    /**
     * Branches on `kind` and casts `it` to the type that branch observes. A mismatched source
     * therefore throws ClassCastException, except where the value is null.
     */
    @Override
    public void onChanged(Object it) {
        switch (this.kind) {
            // Handles player-level events carried by EventProperties. An event name of null, or
            // one not listed below, does nothing.
            case 0: {
                LiveTvPlayerFragment frag = this.fragment;
                EventProperties eventProperties = (EventProperties) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag, "this$0");
                // "error_type" and "ErrorType" are two separate keys. The first gives the error
                // type shown to the user; the second gives the source that decides between SOCKET
                // and PLAYER. A missing message becomes an empty string.
                Object errorTypeValue = eventProperties.params.get("error_type");
                String errorType = errorTypeValue instanceof String ? (String) errorTypeValue : null;
                Object errorMessageValue = eventProperties.params.get("error_message");
                String errorMessage = errorMessageValue instanceof String ? (String) errorMessageValue : null;
                if (errorMessage == null) {
                    errorMessage = "";
                }
                Object sourceValue = eventProperties.params.get("ErrorType");
                String errorSource = sourceValue instanceof String ? (String) sourceValue : null;
                String eventName = eventProperties.eventName;
                if (eventName != null) {
                    switch (eventName) {
                        // Cancels any earlier ping timer first, so repeated events keep a single
                        // pending task.
                        case "ui/player/qnet_ping_interval": {
                            Timer timer = frag.progressTimer;
                            if (timer != null) {
                                timer.cancel();
                            }
                            FragmentActivity activity = frag.getActivity();
                            DorviVioActivity dorviVioActivity = activity instanceof DorviVioActivity ? (DorviVioActivity) activity : null;
                            // While the host activity is casting, no new task is scheduled. The
                            // old timer is still cancelled above, but the field keeps pointing at
                            // it.
                            if (dorviVioActivity != null && !dorviVioActivity.isCasting()) {
                                frag.progressTimer = new Timer();
                                // `Timer.schedule` with a single delay runs the task once, 60000
                                // ms (60 s) after this event. A later ping event restarts the
                                // countdown.
                                frag.progressTimer.schedule(new SessionTokenTask(eventProperties, frag), 60000L);
                            }
                            break;
                        }
                        case "ui/show_error_player":
                            frag.setControllerVisible(false);
                            frag.trackLiveCompleted();
                            // The source argument is "SOCKET" only when the ErrorType parameter
                            // equals "SOCKET". Any other value, including null, reports "PLAYER".
                            frag.showPlayerErrorDialog("", true, "cat_error_livetv", errorType, !Intrinsics.areEqual(errorSource, "SOCKET") ? "PLAYER" : "SOCKET", errorMessage);
                            break;
                        // Stops the stream because a concurrent-screen limit was reached.
                        case "ui/player/qnet_close_player": {
                            Fragment findFragmentByTag = frag.getChildFragmentManager().findFragmentByTag("ConcurrentScreenDialog");
                            // The dialog is looked up by tag, so a repeated close event does not
                            // stack a second ConcurrentScreenDialog. The fixed limit code is
                            // passed with an empty list, and the poster group is shown in place of
                            // the player.
                            if (!(findFragmentByTag != null && findFragmentByTag instanceof ConcurrentScreenDialog)) {
                                frag.showConcurrentDialog("HBO_PROVIDER_LIMIT", new ArrayList<>());
                                frag.setControllerVisible(false);
                                View group = (Group) frag.findViewCached(R.id.grPoster);
                                if (group != null) {
                                    group.setVisibility(View.VISIBLE);
                                }
                            }
                            // Tracking completion and cancelling the timer happen even when the
                            // dialog was already open. Nulling the field lets the ping branch
                            // later start a fresh timer.
                            frag.trackLiveCompleted();
                            Timer timer3 = frag.progressTimer;
                            if (timer3 != null) {
                                timer3.cancel();
                            }
                            frag.progressTimer = null;
                            break;
                        }
                        case "ui/show_error_player_root": {
                            frag.setControllerVisible(false);
                            frag.trackLiveCompleted();
                            String string = frag.getString(R.string.drm_device_not_support_rooted);
                            String string2 = frag.getString(R.string.drm_device_not_support_rooted);
                            Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.drm_device_not_support_rooted)");
                            // The same rooted-device string is used for both the message and the
                            // detail text. "ROOTED" is reported as the error source.
                            frag.showPlayerError(R.drawable.ic_player_error, string, errorType, "ROOTED", string2);
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
            // Only Boolean.TRUE resumes playback. False and null both pause.
            case 1: {
                LiveTvPlayerFragment frag2 = this.fragment;
                Boolean bool = (Boolean) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag2, "this$0");
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    frag2.resumePlayback();
                } else {
                    frag2.pausePlayback();
                }
                return;
            }
            // Matches two event names exactly. Besides changing fragment playback, it forwards
            // pause and resume to the player view so its surface follows the same state.
            case 2: {
                LiveTvPlayerFragment frag3 = this.fragment;
                EventProperties eventProperties2 = (EventProperties) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag3, "this$0");
                if (eventProperties2 == null) {
                    return;
                }
                String eventName = eventProperties2.eventName;
                if (Intrinsics.areEqual(eventName, "ui/player/livetv_pause")) {
                    frag3.pausePlayback();
                    PlayerView playerView = (CustomExoPlayerView) frag3.findViewCached(R.id.vodPlayerView);
                    if (playerView != null) {
                        playerView.onPause();
                    }
                } else if (Intrinsics.areEqual(eventName, "ui/player/livetv_replay")) {
                    frag3.resumePlayback();
                    PlayerView playerView2 = (CustomExoPlayerView) frag3.findViewCached(R.id.vodPlayerView);
                    if (playerView2 != null) {
                        playerView2.onResume();
                    }
                }
                return;
            }
            // A true value keeps the controller on screen: a show timeout of zero or less makes
            // ExoPlayer's PlayerView keep the controller until it is hidden explicitly.
            // Hide-on-touch is turned off, and the controller is shown at once.
            case 3: {
                LiveTvPlayerFragment frag4 = this.fragment;
                Boolean showControlNoScrim = (Boolean) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag4, "this$0");
                Intrinsics.checkNotNullExpressionValue(showControlNoScrim, "it");
                if (showControlNoScrim.booleanValue()) {
                    PlayerView playerView3 = frag4.getPlayerView();
                    if (playerView3 != null) {
                        playerView3.setControllerShowTimeoutMs(0);
                    }
                    PlayerView playerView4 = frag4.getPlayerView();
                    if (playerView4 != null) {
                        playerView4.setControllerHideOnTouch(false);
                    }
                    PlayerView vodPlayerView = (CustomExoPlayerView) frag4.findViewCached(R.id.vodPlayerView);
                    if (vodPlayerView != null) {
                        vodPlayerView.showController();
                    }
                } else {
                    // `configureController` restores the normal controller settings before hiding
                    // it, so the next touch behaves as usual again.
                    frag4.configureController();
                    PlayerView vodPlayerView = (CustomExoPlayerView) frag4.findViewCached(R.id.vodPlayerView);
                    if (vodPlayerView != null) {
                        vodPlayerView.hideController();
                    }
                }
                return;
            }
            // Only Boolean.TRUE acts. The progress timer is stopped and then started again, so no
            // older timer keeps running alongside the new one.
            case 4: {
                LiveTvPlayerFragment frag5 = this.fragment;
                Boolean bool2 = (Boolean) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag5, "this$0");
                if (Intrinsics.areEqual(bool2, Boolean.TRUE)) {
                    frag5.cancelProgressTimer();
                    LiveTvViewModel liveTvViewModel = frag5.viewModel;
                    if (liveTvViewModel != null) {
                        LiveData liveData = liveTvViewModel.getLiveChannel();
                        if (liveData != null) {
                            LiveTVChannel channel = (LiveTVChannel) liveData.getValue();
                            if (channel != null) {
                                LiveTvViewModel liveTvViewModel2 = frag5.viewModel;
                                // When the view model reports the current channel as restricted,
                                // `isFirstLoad` is raised again before the timer restarts. When
                                // any link in the chain is null, the flag is left as it is.
                                if (liveTvViewModel2 != null && liveTvViewModel2.isKplusRestricted(channel)) {
                                    LiveTvViewModel liveTvViewModel3 = frag5.viewModel;
                                    if (liveTvViewModel3 != null) {
                                        liveTvViewModel3.isFirstLoad = true;
                                    }
                                }
                            }
                        }
                    }
                    frag5.startProgressTimer();
                }
                return;
            }
            // Creates the socket overlay holder on the first non-null config. A null config
            // releases the overlay.
            case 5: {
                LiveTvPlayerFragment frag6 = this.fragment;
                SocketConfigs socketConfigs = (SocketConfigs) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag6, "this$0");
                if (socketConfigs != null) {
                    // The holder is built only once, while none exists and the fragment has a
                    // Handler. Later configs do not update an existing holder, and with no Handler
                    // nothing is built.
                    if (frag6.overlayHolder == null && frag6.getHandler() != null) {
                        LiveTvHolder liveTvHolder = new LiveTvHolder();
                        FrameLayout overlay = (FrameLayout) frag6.findViewCached(R.id.flOverlay);
                        CustomExoPlayerView playerView5 = (CustomExoPlayerView) frag6.findViewCached(R.id.vodPlayerView);
                        Handler handler = frag6.getHandler();
                        liveTvHolder.setSocketConfigs(socketConfigs);
                        liveTvHolder.setContainer(overlay);
                        liveTvHolder.setPlayerView(playerView5);
                        liveTvHolder.setHandler(handler);
                        frag6.overlayHolder = liveTvHolder;
                    }
                } else {
                    // A null config tears the overlay down, so the next non-null config can build
                    // a fresh holder.
                    frag6.releaseOverlay();
                }
                return;
            }
            // Handles socket server messages. Fingerprint data and cancel-player data are checked
            // independently, and the message is ignored if it is null.
            case 6: {
                LiveTvPlayerFragment frag7 = this.fragment;
                SocketServerMessage socketServerMessage = (SocketServerMessage) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag7, "this$0");
                LiveTvHolder liveTvHolder2 = frag7.overlayHolder;
                // Fingerprint data is acted on only when an overlay holder exists. It is posted to
                // the holder's Handler so the overlay work runs on that Handler's thread, not
                // inside this callback.
                if (liveTvHolder2 != null && socketServerMessage != null) {
                    Object data = socketServerMessage.getData();
                    if (data != null && (data instanceof FingerPrintData)) {
                        FingerPrintData fingerPrintData = (FingerPrintData) data;
                        Handler handler2 = liveTvHolder2.getHandler();
                        if (handler2 != null) {
                            handler2.post(new ActionRunnable(liveTvHolder2, fingerPrintData));
                        }
                    }
                }
                // Cancel messages stop playback even when no overlay holder exists.
                if (socketServerMessage != null) {
                    Object data2 = socketServerMessage.getData();
                    if (data2 != null && (data2 instanceof CancelPlayerData)) {
                        frag7.setControllerVisible(false);
                        frag7.trackLiveCompleted();
                        String reason = ((CancelPlayerData) data2).getTypeMsg();
                        int hashCode = reason.hashCode();
                        // Each hash match is confirmed with equals, so only the exact strings
                        // "limit-epg", "limit-stream" and "block-account" lead to action. The
                        // first two map to error codes 405 and 429; any other reason only stops
                        // the controls and tracking.
                        if (hashCode != -1985129235) {
                            if (hashCode != 1298912722) {
                                if (hashCode == 1743189002 && reason.equals("limit-epg")) {
                                    frag7.handleErrorCode(405);
                                }
                            } else if (reason.equals("limit-stream")) {
                                frag7.handleErrorCode(429);
                            }
                        } else if (reason.equals("block-account")) {
                            // The socket is disconnected only when socket configs currently hold a
                            // value. Either way, the loading state is cleared.
                            LiveTvViewModel liveTvViewModel3 = frag7.viewModel;
                            if (liveTvViewModel3 != null) {
                                LiveData liveData = liveTvViewModel3.getSocketConfigs();
                                if (liveData != null && (SocketConfigs) liveData.getValue() != null) {
                                    LiveTvViewModel liveTvViewModel4 = frag7.viewModel;
                                    if (liveTvViewModel4 != null) {
                                        liveTvViewModel4.disconnectSocket(null);
                                    }
                                }
                            }
                            LiveTvViewModel liveTvViewModel5 = frag7.viewModel;
                            if (liveTvViewModel5 != null) {
                                liveTvViewModel5.updateLoadingChannel(false);
                            }
                            // Publishes a global expired-login event through the shared
                            // CacheHolder, so code outside this fragment can react to the blocked
                            // account.
                            CacheHolder cacheHolder = CacheHolder.INSTANCE;
                            EventProperties eventProperties3 = new EventProperties();
                            eventProperties3.eventName = "global_event/expired_login";
                            cacheHolder.store(eventProperties3);
                        }
                    }
                }
                return;
            }
            // Runs whenever the channel bundle changes; the value itself is not read. It stops the
            // controls, closes tracking for the current stream and releases the overlay.
            case 7: {
                LiveTvPlayerFragment frag8 = this.fragment;
                ChannelBundle channelBundle = (ChannelBundle) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag8, "this$0");
                frag8.setControllerVisible(false);
                frag8.trackLiveCompleted();
                frag8.releaseOverlay();
                return;
            }
            // Reacts to a Boolean. A non-null value refreshes the live UI and resets the window
            // brightness. Then true selects the large cast image and false the small one.
            case 8: {
                LiveTvPlayerFragment frag9 = this.fragment;
                Boolean bool3 = (Boolean) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag9, "this$0");
                if (bool3 != null) {
                    bool3.booleanValue();
                    frag9.updateLiveUi();
                    WindowManager.LayoutParams layoutParams = frag9.requireActivity().getWindow().getAttributes();
                    Intrinsics.checkNotNullExpressionValue(layoutParams, "requireActivity().window.attributes");
                    // A screenBrightness of -1 lets the window fall back to the system's
                    // brightness instead of an override. The player view is then flagged so the
                    // next brightness gesture starts fresh.
                    layoutParams.screenBrightness = -1.0f;
                    frag9.requireActivity().getWindow().setAttributes(layoutParams);
                    CustomExoPlayerView vodPlayerView = (CustomExoPlayerView) frag9.findViewCached(R.id.vodPlayerView);
                    if (vodPlayerView != null) {
                        vodPlayerView.setFirstBrightnessGesture(true);
                    }
                }
                Intrinsics.checkNotNullExpressionValue(bool3, "it");
                if (bool3.booleanValue()) {
                    frag9.setCastImageLarge();
                } else {
                    frag9.setCastImageSmall();
                }
                return;
            }
            // Plays the favourite button's Lottie animation: add-to-tick for true, tick-to-add for
            // false. Null does nothing. The animation is replaced before each play, so each change
            // runs the matching transition once.
            case 9: {
                LiveTvPlayerFragment frag10 = this.fragment;
                Boolean bool6 = (Boolean) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag10, "this$0");
                if (bool6 == null) {
                    return;
                }
                bool6.booleanValue();
                if (bool6.booleanValue()) {
                    TextViewLiveTvAddWatchFav textViewLiveTvAddWatchFav = (TextViewLiveTvAddWatchFav) frag10.findViewCached(R.id.btn_add_to_fav);
                    if (textViewLiveTvAddWatchFav != null) {
                        LottieAnimationView lottieAnimationView = (LottieAnimationView) textViewLiveTvAddWatchFav.findCachedView(R.id.animIconAdd);
                        if (lottieAnimationView != null) {
                            lottieAnimationView.setAnimation(R.raw.add_to_tick);
                        }
                        LottieAnimationView lottieAnimationView2 = (LottieAnimationView) textViewLiveTvAddWatchFav.findCachedView(R.id.animIconAdd);
                        if (lottieAnimationView2 != null) {
                            lottieAnimationView2.playAnimation();
                        }
                    }
                } else {
                    TextViewLiveTvAddWatchFav textViewLiveTvAddWatchFav2 = (TextViewLiveTvAddWatchFav) frag10.findViewCached(R.id.btn_add_to_fav);
                    if (textViewLiveTvAddWatchFav2 != null) {
                        LottieAnimationView lottieAnimationView3 = (LottieAnimationView) textViewLiveTvAddWatchFav2.findCachedView(R.id.animIconAdd);
                        if (lottieAnimationView3 != null) {
                            lottieAnimationView3.setAnimation(R.raw.tick_to_add);
                        }
                        LottieAnimationView lottieAnimationView4 = (LottieAnimationView) textViewLiveTvAddWatchFav2.findCachedView(R.id.animIconAdd);
                        if (lottieAnimationView4 != null) {
                            lottieAnimationView4.playAnimation();
                        }
                    }
                }
                return;
            }
            // Handles a channel switch. Null values are ignored. Catch-up is turned off first, so
            // the new channel starts as live.
            case 10: {
                LiveTvPlayerFragment frag11 = this.fragment;
                LiveTVChannel liveTVChannel = (LiveTVChannel) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag11, "this$0");
                if (liveTVChannel == null) {
                    return;
                }
                LiveTvViewModel liveTvViewModel6 = frag11.viewModel;
                if (liveTvViewModel6 != null) {
                    liveTvViewModel6.setCatchup(false);
                }
                // For a channel the view model reports as restricted, any cast session is stopped
                // and the media route button is hidden. Every other channel shows the button.
                if (liveTvViewModel6 != null && liveTvViewModel6.isKplusRestricted(liveTVChannel)) {
                    FragmentActivity activity = frag11.getActivity();
                    DorviVioActivity dorviVioActivity = activity instanceof DorviVioActivity ? (DorviVioActivity) activity : null;
                    if (dorviVioActivity != null) {
                        dorviVioActivity.stopCasting();
                    }
                    frag11.setMediaRouteVisible(false);
                } else {
                    frag11.setMediaRouteVisible(true);
                }
                LiveTvViewModel liveTvViewModel7 = frag11.viewModel;
                LiveTvPlayerTrackingInfo trackingInfo;
                // The previously tracked channel id must be read before `trackingInfo.update`
                // below. Otherwise it would always equal the new id, and the seek view's tag would
                // never be cleared on a switch.
                String trackedChannelId = (liveTvViewModel7 == null || (trackingInfo = liveTvViewModel7.trackingInfo) == null) ? null : trackingInfo.getChannelId();
                if (trackedChannelId != null && trackedChannelId.length() != 0) {
                    LiveTvViewModel liveTvViewModel8 = frag11.viewModel;
                    LiveTvPlayerTrackingInfo trackingInfo2;
                    String trackedChannelId2 = (liveTvViewModel8 == null || (trackingInfo2 = liveTvViewModel8.trackingInfo) == null) ? null : trackingInfo2.getChannelId();
                    // A switch to a different channel clears the live-seek view's tag. An empty
                    // tracked id, as on first load, leaves it unchanged.
                    if (!Intrinsics.areEqual(trackedChannelId2, liveTVChannel.getId())) {
                        View liveSeek = frag11.findViewCached(R.id.vLiveSeek);
                        if (liveSeek != null) {
                            liveSeek.setTag("");
                        }
                    }
                }
                LiveTvViewModel liveTvViewModel9 = frag11.viewModel;
                if (liveTvViewModel9 != null) {
                    LiveTvPlayerTrackingInfo trackingInfo3 = liveTvViewModel9.trackingInfo;
                    if (trackingInfo3 != null) {
                        trackingInfo3.update(liveTVChannel.getId(), liveTVChannel.getTitle(), liveTVChannel.getTrackingLabel(), liveTVChannel.getPermission());
                    }
                }
                LiveTvViewModel liveTvViewModel10 = frag11.viewModel;
                // A new playback session is started only when no session refresh is in progress.
                // The old session timer is cancelled first so two timers never run for one
                // fragment.
                if (liveTvViewModel10 != null && !liveTvViewModel10.isRefreshingSession) {
                    liveTvViewModel10.cancelSessionTimer();
                    frag11.initSession();
                }
                frag11.trackLiveCompleted();
                // Tracking for the previous stream is completed first, then the played-seconds
                // counter restarts at zero for the new channel.
                frag11.playedSeconds.set(0L);
                frag11.updateEpgInfo();
                frag11.loadOverlayLogo(liveTVChannel.getPlayerLogo());
                frag11.loadChannelThumb(liveTVChannel.getImageLink());
                frag11.updatePlayButton(liveTVChannel.getPermission());
                // The channel's permission value is passed to the shared error-code handler, which
                // decides whether playback may go on.
                frag11.handleErrorCode(liveTVChannel.getPermission());
                FragmentActivity activity2 = frag11.getActivity();
                DorviVioActivity dorviVioActivity2 = activity2 instanceof DorviVioActivity ? (DorviVioActivity) activity2 : null;
                // While casting, the cast image follows the full-screen state: large only when
                // isFullScreen is exactly TRUE, small for false or null.
                if (dorviVioActivity2 != null && dorviVioActivity2.isCasting()) {
                    LiveTvViewModel liveTvViewModel12 = frag11.viewModel;
                    if (liveTvViewModel12 != null && Boolean.TRUE.equals(liveTvViewModel12.isFullScreen().getValue())) {
                        frag11.setCastImageLarge();
                    } else {
                        frag11.setCastImageSmall();
                    }
                }
                return;
            }
            // A non-null EPG value refreshes the programme info; null is ignored.
            case 11: {
                LiveTvPlayerFragment frag12 = this.fragment;
                EpgData epgData = (EpgData) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag12, "this$0");
                if (epgData != null) {
                    frag12.updateEpgInfo();
                }
                return;
            }
            // Handles a new play URL. In order, it updates DVR state, resets the tracking session,
            // configures the player, decides on autoplay, may start a pre-roll ad, reports the
            // channel as watched and finally releases the ads loader.
            case 12: {
                LiveTvPlayerFragment frag13 = this.fragment;
                String url = (String) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag13, "this$0");
                LiveTvViewModel liveTvViewModel13 = frag13.viewModel;
                if (liveTvViewModel13 != null) {
                    String playUrl = liveTvViewModel13.getPlayUrl().getValue();
                    // isDvr is taken from the current playUrl value, not from the url
                    // argument. It is true only when that URL contains "?dvr" and catch-up is not
                    // playing.
                    liveTvViewModel13.isDvr = (playUrl != null && playUrl.contains("?dvr")) && !liveTvViewModel13.isCatchup();
                }
                LiveTvViewModel liveTvViewModel14 = frag13.viewModel;
                // Entering DVR mode sets the window start back to the sentinel and disposes the
                // running DVR subscription. Until the start is set again, `accept` leaves the
                // position label unchanged.
                if (liveTvViewModel14 != null && liveTvViewModel14.isDvr) {
                    frag13.dvrWindowStart = -9223372036854775807L;
                    Disposable disposable = frag13.disposable2;
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
                frag13.updateLiveUi();
                // Builds the parameters that start a new tracking session: channel id and title,
                // whether the channel has ads, and the play type. Each value is read from the view
                // model's current channel, and id and title become null when it is missing.
                EventProperties eventProperties4 = new EventProperties();
                Map<String, Object> params = eventProperties4.params;
                LiveTvViewModel liveTvViewModel15 = frag13.viewModel;
                LiveData idLiveData;
                LiveTVChannel idChannel;
                params.put("livetv_id", (liveTvViewModel15 == null || (idLiveData = liveTvViewModel15.getLiveChannel()) == null || (idChannel = (LiveTVChannel) idLiveData.getValue()) == null) ? null : idChannel.getId());
                LiveTvViewModel liveTvViewModel16 = frag13.viewModel;
                LiveData titleLiveData;
                LiveTVChannel titleChannel;
                params.put("livetv_title", (liveTvViewModel16 == null || (titleLiveData = liveTvViewModel16.getLiveChannel()) == null || (titleChannel = (LiveTVChannel) titleLiveData.getValue()) == null) ? null : titleChannel.getTitle());
                LiveTvViewModel liveTvViewModel17 = frag13.viewModel;
                LiveData adsLiveData;
                LiveTVChannel adsChannel;
                Collection channelAds = (liveTvViewModel17 == null || (adsLiveData = liveTvViewModel17.getLiveChannel()) == null || (adsChannel = (LiveTVChannel) adsLiveData.getValue()) == null) ? null : adsChannel.getAds();
                // "has_ads" is false both when the ad list is null and when it is empty.
                params.put("has_ads", !(channelAds == null || channelAds.isEmpty()));
                LiveTvViewModel liveTvViewModel18 = frag13.viewModel;
                LiveData typeLiveData;
                LiveTVChannel typeChannel;
                Integer type;
                // Only a play type of exactly 1 counts as "svod". Null, a missing channel or any
                // other number gives "avod".
                boolean isSvod = liveTvViewModel18 != null && (typeLiveData = liveTvViewModel18.getLiveChannel()) != null && (typeChannel = (LiveTVChannel) typeLiveData.getValue()) != null && (type = typeChannel.getPlayType()) != null && type.intValue() == 1;
                params.put("livetv_play_type", isSvod ? "svod" : "avod");
                TrackingSession trackingSession = TrackingSession.INSTANCE;
                trackingSession.resetSession(eventProperties4.params);
                // Content type, ads tag and media tag are all null when the view model or its
                // current channel is missing. Autoplay is always enabled here.
                frag13.setVideoUrl(url);
                LiveTvViewModel liveTvViewModel19 = frag13.viewModel;
                LiveData contentLiveData;
                LiveTVChannel contentChannel;
                frag13.setContentType((liveTvViewModel19 == null || (contentLiveData = liveTvViewModel19.getLiveChannel()) == null || (contentChannel = (LiveTVChannel) contentLiveData.getValue()) == null) ? null : liveTvViewModel19.resolveStreamFormat());
                LiveTvViewModel liveTvViewModel20 = frag13.viewModel;
                LiveData adsTagLiveData;
                LiveTVChannel adsTagChannel;
                frag13.setAdsTag((liveTvViewModel20 == null || (adsTagLiveData = liveTvViewModel20.getLiveChannel()) == null || (adsTagChannel = (LiveTVChannel) adsTagLiveData.getValue()) == null) ? null : adsTagChannel.getAdsTag());
                LiveTvViewModel liveTvViewModel21 = frag13.viewModel;
                LiveData mediaTagLiveData;
                LiveTVChannel mediaTagChannel;
                frag13.setMediaTag((liveTvViewModel21 == null || (mediaTagLiveData = liveTvViewModel21.getLiveChannel()) == null || (mediaTagChannel = (LiveTVChannel) mediaTagLiveData.getValue()) == null) ? null : mediaTagChannel.getMediaTag());
                frag13.setAutoPlay(true);
                // A null or empty URL stops here, before session release, ads and watched
                // reporting. The empty-link dialog appears only when the channel's permission
                // equals 206; for any other permission the method returns silently.
                if (url == null || url.length() == 0) {
                    boolean noPermission = false;
                    LiveTvViewModel liveTvViewModel22 = frag13.viewModel;
                    if (liveTvViewModel22 != null) {
                        LiveData liveData = liveTvViewModel22.getLiveChannel();
                        if (liveData != null) {
                            LiveTVChannel channel3 = (LiveTVChannel) liveData.getValue();
                            if (channel3 != null) {
                                Integer permission = channel3.getPermission();
                                if (permission != null && permission.intValue() == 206) {
                                    noPermission = true;
                                }
                            }
                        }
                    }
                    if (noPermission) {
                        LiveTvViewModel liveTvViewModel23 = frag13.viewModel;
                        if (liveTvViewModel23 != null) {
                            liveTvViewModel23.setPlayerProps(null);
                        }
                        frag13.showPlayerErrorDialog("", true, "cat_error_livetv", "EMPTY_LINK", "EMPTY_LINK", "EMPTY_LINK");
                    }
                    return;
                }
                // Reads the guest-flow switch from remote config. A missing config or a missing
                // personalization section counts as disabled.
                ConfigUserFlow configUserFlow = frag13.getRemoteConfigs().getValue("config_user_flow", ConfigUserFlow.class);
                ConfigPersonalizationFlow personalizationFlow;
                boolean personalizationEnabled;
                if (configUserFlow != null && (personalizationFlow = configUserFlow.getConfigPersonalizationFlow()) != null) {
                    personalizationEnabled = personalizationFlow.getGuestFlowEnable();
                } else {
                    personalizationEnabled = false;
                }
                LiveTvViewModel liveTvViewModel24 = frag13.viewModel;
                // `keepSession` is a one-shot flag. It skips releasing the session for this URL
                // only and is then cleared, so the next URL releases the session unless the flag
                // is set again.
                if (liveTvViewModel24 != null && !liveTvViewModel24.keepSession) {
                    frag13.releaseSession();
                }
                LiveTvViewModel liveTvViewModel25 = frag13.viewModel;
                if (liveTvViewModel25 != null) {
                    liveTvViewModel25.keepSession = false;
                }
                // Playback starts on ready only when autoplay is not blocked and either the guest
                // flow is off or the user is logged in. For example: not blocked, flow on, logged
                // out gives false; flow off gives true regardless of login.
                frag13.setPlayWhenReady((liveTvViewModel25 == null || !liveTvViewModel25.isAutoPlayBlocked)
                        && (!personalizationEnabled || personalizationEnabled && frag13.getPreferenceStorage().isLoggedIn()));
                LiveTvViewModel liveTvViewModel26 = frag13.viewModel;
                LiveData listLiveData;
                LiveTVChannel listChannel;
                List<AdsModel> ads = (liveTvViewModel26 == null || (listLiveData = liveTvViewModel26.getLiveChannel()) == null || (listChannel = (LiveTVChannel) listLiveData.getValue()) == null) ? null : listChannel.getAds();
                CharSequence label = null;
                // The current navigation destination's label names the ad placement. It is read
                // only while the fragment is attached, and an empty string is used when no label
                // is found.
                if (frag13.isAdded()) {
                    androidx.navigation.NavBackStackEntry backStackEntry = NavHostFragment.findNavController(frag13).getCurrentBackStackEntry();
                    androidx.navigation.NavDestination destination;
                    if (backStackEntry != null && (destination = backStackEntry.getDestination()) != null) {
                        label = destination.getLabel();
                    }
                }
                if (label == null) {
                    label = "";
                }
                FragmentActivity activity5 = frag13.getActivity();
                DorviVioActivity dorviVioActivity3 = activity5 instanceof DorviVioActivity ? (DorviVioActivity) activity5 : null;
                boolean startAds;
                // Not casting means ads may start. No DorviVioActivity means no ads. While casting,
                // ads start only if the cast device is not already playing this channel or
                // programme.
                if (dorviVioActivity3 != null && !dorviVioActivity3.isCasting()) {
                    startAds = true;
                } else if (dorviVioActivity3 == null || !dorviVioActivity3.isCasting()) {
                    startAds = false;
                } else {
                    FragmentActivity activity6 = frag13.getActivity();
                    DorviVioActivity dorviVioActivity4 = activity6 instanceof DorviVioActivity ? (DorviVioActivity) activity6 : null;
                    String castChannelId = "";
                    String castEpgId = "";
                    if (dorviVioActivity4 != null) {
                        // a failure while reading the channel id also skips reading the EPG id
                        try {
                            MediaInfo mediaInfo = dorviVioActivity4.getCastMediaInfo();
                            if (mediaInfo != null) {
                                JSONObject customData = mediaInfo.getCustomData();
                                if (customData != null) {
                                    // The custom-data keys are the lower-case forms "channel_id"
                                    // and "epg_id". JSONObject.getString throws when a key is
                                    // absent, and that lands in the catch below.
                                    String channelKey = "CHANNEL_ID".toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(channelKey, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                                    String channelValue = customData.getString(channelKey);
                                    if (channelValue != null) {
                                        castChannelId = channelValue;
                                    }
                                }
                            }
                            MediaInfo mediaInfo2 = dorviVioActivity4.getCastMediaInfo();
                            if (mediaInfo2 != null) {
                                JSONObject customData2 = mediaInfo2.getCustomData();
                                if (customData2 != null) {
                                    String epgKey = "EPG_ID".toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(epgKey, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                                    String epgValue = customData2.getString(epgKey);
                                    if (epgValue != null) {
                                        castEpgId = epgValue;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // the cast device is already playing this channel or programme
                    boolean alreadyCasting = false;
                    // Case one: the cast device shows the same channel with no EPG id. It counts
                    // as already casting only while the phone is not in catch-up. For example,
                    // cast "A" with EPG "" while channel "A" is live means no ads.
                    if (castChannelId.length() > 0) {
                        LiveTvViewModel currentViewModel = frag13.viewModel;
                        LiveData currentLiveData;
                        LiveTVChannel currentChannel;
                        String currentChannelId = (currentViewModel == null || (currentLiveData = currentViewModel.getLiveChannel()) == null || (currentChannel = (LiveTVChannel) currentLiveData.getValue()) == null) ? null : currentChannel.getId();
                        if (Intrinsics.areEqual(castChannelId, currentChannelId) && castEpgId.length() == 0) {
                            LiveTvViewModel catchupViewModel = frag13.viewModel;
                            if (catchupViewModel != null && !catchupViewModel.isCatchup()) {
                                alreadyCasting = true;
                            }
                        }
                    }
                    // Case two: same channel with an EPG id. It counts as already casting when
                    // that id equals the view model's current EPG id. For example, cast "A"/"E1"
                    // with current EPG "E1" means no ads, while "E2" lets ads start.
                    if (!alreadyCasting && castChannelId.length() > 0) {
                        LiveTvViewModel currentViewModel2 = frag13.viewModel;
                        LiveData currentLiveData2;
                        LiveTVChannel currentChannel2;
                        String currentChannelId2 = (currentViewModel2 == null || (currentLiveData2 = currentViewModel2.getLiveChannel()) == null || (currentChannel2 = (LiveTVChannel) currentLiveData2.getValue()) == null) ? null : currentChannel2.getId();
                        if (Intrinsics.areEqual(castChannelId, currentChannelId2) && castEpgId.length() > 0) {
                            LiveTvViewModel epgViewModel = frag13.viewModel;
                            alreadyCasting = Intrinsics.areEqual(epgViewModel == null ? null : epgViewModel.getCurrentEpgId(), castEpgId);
                        }
                    }
                    startAds = !alreadyCasting;
                }
                // Before any ad is requested, the player's volume is restored from the saved
                // value.
                if (startAds) {
                    PlayerView playerView6 = (CustomExoPlayerView) frag13.findViewCached(R.id.vodPlayerView);
                    Player player;
                    ExoPlayer.AudioComponent audioComponent;
                    // The player is cast to ExoPlayer to reach its audio component. With no player
                    // view or player, the volume is left unchanged.
                    if (playerView6 != null && (player = playerView6.getPlayer()) != null) {
                        audioComponent = ((ExoPlayer) player).getAudioComponent();
                    } else {
                        audioComponent = null;
                    }
                    if (audioComponent != null) {
                        audioComponent.setVolume(frag13.savedVolume);
                    }
                    // The ad repeat index restarts at zero for each new URL. The first ad whose
                    // position is exactly "pre" is the pre-roll; later "pre" entries are ignored.
                    if (ads != null) {
                        LiveTvViewModel adsViewModel = frag13.getLiveTvViewModel();
                        if (adsViewModel != null) {
                            adsViewModel.adRepeatIndex = 0;
                        }
                        AdsModel preRollAd = null;
                        Iterator<AdsModel> iterator = ads.iterator();
                        while (iterator.hasNext()) {
                            AdsModel candidate = iterator.next();
                            if (Intrinsics.areEqual(candidate.getPosition(), "pre")) {
                                preRollAd = candidate;
                                break;
                            }
                        }
                        if (preRollAd != null) {
                            Iterable<ListUrl> urls = preRollAd.getUrls();
                            Map<String, List<ListUrl>> urlsByKey;
                            if (urls == null) {
                                urlsByKey = null;
                            } else {
                                // Groups the pre-roll's URLs by key. LinkedHashMap keeps the keys
                                // in first-seen order. Ads are requested only when at least one
                                // URL exists.
                                urlsByKey = new LinkedHashMap<>();
                                for (ListUrl listUrl : urls) {
                                    String key = listUrl.getKey();
                                    List<ListUrl> group = urlsByKey.get(key);
                                    if (group == null) {
                                        group = new ArrayList<>();
                                        urlsByKey.put(key, group);
                                    }
                                    group.add(listUrl);
                                }
                            }
                            // Before the pre-roll starts, casting state is set off, content
                            // playback is paused and any previous IMA loader is released. The
                            // request starts at ad index 0, with a listener tied to the same label
                            // and ad.
                            if (!ads.isEmpty() && urlsByKey != null && !urlsByKey.isEmpty()) {
                                frag13.setCastingState(false);
                                frag13.pausePlayback();
                                ImaAdsLoader imaAdsLoader = frag13.imaAdsLoader;
                                if (imaAdsLoader != null) {
                                    imaAdsLoader.release();
                                }
                                frag13.requestAds(preRollAd, label, 0, frag13.createAdEventListener(label, preRollAd, 0));
                            } else if (dorviVioActivity3.isCasting()) {
                                frag13.updateCastState();
                            }
                        }
                    }
                }
                // Reports the current bundle as watched. The id is sent as a one-element JSON
                // array string; for example, id 42 becomes ["42"].
                LiveTvViewModel liveTvViewModel27 = frag13.viewModel;
                if (liveTvViewModel27 != null) {
                    ChannelBundle channelBundle2 = liveTvViewModel27.getChannelBundle().getValue();
                    Object bundleId = null;
                    if (channelBundle2 != null) {
                        bundleId = channelBundle2.getId();
                    }
                    if (bundleId != null) {
                        Disposable detailDisposable = liveTvViewModel27.detailDisposable;
                        if (detailDisposable != null) {
                            liveTvViewModel27.removeDisposable(detailDisposable);
                        }
                        // The previous request's Disposable is removed first, and the new one is
                        // both registered with the view model and kept in `detailDisposable`. At
                        // most one watched request stays tracked this way, and it is disposed
                        // along with the view model's other subscriptions.
                        Disposable subscribeWithResult = AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(liveTvViewModel27.getLiveTvApi().addWatchedLiveTv("[\"" + bundleId + "\"]")), new ResultSuccessCallback(liveTvViewModel27));
                        liveTvViewModel27.addDisposable(subscribeWithResult);
                        liveTvViewModel27.detailDisposable = subscribeWithResult;
                    }
                }
                // Runs on every path that reaches this point with a non-empty URL, after the ad
                // decision.
                frag13.releaseAdsLoader(frag13.imaAdsLoader);
                return;
            }
            // A non-null EPG value refreshes the whole live UI, not only the programme text as
            // kind 11 does.
            case 13: {
                LiveTvPlayerFragment frag14 = this.fragment;
                EpgData epgData2 = (EpgData) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag14, "this$0");
                if (epgData2 != null) {
                    frag14.updateLiveUi();
                }
                return;
            }
            // Handles the play-session response. Null responses are ignored, code 0 schedules the
            // next session refresh, code 2 signals a concurrent session, and any other code is
            // ignored.
            default: {
                LiveTvPlayerFragment frag15 = this.fragment;
                BaseResp baseResp = (BaseResp) it;
                int defaultValue = LiveTvPlayerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(frag15, "this$0");
                if (baseResp == null) {
                    return;
                }
                // A successful response always cancels the current session timer first, even when
                // no new timer follows.
                if (baseResp.getCode() == 0) {
                    SessionPlayResp sessionPlayResp = (SessionPlayResp) baseResp.getResult();
                    if (sessionPlayResp == null) {
                        return;
                    }
                    int interval = sessionPlayResp.getInterval();
                    LiveTvViewModel liveTvViewModel28 = frag15.viewModel;
                    if (liveTvViewModel28 != null) {
                        liveTvViewModel28.cancelSessionTimer();
                    }
                    // An interval below 1 leaves no session timer running.
                    if (interval >= 1) {
                        LiveTvViewModel liveTvViewModel29 = frag15.viewModel;
                        if (liveTvViewModel29 != null) {
                            // The interval is in seconds and is widened to long before being
                            // multiplied, so large values do not overflow int. For example, 30
                            // gives a 30000 ms countdown. The timer is stored in the view model
                            // before it is started, so a later cancelSessionTimer can stop it.
                            liveTvViewModel29.setSessionCountDownTimer(new StreamRefreshTimer(frag15, (long) interval * 1000));
                        }
                        LiveTvViewModel liveTvViewModel30 = frag15.viewModel;
                        if (liveTvViewModel30 == null) {
                            return;
                        }
                        CountDownTimer countDownTimer3 = liveTvViewModel30.getSessionCountDownTimer();
                        if (countDownTimer3 == null) {
                            return;
                        }
                        countDownTimer3.start();
                    }
                    return;
                }
                // Code 2 hands control to the fragment's concurrent-session handling.
                if (baseResp.getCode() == 2) {
                    frag15.handleConcurrentSession();
                }
                return;
            }
        }
    }
}
