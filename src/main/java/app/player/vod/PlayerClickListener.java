/*
 * Handles clicks on the VOD player controls with a single listener class whose kind picks one of
 * six actions on the shared fragment. The actions are: play/pause with cast sync and a guest ad,
 * the indicator toggle, hiding the episode panel, the control lock, the debug overlay, and an
 * end-of-content purchase or trial prompt. Every branch reads and writes fragment state directly,
 * so its behaviour depends on which player buttons are currently visible and on the login and VIP
 * flags in preference storage.
 */
package app.player.vod;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleCoroutineScope;

import com.google.android.gms.ads.nativead.NativeAdView;

import app.remoteconfig.CacheHolder;
import app.ui.ViewAnimationUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dorvivio.phim.tv.shared.commons.OrientationManager;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.PlayableData;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel;
import dorvivio.phim.tv.v2.DorviVioActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PlayerClickListener implements View.OnClickListener {
  /**
   * Values 0 to 4 select a case; any other value runs the default branch.
   */
  public final int kind;
  public final VideoPlayerVodFragment fragment;

  public PlayerClickListener(VideoPlayerVodFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  @Override
  public final void onClick(View v) {
    switch(kind) {
      case 0: {
        VideoPlayerVodFragment fragment = this.fragment;
        int i2 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The session check runs before the visible buttons are inspected on every play/pause
        // click.
        fragment.checkConcurrentSession();
        
        View view = (ImageButton) fragment.findViewCached(R.id.exo_pause);
        boolean visible = false;
        if(view != null) {
          if(view.getVisibility() == View.VISIBLE) {
            visible = true;
          }
        }
        
        // A visible pause button means playback is treated as running: the click is forwarded to
        // it, and a cast session is paused if the host is a DorviVioActivity.
        if(visible == true) {
          ImageButton btn = (ImageButton) fragment.findViewCached(R.id.exo_pause);
          if(btn != null) {
            btn.performClick();
          }
          
          FragmentActivity a2 = fragment.getActivity();
          if (a2 != null) {
            DorviVioActivity activity = a2 instanceof DorviVioActivity ? (DorviVioActivity)a2 : (DorviVioActivity)null;
            if (activity != null) activity.pauseCast();
          }
          
          boolean logged = fragment.getPreferenceStorage().isLoggedIn();
          
          // Guests get a native ad shown while playback is paused
          if(logged == false) {
            // Inflated without a parent; if the layout root is not a NativeAdView, the coroutine
            // receives null.
            View inflated = fragment.getLayoutInflater().inflate(R.layout.native_ads_vod, null);
            NativeAdView nativeAdView = inflated instanceof NativeAdView ? (NativeAdView)inflated : (NativeAdView)null;
            
            LifecycleCoroutineScope l2 = LifecycleOwnerKt.getLifecycleScope(fragment);
            Dispatchers dispatchers = Dispatchers.INSTANCE;
            // Runs on the main dispatcher in the fragment's lifecycle scope, so it is cancelled
            // when that lifecycle is destroyed; the returned Job is stored on the fragment.
            fragment.setAdsHelper2(BuildersKt.launch(l2, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> new VodViewCreatedAdsCoroutine(fragment, nativeAdView).invoke(scope, continuation)));
          }
          
        }
        else {
        
        boolean visible_ = false;
        View view_ = (ImageButton) fragment.findViewCached(R.id.exo_play);
        if(view_ != null) {
          if(view_.getVisibility() == View.VISIBLE) {
            visible_ = true;
          }
        }
        
        // A visible play button means playback is paused: the click is forwarded, cast resumes,
        // and any ad views are hidden.
        if(visible_ == true) {
          ImageButton btn_ = (ImageButton) fragment.findViewCached(R.id.exo_play);
          if(btn_ != null) {
            btn_.performClick();
          }
          FragmentActivity a2___ = fragment.getActivity();
          if(a2___ != null) {
            DorviVioActivity activity__ = a2___ instanceof DorviVioActivity ? (DorviVioActivity)a2___ : (DorviVioActivity)null;
            if(activity__ != null) activity__.playCast();
          }
          
          fragment.hideAdViews();
        }
        else {
        // With neither button visible, the player's own isPlaying state decides whether to pause
        // or resume.
        if(fragment.getPlayerProps().isPlaying()) {
        
        fragment.pausePlayback();
        
        }
        else {
        fragment.resumePlayback();
        }
        
        }
        
        }
        
        return;
      }
      case 1: {
        VideoPlayerVodFragment fragment = this.fragment;
        int i3 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.launchSeek(false, 0L);
        // The selection is flipped first, so the LiveData value, the event name and the visibility
        // below all use the new state, for example false to true gives "show_indicator_selected".
        v.setSelected(!v.isSelected());
        fragment.getViewModel().indicatorSelectedLiveData.setValue(v.isSelected());
        boolean boolean1 = v.isSelected();
        AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
        EventProperties event = new EventProperties();
        event.eventName = boolean1 ? "show_indicator_selected" : "hide_indicator_selected";
        analyticsManager.trackEvent(event);
        // Indicators show only when selected and isAdPlaying is false, the flag case 3 flips as
        // the lock, so selecting while locked keeps them hidden.
        fragment.setIndicatorsVisible(v.isSelected() && !fragment.isAdPlaying);
        break;
      }
      case 2: {
        VideoPlayerVodFragment fragment = this.fragment;
        int i4 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ConstraintLayout constraintLayout = (ConstraintLayout) fragment.findViewCached(R.id.clEpisode);
        if (constraintLayout != null) {
            // A missing episode panel is ignored.
            constraintLayout.setVisibility(View.GONE);
        }
        break;
      }
      case 3: {
        VideoPlayerVodFragment fragment = this.fragment;
        int i5 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Drawable drawable = null;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The branch reads the flag before it is flipped. True means the controls are locked now,
        // so this click unlocks: the top bar shows again with the unlock icon. False means this
        // click locks: landscape is fixed, the top bar is hidden, and the lock icon is shown.
        if (fragment.isAdPlaying) {
            ConstraintLayout constraintLayout2 = (ConstraintLayout) fragment.findViewCached(R.id.top_controller_container);
            if (constraintLayout2 != null) {
                constraintLayout2.setVisibility(View.VISIBLE);
            }
            Button button = (Button) fragment.findViewCached(R.id.ic_lock);
            if (button != null) {
                button.setText(R.string.lock);
            }
            Context context = fragment.requireContext();
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unlock);
        } else {
            OrientationManager manager = fragment.getOrientationManager();
            if (manager != null) {
                manager.lockLandscape();
            }
            ConstraintLayout constraintLayout3 = (ConstraintLayout) fragment.findViewCached(R.id.top_controller_container);
            if (constraintLayout3 != null) {
                ViewAnimationUtils.hide(constraintLayout3);
            }
            Button button2 = (Button) fragment.findViewCached(R.id.ic_lock);
            if (button2 != null) {
                button2.setText(R.string.locked);
            }
            Context context2 = fragment.requireContext();
            drawable = ContextCompat.getDrawable(context2, R.drawable.ic_lock);
        }
        Button button3 = (Button) fragment.findViewCached(R.id.ic_lock);
        if (button3 != null) {
            // The icon is placed above the button text; if getDrawable returns null, no icon is
            // shown.
            button3.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, drawable, (Drawable) null, (Drawable) null);
        }
        // Everything below sees the flipped value. While it is true, player view gestures are
        // disabled and controls are INVISIBLE (4); otherwise they are VISIBLE (0).
        fragment.isAdPlaying = !fragment.isAdPlaying;
        fragment.updateIndexingBar(false);
        if (fragment.getPlayerView() != null) fragment.getPlayerView().touchEnabled = !fragment.isAdPlaying;
        fragment.updateControlsVisibility();
        fragment.setControlsVisibility(fragment.isAdPlaying ? View.INVISIBLE : View.VISIBLE);
        break;
      }
      case 4: {
        BasePlayerFragment fragment = this.fragment;
        int i6 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Only the base fragment type is needed here.
        fragment.toggleDebugOverlay();
        break;
      }
      default: {
        VideoPlayerVodFragment fragment = this.fragment;
        int i7 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Equals position minus duration, e.g. position 5000 and duration 60000 give -55000, which
        // passes the check below; it fails only when position is more than a second past duration.
        long l = fragment.getPlayerProps().getPosition() - fragment.getPlayerProps().getDuration();
        
        if (fragment.getPlayerProps().getDuration() > 0L && l <= 1000L) {
            // Logged-in VIP users get a cached event, logged-in non-VIP users get the SVOD trial
            // payment dialog, and guests either start trial playback or get the guest payment
            // dialog.
            if (fragment.getPreferenceStorage().isLoggedIn()) {
                if (fragment.getPreferenceStorage().isVipUser()) {
                    
                    PlayableData data = fragment.getViewModel().playableDataLiveData.getValue();
                    String packageId;
                    List<dorvivio.phim.tv.shared.models.player.Package> packages;
                    dorvivio.phim.tv.shared.models.player.Package _package;
                    // A null at any step from the playable data to the first package's text id
                    // leaves the id as the empty string.
                    if (data == null || (packages = data.getPackages()) == null
                            || (_package = CollectionsKt.firstOrNull(packages)) == null
                            || (packageId = _package.getTextId()) == null) {
                        packageId = "";
                    }
                    CacheHolder cacheHolder = CacheHolder.INSTANCE;
                    EventProperties event2 = new EventProperties();
                    event2.eventName = "global_event/display_dialog_content_vip_kid";
                    Map<String, Object> params = event2.params;
                    String packageName;
                    // For example, "" becomes "VIP", "hbo" becomes "HBO GO", and "abc" becomes
                    // "ABC"; Locale.ROOT keeps uppercasing independent of the device language.
                    if (Intrinsics.areEqual(packageId, "")) {
                        packageName = "VIP";
                    } else if (Intrinsics.areEqual(packageId, "hbo")) {
                        packageName = "HBO GO";
                    } else {
                        packageName = packageId.toUpperCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(packageName, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                    }

                    params.put("package_name", packageName);
                    // The event is handed to CacheHolder.store, not AnalyticsManager.trackEvent as
                    // in the other branches.
                    CacheHolder.INSTANCE.store(event2);
                } else {
                    fragment.getViewModel().showDialogForPackage(fragment.getViewModel().resolveDialogType("PAYMENT_TRIGGER_SVOD_TRIAL"));
                }
            } else {
                if (fragment.getViewModel().hasTrialDuration()) {
                    // A guest with trial time available starts playback tagged
                    // "from_registration_trigger" instead of seeing a dialog.
                    VideoPlayerVodFragment.playWithDefaults(fragment, "from_registration_trigger", null, null, "");
                } else {
                    fragment.getViewModel().showDialogForPackage(fragment.getViewModel().resolveDialogType("GUEST_PAYMENT_TRIGGER_SVOD_TRIAL"));
                }
            }
        } else {
            // With unknown or zero duration, or a position well past the end, playback simply
            // resumes.
            fragment.resumePlayback();
        }
        break;
      }
    }
  }
}
