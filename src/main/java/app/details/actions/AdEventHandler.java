/*
 * Reacts to Google IMA ad events on the live stream player fragment by updating its views, player
 * state and analytics. Each listener is bound to one fragment, page label, ad model and link
 * index. onAdEvent reads the ad URI from the shared Ref box when each event arrives, not when the
 * listener is built. The static CASES table turns an event type into a switch case, and types
 * missing from the table fall to the default branch and are ignored. Started events drive the
 * preroll startup timing, the repeat counter, an analytics event and the custom skip button, while
 * pause, resume and log events change whether the content player plays.
 */
package app.details.actions;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.ui.ViewAnimationUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.AdsModel;
import dorvivio.phim.tv.shared.models.linkplay.ListUrl;
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.ui.details.LiveStreamViewModel;
import kotlin.collections.CollectionsKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class AdEventHandler implements AdEvent.AdEventListener {
    public final LiveStreamPlayerFragment fragment;

    public final CharSequence currentPage;

    /**
     * Shared mutable box holding the ad URI. Its element is read on every event, so a value stored
     * after construction is the one reported. It must hold a non-null String by the time a STARTED
     * event arrives, or the null check in that branch throws.
     */
    public final Ref.ObjectRef adUriTag;

    public final AdsModel adsModel;

    /**
     * Index into adsModel.getListUrl() of the link this listener serves; on ad start it selects
     * that link's skippable and skipTime settings.
     */
    public final int urlIndex;

    /**
     * The case number of the switch in onAdEvent for each IMA event type, indexed by the type's
     * ordinal; 0 (no case) for the types it does not handle.
     */
    static final int[] CASES = new int[AdEvent.AdEventType.values().length];

    static {
        // Array order fixes the case numbers as position plus one, so ALL_ADS_COMPLETED is 1,
        // STARTED is 6 and LOG is 8; the switch labels below depend on this order. CASES is sized
        // by values().length, so every ordinal is in range.
        AdEvent.AdEventType[] cases = {AdEvent.AdEventType.ALL_ADS_COMPLETED, AdEvent.AdEventType.COMPLETED,
                AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, AdEvent.AdEventType.LOADED, AdEvent.AdEventType.SKIPPED,
                AdEvent.AdEventType.STARTED, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, AdEvent.AdEventType.LOG};
        for (int i = 0; i < cases.length; i++) {
            CASES[cases[i].ordinal()] = i + 1;
        }
    }

    public AdEventHandler(LiveStreamPlayerFragment liveStreamPlayerFragment, CharSequence charSequence, Ref.ObjectRef adUriTag, AdsModel adsModel, int i) {
        this.fragment = liveStreamPlayerFragment;
        this.currentPage = charSequence;
        this.adUriTag = adUriTag;
        this.adsModel = adsModel;
        this.urlIndex = i;
    }

    @Override // com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener
    public final void onAdEvent(AdEvent adEvent) {
        LiveStreamPlayerFragment liveStreamPlayerFragment = this.fragment;
        CharSequence currentPage = this.currentPage;
        Ref.ObjectRef adUriTag = this.adUriTag;
        AdsModel adsModel = this.adsModel;
        int i = this.urlIndex;
        final int i2 = LiveStreamPlayerFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(liveStreamPlayerFragment, "this$0");
        Intrinsics.checkNotNullParameter(currentPage, "$currentPage");
        Intrinsics.checkNotNullParameter(adUriTag, "$adUriTag");
        Intrinsics.checkNotNullParameter(adsModel, "$adsModel");
        // A null event gives -1, which matches no case and is ignored.
        AdEvent.AdEventType type = adEvent == null ? null : adEvent.getType();
        switch (type == null ? -1 : CASES[type.ordinal()]) {
            // ALL_ADS_COMPLETED (1) and COMPLETED (2) report the finished ad through onAdPrepared
            // with the current URI, then set overlay state 4 and re-enable the player controller.
            case 1:
            case 2:
                liveStreamPlayerFragment.onAdPrepared(currentPage, (String) adUriTag.element, adsModel, i, adEvent);
                liveStreamPlayerFragment.updatePlayerOverlay(4);
                CustomExoPlayerView customExoPlayerView = (CustomExoPlayerView) liveStreamPlayerFragment.findCachedView(R.id.vodPlayerView);
                if (customExoPlayerView != null) {
                    customExoPlayerView.setUseController(true);
                    return;
                }
                return;
            // CONTENT_PAUSE_REQUESTED: one second later, on the main thread, DelayedPlayerRunnable
            // kind 0 calls setPlayWhenReady(false) on the content player. A player that is gone by
            // then is skipped.
            case 3:
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedPlayerRunnable(liveStreamPlayerFragment, 0), 1000L);
                return;
            // LOADED hides the three live badge views. Each lookup may return null when the view
            // is absent, and that view is then left alone.
            case 4:
                TextView textView = (TextView) liveStreamPlayerFragment.findCachedView(R.id.tvTagLive);
                if (textView != null) {
                    ViewAnimationUtils.hide(textView);
                }
                TextView textView2 = (TextView) liveStreamPlayerFragment.findCachedView(R.id.tvViewLive);
                if (textView2 != null) {
                    ViewAnimationUtils.hide(textView2);
                }
                AppCompatTextView appCompatTextView = (AppCompatTextView) liveStreamPlayerFragment.findCachedView(R.id.tag_live);
                if (appCompatTextView != null) {
                    ViewAnimationUtils.hide(appCompatTextView);
                    return;
                }
                return;
            // SKIPPED does the same overlay and controller reset as completion, without calling
            // onAdPrepared.
            case 5:
                liveStreamPlayerFragment.updatePlayerOverlay(4);
                CustomExoPlayerView customExoPlayerView2 = (CustomExoPlayerView) liveStreamPlayerFragment.findCachedView(R.id.vodPlayerView);
                if (customExoPlayerView2 != null) {
                    customExoPlayerView2.setUseController(true);
                    return;
                }
                return;
            case 6:
                // Startup time for the first preroll is logged only once, because isStarted is set
                // right after. Later starts, and ads whose position is not "pre", skip it. The
                // value is milliseconds since the fragment's startTimeMillis.
                if (!liveStreamPlayerFragment.isStarted && Intrinsics.areEqual(adsModel.getPosition(), "pre")) {
                    liveStreamPlayerFragment.trackLivestreamEvent("video_startup_preroll_load", System.currentTimeMillis() - liveStreamPlayerFragment.startTimeMillis);
                    liveStreamPlayerFragment.isStarted = true;
                }
                TextView textView3 = (TextView) liveStreamPlayerFragment.findCachedView(R.id.tvTagLive);
                if (textView3 != null) {
                    ViewAnimationUtils.hide(textView3);
                }
                TextView textView4 = (TextView) liveStreamPlayerFragment.findCachedView(R.id.tvViewLive);
                if (textView4 != null) {
                    ViewAnimationUtils.hide(textView4);
                }
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) liveStreamPlayerFragment.findCachedView(R.id.tag_live);
                if (appCompatTextView2 != null) {
                    ViewAnimationUtils.hide(appCompatTextView2);
                }
                // From here on the event must be non-null; a STARTED event always is, because its
                // type was read from it.
                Intrinsics.checkNotNullExpressionValue(adEvent, "event");
                liveStreamPlayerFragment.startAdCountdown(adEvent);
                String adUri = (String) adUriTag.element;
                Intrinsics.checkNotNullParameter(adUri, "adUriTag");
                Intrinsics.checkNotNullParameter(currentPage, "currentPage");
                Intrinsics.checkNotNullParameter(adsModel, "adsModel");
                Intrinsics.checkNotNullParameter(adEvent, "event");
                // With repeat above 1, each start bumps the fragment's adIndex and shows it as a
                // fraction. For example, with repeat 3 the second start reads 2/3.
                if (adsModel.getRepeat() > 1) {
                    TextView tvAdRepeat = (TextView) liveStreamPlayerFragment.findCachedView(R.id.tvAdRepeat);
                    if (tvAdRepeat != null) {
                        ViewAnimationUtils.show(tvAdRepeat);
                    }
                    liveStreamPlayerFragment.adIndex++;
                    TextView textView5 = (TextView) liveStreamPlayerFragment.findCachedView(R.id.tvAdRepeat);
                    if (textView5 != null) {
                        textView5.setText(liveStreamPlayerFragment.getString(R.string.ads_repeat, liveStreamPlayerFragment.adIndex + "/" + adsModel.getRepeat()));
                    }
                }
                // The analytics event carries the ad URI, ad duration, page and the stream's id
                // and title. Id and title are null when the view model or its detail value is
                // missing.
                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "video ad started";
                Map<String, Object> map = eventProperties.params;
                map.put("ad_link", adUri);
                map.put("ad_duration", adEvent.getAd().getDuration());
                map.put("current_page", currentPage);
                LiveStreamViewModel livestreamViewModel = liveStreamPlayerFragment.getLiveStreamViewModel();
                LiveData liveData;
                DetailLiveStream detailLiveStream;
                String contentId;
                if (livestreamViewModel != null && (liveData = livestreamViewModel.liveStreamDetail) != null && (detailLiveStream = (DetailLiveStream) liveData.getValue()) != null) {
                    contentId = detailLiveStream.getId();
                } else {
                    contentId = null;
                }
                map.put("content_id", contentId);
                LiveStreamViewModel livestreamViewModel2 = liveStreamPlayerFragment.getLiveStreamViewModel();
                map.put("content_name", livestreamViewModel2 == null ? null : livestreamViewModel2.getStreamTitle());
                analyticsManager.trackEvent(eventProperties);
                ArrayList<ListUrl> urls = adsModel.getListUrl();
                // getOrNull gives null for an index outside the list, and a null list also gives
                // null. Both skip settings are then null and the skip button is hidden.
                ListUrl itemAt = urls == null ? null : CollectionsKt.getOrNull(urls, i);
                liveStreamPlayerFragment.startAdCountdown(adEvent);
                Integer skippable = itemAt == null ? null : itemAt.getSkippable();
                Integer skipTime = itemAt == null ? null : itemAt.getSkipTime();
                Ad ad = adEvent.getAd();
                // A non-skippable ad gets its own skip button when the link allows it
                if (ad != null && !ad.isSkippable() && skippable != null && skippable.intValue() == 1) {
                    if (skipTime != null && skipTime.intValue() > 0) {
                        // The button shows at once, and a TimerCountDownLifecycle runs one second
                        // past skipTime. For example, skipTime 5 gives (5 + 1) * 1000 = 6000 ms.
                        Button button = (Button) liveStreamPlayerFragment.findCachedView(R.id.btnSkipAds);
                        if (button != null) {
                            ViewAnimationUtils.show(button);
                        }
                        long seconds = skipTime.intValue();
                        new TimerCountDownLifecycle(liveStreamPlayerFragment, (seconds + 1L) * 1000, new TimerCountDownCallback(liveStreamPlayerFragment));
                        return;
                    }
                    // With skippable 1 but no positive skipTime, the custom button is hidden
                    // instead.
                    Button button2 = (Button) liveStreamPlayerFragment.findCachedView(R.id.btnSkipAds);
                    if (button2 != null) {
                        ViewAnimationUtils.hide(button2);
                    }
                    return;
                }
                // IMA-skippable ads, ads with no link settings, and links whose skippable is not 1
                // all hide the custom button.
                Button button3 = (Button) liveStreamPlayerFragment.findCachedView(R.id.btnSkipAds);
                if (button3 != null) {
                    ViewAnimationUtils.hide(button3);
                }
                return;
            case 7:
                // CONTENT_RESUME_REQUESTED launches AdListenerCoroutine with 400L on the main
                // dispatcher in the fragment's lifecycle scope, so the job is cancelled if that
                // lifecycle is destroyed first.
                Dispatchers dispatchers = Dispatchers.INSTANCE;
                MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(liveStreamPlayerFragment), mainDispatcher, CoroutineStart.DEFAULT, new AdListenerCoroutine(400L, null, liveStreamPlayerFragment));
                return;
            // LOG: if the content player exists but is not set to play when ready, it is switched
            // back to playing; otherwise nothing changes.
            case 8:
                Player player;
                CustomExoPlayerView customExoPlayerView5 = (CustomExoPlayerView) liveStreamPlayerFragment.findCachedView(R.id.vodPlayerView);
                // The test is true only when the view and player exist and playWhenReady is false.
                // The view is fetched again below and checked for null a second time.
                if (!((customExoPlayerView5 == null || (player = customExoPlayerView5.getPlayer()) == null || player.getPlayWhenReady()) ? false : true)) {
                    return;
                }
                CustomExoPlayerView customExoPlayerView6 = (CustomExoPlayerView) liveStreamPlayerFragment.findCachedView(R.id.vodPlayerView);
                Player player2 = null;
                if (customExoPlayerView6 != null) {
                    player2 = customExoPlayerView6.getPlayer();
                }
                if (player2 == null) {
                    return;
                }
                player2.setPlayWhenReady(true);
                return;
            // Event types outside the table map to 0 in CASES and land here.
            default:
                return;
        }
    }
}
