/*
 * Loads a video bid for one ad unit through the shared AdViewController and reports either the
 * bid's ad markup or an error message to an optional VideoAdListener. Builder only gathers the
 * context, unit id and size and hands them to the constructor. loadAd passes a callback to
 * requestBid, and the callback reads the listener when the response arrives, so a listener set
 * after loadAd but before the response is still notified.
 */
package io.vallavik.sdk.adnetwork.ads;

import android.content.Context;

import androidx.annotation.Keep;

import kotlin.Unit;

import ads.vast.AdViewController;
import ads.vast.AdType;

import app.bidrequest.ApiResult;


import io.vallavik.sdk.adnetwork.models.bid.Bid;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Keep
public final class VideoAdLoader {

    public static final Companion Companion = new Companion();

    public static final class Companion {}

    @Keep
    public static final class Builder {

        private final Context context;

        private final int adUnitID;

        private final AdSize adSize;

        public Builder(Context context, int adUnitID, AdSize adSize) {
            this.context = context;
            this.adUnitID = adUnitID;
            this.adSize = adSize;
        }

        public final VideoAdLoader build() {
            return new VideoAdLoader(context, adUnitID, adSize);
        }

    }

    private final int adUnitID;

    private final AdSize adSize;

    private VideoAdListener listener;

    private AdViewController adViewController;

    public VideoAdLoader(Context context, int adUnitID, AdSize adSize) {
        this.adUnitID = adUnitID;
        this.adSize = adSize;
        // The controller comes from getInstance with the given context; the context itself is not
        // kept by the loader.
        adViewController = AdViewController.Companion.getInstance(context);
    }

    public final VideoAdListener getListener() {
        return listener;
    }

    /**
     * Returns at once; the result reaches the listener only through LoadResponseCallback.
     */
    public final void loadAd(AdRequest adRequest) {
        final class LoadResponseCallback extends Lambda implements Function1 {
            public LoadResponseCallback() {
                super(1);
            }

            public final void handleResponse(ApiResult<Bid> response) {
                if (response instanceof ApiResult.Success) {
                    String adMarkup = ((Bid)((ApiResult.Success) response).data).getAdm();
                    // A successful bid whose markup is null throws here instead of reaching
                    // onVideoAdFailedToLoad.
                    Intrinsics.checkNotNull(adMarkup);

                    VideoAdListener videoAdListener = getListener();
                    if (videoAdListener != null) {
                        videoAdListener.onVideoAdLoaded(adUnitID, adMarkup);
                    }
                } else {
                    // Any result that is not Success is treated as Failure, so an error "timeout"
                    // is reported as "Load Ad failed: timeout".
                    String errMessage = "Load Ad failed: " + ((ApiResult.Failure)response).error.message;

                    VideoAdListener videoAdListener = getListener();
                    if (videoAdListener != null) {
                        videoAdListener.onVideoAdFailedToLoad(adUnitID, errMessage);
                    }
                }
            }

            @Override
            public final Object invoke(Object result) {
                handleResponse((ApiResult)result);
                return Unit.INSTANCE;
            }
        }

        adViewController.requestBid(adUnitID, adSize, AdType.VIDEO, adRequest, new LoadResponseCallback());
    }

    public final void setListener(VideoAdListener videoAdListener) {
        listener = videoAdListener;
    }

}
