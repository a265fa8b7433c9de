/*
 * Shows a video ad inside a BaseAdView whose constructor fixes the size and type to video. loadAd
 * requests a bid with the view's unit id, and a successful bid goes to processBid, which accepts
 * only markup that is a valid URL. That URL is fetched with VastTagFetcher in the controller's
 * coroutine scope, and on success a VideoWebView holding the fetched content replaces the view's
 * children, the viewable tracker is fired and the listener is told. Every failure path (no unit
 * id, failed bid, null or non-URL markup, failed fetch) ends in onVideoAdFailedToLoad with a
 * message starting "Load Ad failed:".
 */
package io.vallavik.sdk.adnetwork.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.URLUtil;

import androidx.annotation.Keep;

import kotlin.Unit;

import ads.vast.AdViewController;
import ads.vast.AdType;
import ads.vast.VastTagFetcher;
import ads.vast.VideoWebView;

import app.bidrequest.ApiResult;


import io.vallavik.sdk.adnetwork.models.bid.Bid;

import kotlinx.coroutines.BuildersKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Requests a video bid for its unit id. When the markup is a URL, it fetches that content and
 * shows it in a VideoWebView added as a child.
 */
@Keep
public final class VideoAdView extends BaseAdView {

    /**
     * May be null; every path checks it before calling, so a missing listener just drops the
     * result.
     */
    private VideoAdListener videoAdListener;

    /**
     * Left empty, so the video view does not resize to the parent width.
     */
    @Override
    public void adaptiveSize(int parentWidthPx) {

    }

    private final void processBid(Bid bid) {
        AdViewController adViewController = AdViewController.Companion.getInstance(getContext());
        String adMarkup = bid.getAdm();
        if (adMarkup != null) {
            // Markup that is present but not a valid URL, such as inline content, is reported as
            // invalid rather than shown.
            if (URLUtil.isValidUrl(adMarkup)) {
                final class ProcessBidCallback extends Lambda implements Function1 {
                    public ProcessBidCallback() {
                        super(1);
                    }

                    public final void handleResponse(ApiResult<String> res) {
                        if (res instanceof ApiResult.Success) {
                            String content = (String)((ApiResult.Success) res).data;

                            // Content is attached before the tracker and listener run, so the
                            // player is already in place when onVideoAdLoaded fires.
                            attachVideoContent(content);
                            // The ad is shown now, so its viewable tracker, if any, is reported.
                            Bid.Extension extension = bid.getExtension();
                            if (extension != null && extension.getViewableTracker() != null) {
                                adViewController.performTracker(extension.getViewableTracker(), bid.getRequestId(), AdTrackerType.VIEWABLE);
                            }

                            VideoAdListener videoAdListener = getVideoAdListener();
                            if (videoAdListener != null) {
                                Integer unitId = getUnitId();
                                // getUnitId is read again when the fetch completes; if it has
                                // become null since loadAd, this throws rather than notifying.
                                Intrinsics.checkNotNull(unitId);
                                // The listener receives the markup URL, not the fetched content.
                                videoAdListener.onVideoAdLoaded(unitId, adMarkup);
                            }
                        } else {
                            String errMessage = "Load Ad failed: " + ((ApiResult.Failure)res).error.message;

                            VideoAdListener videoAdListener = getVideoAdListener();
                            if (videoAdListener != null) {
                                Integer unitId = getUnitId();
                                Intrinsics.checkNotNull(unitId);
                                videoAdListener.onVideoAdFailedToLoad(unitId, errMessage);
                            }
                        }
                    }

                    @Override
                    public final Object invoke(Object result) {
                        handleResponse((ApiResult)result);
                        return Unit.INSTANCE;
                    }
                }

                ProcessBidCallback callback = new ProcessBidCallback();
                // The ad markup is a URL: fetch its content in the controller's coroutine scope
                BuildersKt.launch(adViewController.getScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        (scope, continuation) -> new VastTagFetcher(adViewController, adMarkup, callback).fetch(continuation));
            } else {
                // Valid markup that is not a URL.
                VideoAdListener videoAdListener = this.videoAdListener;
                if (videoAdListener != null) {
                    Integer unitId = getUnitId();
                    Intrinsics.checkNotNull(unitId);
                    videoAdListener.onVideoAdFailedToLoad(unitId, "Load Ad failed: AdMarkup is invalid");
                }
            }
        } else {
            // The bid arrived with no markup at all.
            VideoAdListener videoAdListener = this.videoAdListener;
            if (videoAdListener != null) {
                Integer unitId = getUnitId();
                Intrinsics.checkNotNull(unitId);
                videoAdListener.onVideoAdFailedToLoad(unitId, "Load Ad failed: AdMarkup is not available");
            }
        }
    }

    public VideoAdView(Context context, AttributeSet attrs) {
        // Mask 4 makes the masked constructor replace defStyleAttr with 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public VideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Size and type set here are what loadAd passes to requestBid.
        setSize(AdSize.Companion.getVIDEO());
        setType(AdType.VIDEO);
    }

    public VideoAdView(Context context, AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        // Bit 4 of the mask selects the default style attribute 0; otherwise the given
        // defStyleAttr is used.
        this(context, attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void attachVideoContent(String videoContent) {
        // A new player is built for every successful fetch.
        VideoWebView vastWebView = new VideoWebView(getContext(), videoContent);
        // The player of an earlier load gives way to the new one.
        removeAllViews();
        addView(vastWebView);
    }

    public final VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    @Override
    public void loadAd(AdRequest adRequest) {
        Integer unitId = getUnitId();
        if (unitId == null) {
            VideoAdListener videoAdListener = this.videoAdListener;
            if (videoAdListener != null) {
                // With no unit id there is nothing to report against, so -1 stands in as the unit
                // id.
                videoAdListener.onVideoAdFailedToLoad(-1, "Load Ad failed: missing Ad unit ID");
            }
            return;
        }

        // The check above guarantees a unit id, so the non-null assertion below cannot throw at
        // this point.
        AdViewController adViewController = AdViewController.Companion.getInstance(getContext());
        Integer unitId1 = getUnitId();
        Intrinsics.checkNotNull(unitId1);

        final class LoadBidCallback extends Lambda implements Function1 {
            public LoadBidCallback() {
                super(1);
            }

            public final void handleResponse(ApiResult<Bid> response) {
                if (response instanceof ApiResult.Success) {
                    Bid bid = (Bid)((ApiResult.Success) response).data;

                    // A successful bid still has to pass processBid's markup checks and URL fetch
                    // before the ad counts as loaded.
                    processBid(bid);
                } else {
                    String errMessage = "Load Ad failed: " + ((ApiResult.Failure)response).error.message;

                    VideoAdListener videoAdListener = getVideoAdListener();
                    if (videoAdListener != null) {
                        Integer unitId = getUnitId();
                        Intrinsics.checkNotNull(unitId);
                        videoAdListener.onVideoAdFailedToLoad(unitId, errMessage);
                    }
                }
            }

            @Override
            public final Object invoke(Object result) {
                handleResponse((ApiResult)result);
                return Unit.INSTANCE;
            }
        }

        // The bid result arrives through LoadBidCallback; loadAd itself returns immediately.
        adViewController.requestBid(unitId1, getSize(), getType(), adRequest, new LoadBidCallback());
    }

    public final void setVideoAdListener(VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

}
