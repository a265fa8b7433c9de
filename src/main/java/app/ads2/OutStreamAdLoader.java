/*
 * Global-layout listener that loads a large-banner masthead ad into a container when a layout pass
 * fires, using load state shared on an OutStreamAds object. On the first call it sets isAdShown.
 * Only when no load is in progress and no interstitialAd is held does it set isLoading and take
 * the ad unit from the config's masthead id. An empty adType loads a plain AdView with a default
 * AdRequest. "ADS_MANAGER" loads an AdManagerAdView with an empty InMobi extras bundle, but only
 * when the anchor is an AppCompatImageButton. In both paths the ad listener is attached after
 * loadAd is called.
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

import kotlin.jvm.internal.Intrinsics;

import app.ui.ViewAnimationUtils;

import dorvivio.phim.tv.shared.models.ConfigOutStreamsAds;
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds;

public final class OutStreamAdLoader implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View $anchor;
    public final Context $context;
    public final FrameLayout $container;
    /**
     * Shared with other loaders, so its isAdShown, isLoading and adTag values decide whether this
     * listener loads anything at all.
     */
    public final OutStreamAds $outStreamAds;

    public OutStreamAdLoader(OutStreamAds outStreamAds, Context context, FrameLayout frameLayout, View view) {
        this.$outStreamAds = outStreamAds;
        this.$context = context;
        this.$container = frameLayout;
        this.$anchor = view;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        OutStreamAds outStreamAds = this.$outStreamAds;
        Context context = this.$context;
        FrameLayout frameLayout = this.$container;
        View view = this.$anchor;
        Intrinsics.checkNotNullParameter(outStreamAds, "");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(view, "");
        // isAdShown is set before any load starts, so later layout passes skip loading even if
        // this pass takes neither branch; this class never resets it.
        if (!outStreamAds.isAdShown) {
            outStreamAds.isAdShown = true;
            if (!outStreamAds.isLoading && outStreamAds.interstitialAd == null) {
                outStreamAds.isLoading = true;
                ConfigOutStreamsAds config = outStreamAds.config;
                String str;
                // A missing config or a missing masthead id both leave the ad unit id as an empty
                // string.
                if (config == null || (str = config.getIdMasthead()) == null) {
                    str = "";
                }
                outStreamAds.adTag = str;
                String adType = outStreamAds.adType;
                // Any adType other than empty or "ADS_MANAGER" loads nothing, while isLoading
                // stays true and isAdShown stays set.
                if (Intrinsics.areEqual(adType, "")) {
                    String adTag = outStreamAds.adTag;
                    AdView adView = new AdView(context);
                    // The container may be null; the AdView is still created and loaded, but it is
                    // not attached to any layout.
                    if (frameLayout != null) {
                        frameLayout.addView(adView);
                    }
                    adView.setAdUnitId(adTag);
                    adView.setAdSize(AdSize.LARGE_BANNER);
                    AdRequest build = new AdRequest.Builder().build();
                    Intrinsics.checkNotNullExpressionValue(build, "Builder().build()");
                    adView.loadAd(build);
                    adView.setAdListener(new BannerAdListener(frameLayout, outStreamAds, adView, build));
                } else if (Intrinsics.areEqual(adType, "ADS_MANAGER") && (view instanceof AppCompatImageButton)) {
                    String adTag2 = outStreamAds.adTag;
                    AppCompatImageButton appCompatImageButton = (AppCompatImageButton) view;
                    AdManagerAdView adManagerAdView = new AdManagerAdView(context);
                    adManagerAdView.setAdUnitId(adTag2);
                    adManagerAdView.setAdSize(AdSize.LARGE_BANNER);
                    if (frameLayout != null) {
                        frameLayout.addView(adManagerAdView);
                    }
                    Bundle bundle = new Bundle();
                    AdRequest build2 = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(InMobiAdapter.class, bundle).build();
                    Intrinsics.checkNotNullExpressionValue(build2, "Builder().addNetworkExtr\u2026     bundle\n    ).build()");
                    adManagerAdView.loadAd(build2);
                    adManagerAdView.setAdListener(new ManagerBannerAdListener(frameLayout, appCompatImageButton, outStreamAds, adManagerAdView, build2));
                }
            }
        }
        // Runs on every layout pass, not only the first, so the anchor's click listener is set
        // again each time; clicks are debounced to 600 ms and handled by MastheadAdHideAction with
        // the container and anchor.
        if (view instanceof AppCompatImageButton) {
            ViewAnimationUtils.setOnDebouncedClickListener(view, 600L, new MastheadAdHideAction(frameLayout, view));
        }
    }
}
