/*
 * Handles fragment results for the VOD player with one listener class whose kind selects a
 * handler: end-screen actions, episode selection, or retry after a player error. Each handler
 * first checks that the request key matches and otherwise does nothing. The error handler checks
 * connectivity on a background thread and returns to the main looper before touching the fragment
 * or view model.
 */
package app.player.vod;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentResultListener;

import app.common2.PlayerListener;
import app.dispatch2.QnetSessionManager;
import app.tornetro.ui.EndscreenPlayerFragment;
import app.ui.AndroidUtils;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel;

public final class PlayerResultListener implements FragmentResultListener {
  public final int kind;
  public final VideoPlayerVodFragment fragment;

  public PlayerResultListener(VideoPlayerVodFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  @Override
  public final void onFragmentResult(String requestKey, Bundle result) {

    switch(kind) {
      case 0: {
        VideoPlayerVodFragment fragment = this.fragment;
        int i2 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        Intrinsics.checkNotNullParameter(result, "result");
        if (Intrinsics.areEqual(requestKey, EndscreenPlayerFragment.ENDSCREEN_PLAYER_RESULT)) {
            int int1 = result.getInt(EndscreenPlayerFragment.ENDSCREEN_RESULT_ACTION);
            // The literals 0 (exit) and 1 (mark error shown, clear endless suggestion) are tested
            // before the named play-video and intro constants. Any other action value does
            // nothing.
            if (int1 != 0) {
                if (int1 != 1) {
                    if (int1 != EndscreenPlayerFragment.ENDSCREEN_ACTION_PLAY_VIDEO) {
                        if (int1 == EndscreenPlayerFragment.ENDSCREEN_ACTION_INTRO) {
                            Bundle bundle = result.getBundle(EndscreenPlayerFragment.INTRO_BUNDLE);
                            // The intro action exits only when an intro bundle was supplied.
                            if (bundle != null) {
                                fragment.setOrientationEnabled(false);
                                fragment.exitToPrevious();
                            }
                        }
                    } else {
                        String string = result.getString(EndscreenPlayerFragment.CONTENT);
                        // A missing or empty episode id becomes null, e.g. "" gives null while
                        // "ep1" stays as it is.
                        String content = result.getString(EndscreenPlayerFragment.EPISODE_ID, "");
                        
                        if(content == null) content = "";
                        if(content.length() == 0) {
                          content = null;
                        }
                        
                        // Nothing loads without a content id; the fragment state is reset before
                        // fetchDetailsThen starts.
                        if (string != null) {
                            fragment.isErrorShown = true;
                            fragment.clearEndlessSuggestion();
                            fragment.getViewModel().detailsItem = null;
                            fragment.isFromPayment = true;
                            fragment.getViewModel().fetchDetailsThen(string, content, new ContentIdChangeHandler(fragment));
                            VideoPlayerVodViewModel viewModel = fragment.getViewModel();
                            EventProperties event = new EventProperties();
                            event.eventName = "ui/player/final_watch_session";
                            Objects.requireNonNull(viewModel);
                            // setValue must run on the main thread, where fragment result
                            // callbacks are delivered.
                            viewModel.eventLiveData.setValue(event);
                        }
                    }
                } else {
                    fragment.isErrorShown = true;
                    fragment.clearEndlessSuggestion();
                }
            } else {
                fragment.exitToPrevious();
            }
        }
        break;
      }
      case 1: {
        VideoPlayerVodFragment fragment = this.fragment;
        int i3 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        Intrinsics.checkNotNullParameter(result, "resultBundle");
        if (Intrinsics.areEqual(requestKey, "EPISODE_RESULT_KEY")) {
            Serializable serializable = result.getSerializable("EPISODE_RESULT");
            
            // Results of any other type skip this block but still reach the hide_overlay event.
            if (serializable instanceof EpisodeResultWrapper) {
                OutroShowHandler outroShowHandler = new OutroShowHandler(fragment, serializable);
                // Premium value 5 triggers a billing fetch on an IO scheduler with its result
                // observed on main; the rent callback receives the outro handler. Other values
                // show the outro right away.
                if (((EpisodeResultWrapper) serializable).is_premium() == 5) {
                    VideoPlayerVodViewModel viewModel2 = fragment.getViewModel();
                    String id = ((EpisodeResultWrapper) serializable).getId();
                    TvodRentCallback tvodRentCallback = new TvodRentCallback(serializable, fragment, outroShowHandler);
                    Objects.requireNonNull(viewModel2);
                    Intrinsics.checkNotNullParameter(id, "id");
                    AndroidUtils.subscribeWrapper(AndroidUtils.applyIoMainSchedulers(viewModel2.contentRepository.fetchBilling(id, 4)), new BillingResultHandler(tvodRentCallback));
                } else {
                    outroShowHandler.invoke();
                }
            }
            if (serializable == null) {
                // Remaining time, e.g. duration 600000 and position 599500 give 500, which is
                // within 1000, so the video restarts from zero; live streams never restart.
                long l = fragment.getPlayerProps().getDuration() - fragment.getPlayerProps().getPosition();
                if (fragment.getPlayerProps().getDuration() > 0 && l <= 1000 && !fragment.isLiveStream) {
                    fragment.seekTo(0L, false);
                    fragment.resumePlayback();
                    if (fragment.getPlayerProps().isPlaying()) {
                        View exo_pause = (ImageButton) fragment.findViewCached(R.id.exo_pause);
                        // Throws NullPointerException if the pause button is not in the layout.
                        Intrinsics.checkNotNullExpressionValue(exo_pause, "exo_pause");
                        exo_pause.setVisibility(View.VISIBLE);
                    }
                    fragment.updateControlsVisibility();
                }
            }
            // Sent for every matching request key, whichever branch ran above.
            VideoPlayerVodViewModel viewModel3 = fragment.getViewModel();
            EventProperties event2 = new EventProperties();
            event2.eventName = "ui/player/hide_overlay";
            Objects.requireNonNull(viewModel3);
            viewModel3.eventLiveData.setValue(event2);
        }
        break;
      }
      default: {
        VideoPlayerVodFragment fragment = this.fragment;
        int i4 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        Intrinsics.checkNotNullParameter(result, "$noName_1");
        if (Intrinsics.areEqual(requestKey, "PopupPlayerError")) {
            // Incremented on each retry and reported below as "count".
            fragment.setSelectedIndex(fragment.getSelectedIndex() + 1);
            // Connectivity check, off the main thread; a failure to run ping counts as connected
            new Thread(() -> {
                boolean bool = true;
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec("ping -c 1 8.8.8.8");
                    // Blocks this background thread until the single ping exits. A non-zero exit status
                    // marks the network as unreachable.
                    int int2 = process.waitFor();
                    if (int2 != 0) bool = false;
                
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including when waitFor is interrupted.
                    if (process != null) process.destroy();
                }
                final boolean networkOk = bool;
                // The fragment and LiveData must be touched on the main thread, so the result is
                // posted there.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The screen may have gone while ping ran.
                    if (!fragment.isAdded()) return;
                    if (!networkOk) {
                        // The network error screen is opened, but the reload below still runs.
                        VideoPlayerVodFragment.openPlayer(fragment, null, false, "cat_error_network", null, null, "NETWORK", "NETWORK ERROR");
                    }
            
                    VideoPlayerVodViewModel viewModel4 = fragment.getViewModel();
            
                    QnetSessionManager qnetSessionManager = viewModel4.drmSession;
            
                    // Without a DRM session, details, related items and episode are reloaded
                    // directly; with one, it is pinged and the view model refreshed afterwards,
                    // unless it is releasing, in which case nothing reloads.
                    if (qnetSessionManager == null) {
                        viewModel4.loadDetails(viewModel4.currentContentId);
                        viewModel4.loadRelatedItem(viewModel4.currentContentId);
                        viewModel4.loadEpisodeDetails(viewModel4.currentContentId, viewModel4.currentEpisodeId);
                    } else if (!viewModel4.isReleasing) {
                        qnetSessionManager.pingThen(new ViewModelRefresher(viewModel4));
                    }
            
                    AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                    EventProperties event3 = new EventProperties();
                    event3.eventName = "player error retry";
                    Details playerDetails = fragment.getViewModel().playerDetailsLiveData.getValue();
                    if (playerDetails != null) {
                        Map<String, Object> params = event3.params;
                        params.put("content_id", playerDetails.getId());
                        params.put("content_title", playerDetails.getTitle());
                        String content = "";
                        // Unlisted type codes leave content_type as the empty string.
                        switch (playerDetails.getType()) {
                            case -2:
                                content = "artist";
                                break;
                            case 0:
                                content = "livestream";
                                break;
                            case 1:
                                content = "movie";
                                break;
                            case 2:
                                content = "show";
                                break;
                            case 3:
                                content = "season";
                                break;
                            case 4:
                                content = "episode";
                                break;
                            case 5:
                                content = "channel";
                                break;
                            case 6:
                                content = "trailer";
                                break;
                            case 7:
                                content = "epg";
                                break;
                            default:
                                break;
                        }
                        params.put("content_type", content);
                
                        Details details = fragment.getViewModel().detailsLiveData.getValue();
                
                        // season_name is null while the details LiveData holds no value.
                        params.put("season_name", details != null ? details.getShowName() : null);
                        params.put("count", fragment.getSelectedIndex());
                    }
                    analyticsManager.trackEvent(event3);
                });
            }).start();
        }
        break;
      }
    }
  }
}
