/*
 * Global-layout listener that loads a medium-rectangle in-page ad for a named position, sharing
 * load state with other loaders through an OutStreamAds object. The first call sets isAdShown.
 * When nothing is loading and no interstitialAd is held, it sets isLoading and picks the ad unit
 * from the config for "INPAGE_HOME" or "INPAGE_VIDEO_INTRO". An empty adType loads through a plain
 * AdView, and "ADS_MANAGER" loads through an AdManagerAdView when the anchor is an
 * AppCompatImageButton. Both paths build the request with an empty InMobi extras bundle, and only
 * the Ad Manager path passes the error callback on to its listener.
 */
package app.ads2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.shared.models.ConfigOutStreamsAds;
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds;

public final class OutStreamAdPositionLoader implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View $anchor;
    public final String $adsPosition;
    public final Context $context;
    public final FrameLayout $container;
    /**
     * Passed only to InpageManagerAdListener; the plain AdView path never receives it, so errors
     * there do not reach the caller.
     */
    public final Function0<Unit> $onErrorCallBack;
    public final OutStreamAds $outStreamAds;

    public OutStreamAdPositionLoader(OutStreamAds outStreamAds, String str, Context context, FrameLayout frameLayout, View view, Function0<Unit> callback) {
        this.$outStreamAds = outStreamAds;
        this.$adsPosition = str;
        this.$context = context;
        this.$container = frameLayout;
        this.$anchor = view;
        this.$onErrorCallBack = callback;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        OutStreamAds outStreamAds = this.$outStreamAds;
        String str = this.$adsPosition;
        Context context = this.$context;
        FrameLayout frameLayout = this.$container;
        View view = this.$anchor;
        Function0<Unit> onErrorCallBack = this.$onErrorCallBack;
        Intrinsics.checkNotNullParameter(outStreamAds, "");
        // The anchor is not checked for null because it is only used in an instanceof test, which
        // is false for null. The container may also be null.
        Intrinsics.checkNotNullParameter(str, "$adsPosition");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(onErrorCallBack, "$onErrorCallBack");
        if (!outStreamAds.isAdShown) {
            outStreamAds.isAdShown = true;
            if (!outStreamAds.isLoading && outStreamAds.interstitialAd == null) {
                outStreamAds.isLoading = true;
                // Any other position leaves adTag unchanged, so the ad unit becomes whatever value
                // the shared OutStreamAds already held.
                if (Intrinsics.areEqual(str, "INPAGE_HOME")) {
                    ConfigOutStreamsAds config = outStreamAds.config;
                    String str3;
                    // A null config or a null id gives an empty ad unit id.
                    if (config == null || (str3 = config.getIdInpageHome()) == null) {
                        str3 = "";
                    }
                    outStreamAds.adTag = str3;
                } else if (Intrinsics.areEqual(str, "INPAGE_VIDEO_INTRO")) {
                    ConfigOutStreamsAds config2 = outStreamAds.config;
                    String str2;
                    if (config2 == null || (str2 = config2.getIdInpageVideoIntro()) == null) {
                        str2 = "";
                    }
                    outStreamAds.adTag = str2;
                }
                String adType = outStreamAds.adType;
                // Unlike the masthead loader, the plain AdView path here builds an
                // AdManagerAdRequest. AdView.loadAd accepts it because that class extends
                // AdRequest.
                if (Intrinsics.areEqual(adType, "")) {
                    String adTag = outStreamAds.adTag;
                    AdView adView = new AdView(context);
                    adView.setAdUnitId(adTag);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    // The view is added to the container before loading, but only when a container
                    // exists; otherwise the ad loads unattached.
                    if (frameLayout != null) {
                        frameLayout.addView(adView);
                    }
                    Bundle bundle = new Bundle();
                    AdRequest build = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(InMobiAdapter.class, bundle).build();
                    Intrinsics.checkNotNullExpressionValue(build, "Builder().addNetworkExtr\u2026     bundle\n    ).build()");
                    adView.loadAd(build);
                    adView.setAdListener(new BannerAdListenerNoButton(frameLayout, outStreamAds, adView, build));
                } else if (Intrinsics.areEqual(adType, "ADS_MANAGER") && (view instanceof AppCompatImageButton)) {
                    String adTag2 = outStreamAds.adTag;
                    AppCompatImageButton appCompatImageButton = (AppCompatImageButton) view;
                    AdManagerAdView adManagerAdView = new AdManagerAdView(context);
                    adManagerAdView.setAdUnitId(adTag2);
                    adManagerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    if (frameLayout != null) {
                        frameLayout.addView(adManagerAdView);
                    }
                    Bundle bundle2 = new Bundle();
                    AdRequest build2 = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(InMobiAdapter.class, bundle2).build();
                    Intrinsics.checkNotNullExpressionValue(build2, "Builder().addNetworkExtr\u2026     bundle\n    ).build()");
                    adManagerAdView.loadAd(build2);
                    adManagerAdView.setAdListener(new InpageManagerAdListener(frameLayout, appCompatImageButton, outStreamAds, adManagerAdView, build2, onErrorCallBack));
                }
            }
        }
    }
}
