/*
 * Starts one native ad load each time the Single is subscribed, picking one of two ad SDKs by
 * classId. Case 0 builds a Google Mobile Ads AdLoader for adUnitId and sends an Ad Manager
 * request. Any other classId parses a numeric id out of adUnitId and loads through NativeAdLoader
 * instead. On both paths, two helper objects wrap the same emitter and are handed to the SDK's
 * callbacks, so the result and the failure report into one Single. Both paths take their context
 * from the owner's outStreamAds.
 */
package app.ads.loader;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import kotlin.text.StringsKt;

import io.vallavik.sdk.adnetwork.ads.AdRequest;
import io.vallavik.sdk.adnetwork.ads.NativeAdLoader;

import java.util.Objects;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import app.callbacks.CallbackAdapter;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds;
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds$loadVallaVikRibbonBannerWithCallback$1;

import app.ads2.AdErrorMessageNotifier;
import app.ads2.NativeAdCallbackAdapter;

public final class AdLoadEmitter implements SingleOnSubscribe {
    /**
     * Selects the branch in subscribe: 0 for the AdLoader path, any other value for the
     * NativeAdLoader path.
     */
    public final int classId;
    public final FavoriteClickListener owner;
    public final String adUnitId;

    public AdLoadEmitter(FavoriteClickListener owner, String adUnitId, int i) {
    this.classId = i;
    this.owner = owner;
    this.adUnitId = adUnitId;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
    int i = this.classId;
    FavoriteClickListener owner = this.owner;
    String adUnitId = this.adUnitId;
    switch (i) {
        case 0:
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(adUnitId, "$adUnitId");
        OutStreamAds outStreamAds = owner.outStreamAds;
        // Both helpers hold the same emitter, so the native-ad callback and the ad listener built
        // below report into a single Single.
        ControllerVisibilityListener controllerVisibilityListener = new ControllerVisibilityListener(emitter);
        PreviewBarListener previewBarListener = new PreviewBarListener(emitter);
        // A missing outStreamAds throws NullPointerException here, before any loader is built or
        // any request sent.
        Objects.requireNonNull(outStreamAds);
        AdLoader.Builder builder = new AdLoader.Builder(outStreamAds.context, adUnitId);
        builder.forNativeAd(new CallbackAdapter(controllerVisibilityListener, 10));
        AdLoader build = builder.withAdListener(new AdErrorMessageNotifier(previewBarListener)).build();
        Intrinsics.checkNotNullExpressionValue(build, "onFailed: ((msg: String)\u2026e)\n      }\n    }).build()");
        build.loadAd(new AdManagerAdRequest.Builder().build());
        return;
        default:
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(adUnitId, "$adUnitId");
        OutStreamAds outStreamAds2 = owner.outStreamAds;
        BaseDialogFragment baseDialogFragment = new BaseDialogFragment(emitter);
        PreferenceStorage preferenceStorage = new PreferenceStorage(emitter);
        Objects.requireNonNull(outStreamAds2);
        // Strips the scheme prefix and parses the rest, so the prefix followed by 123 gives 123,
        // and an id without the prefix is parsed unchanged. A non-numeric remainder makes parseInt
        // throw from subscribe.
        int parseInt = Integer.parseInt(StringsKt.removePrefix(adUnitId, "vallavik://"));
        NativeAdLoader build2 = new NativeAdLoader.Builder(outStreamAds2.context, parseInt).forNativeAd(new NativeAdCallbackAdapter(baseDialogFragment)).build();
        build2.loadAd(new AdRequest.Builder().build());
        build2.setAdListener(new OutStreamAds$loadVallaVikRibbonBannerWithCallback$1(preferenceStorage));
        return;
    }
    }
}
