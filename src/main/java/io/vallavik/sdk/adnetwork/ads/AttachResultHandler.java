package io.vallavik.sdk.adnetwork.ads;

import kotlin.Unit;

import ads.vast.AdViewController;

import app.bidrequest.ApiResult;

import io.vallavik.sdk.adnetwork.models.bid.Bid;


import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Completes a passback, attaching the fetched markup with the original bid's request ID and price,
 * firing the bid's viewable tracker, then reporting loaded.
 */
public final class AttachResultHandler extends Lambda implements Function1 {
    public final AdView adView;
    public final Bid bid;

    public AttachResultHandler(AdView adView, Bid bid) {
        super(1);
        this.adView = adView;
        this.bid = bid;
    }

    public final void onResult(final ApiResult<String> result) {
        if (result instanceof ApiResult.Success) {
            AdView view = adView;
            String adm = (String) ((ApiResult.Success) result).data;
            String requestId = bid.getRequestId();
            Intrinsics.checkNotNull(requestId);
            view.attachView(adm, requestId, bid.getPrice());
            Bid.Extension extension = bid.getExtension();
            if (extension != null && extension.getViewableTracker() != null) {
                AdViewController.Companion.getInstance(view.getContext()).performTracker(extension.getViewableTracker(), requestId, AdTrackerType.VIEWABLE);
            }

            AdListener adListener = adView.getAdListener();
            if (adListener != null) {
                Integer unitId = adView.getUnitId();
                Intrinsics.checkNotNull(unitId);
                adListener.onAdLoaded(unitId);
            }
        } else {
            // A failed passback fetch uses the same "Load Ad failed: " prefix as a failed bid; the
            // viewable tracker does not fire.
            String failureMessage = "Load Ad failed: " + ((ApiResult.Failure) result).error.message;
            AdListener adListener = adView.getAdListener();
            if (adListener != null) {
                Integer unitId = adView.getUnitId();
                Intrinsics.checkNotNull(unitId);
                adListener.onAdFailedToLoad(unitId, failureMessage);
            }
        }
    }

    @Override
    public final Object invoke(Object result) {
        onResult((ApiResult) result);
        return Unit.INSTANCE;
    }

}
