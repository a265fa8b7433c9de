/*
 * Callback for a bid request that turns its result into a rendered ad or a listener failure. When
 * a successful bid's adm is a valid URL, it is treated as a passback: the markup is fetched
 * through the controller and AttachResultHandler finishes the load. Any other adm is attached at
 * once, then the listener hears it loaded, and then the bid's viewable tracker fires if one is
 * present. A failure reports the error message with a "Load Ad failed: " prefix.
 */
package io.vallavik.sdk.adnetwork.ads;

import android.webkit.URLUtil;

import kotlin.Unit;

import ads.vast.AdViewController;

import app.bidrequest.ApiResult;

import io.vallavik.sdk.adnetwork.models.bid.Bid;


import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BidResponseHandler extends Lambda implements Function1 {
    public final AdViewController controller;
    public final AdView adView;

    public BidResponseHandler(AdViewController controller, AdView adView) {
        super(1);
        this.controller = controller;
        this.adView = adView;
    }

    public final void onBidResponse(final ApiResult<Bid> response) {
        if (response instanceof ApiResult.Success) {
            Bid bid = (Bid) ((ApiResult.Success) response).data;
            String adm = bid.getAdm();

            // URLUtil.isValidUrl is false for null, so adm is non-null on this branch; on the
            // other branch a null adm throws at checkNotNull.
            if (URLUtil.isValidUrl(adm)) {
                AdViewController passBackController = controller;
                Intrinsics.checkNotNull(adm);
                passBackController.requestPassBack(adm, new AttachResultHandler(adView, bid));
            } else {
                AdView v = adView;
                Intrinsics.checkNotNull(adm);
                String requestId = bid.getRequestId();
                Intrinsics.checkNotNull(requestId);
                v.attachView(adm, requestId, bid.getPrice());

                AdListener adListener = adView.getAdListener();
                if (adListener != null) {
                    Integer unitId = adView.getUnitId();
                    Intrinsics.checkNotNull(unitId);
                    adListener.onAdLoaded(unitId);
                }
            }

            // The viewable tracker fires here for direct markup; a passback's fires in
            // AttachResultHandler once its markup is attached.
            Bid.Extension extension = bid.getExtension();

            if (extension != null && !URLUtil.isValidUrl(adm)) {
                String tracker = extension.getViewableTracker();
                if (tracker != null) {
                    controller.performTracker(tracker, bid.getRequestId(), AdTrackerType.VIEWABLE);
                }
            }
        } else {
            // For example, an error message of timeout becomes "Load Ad failed: timeout".
            String message = "Load Ad failed: " + ((ApiResult.Failure) response).error.message;
            AdListener adListener = adView.getAdListener();
            if (adListener != null) {
                Integer unitId = adView.getUnitId();
                Intrinsics.checkNotNull(unitId);
                adListener.onAdFailedToLoad(unitId, message);
            }
        }
    }

    @Override
    public final Object invoke(Object result) {
        // Lets the controller call this handler as a Kotlin one-argument function.
        onBidResponse((ApiResult) result);
        return Unit.INSTANCE;
    }

}
