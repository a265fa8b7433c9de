package ui.listeners;

import android.content.Context;
import android.view.View;

import io.vallavik.sdk.adnetwork.ads.NativeAd;
import io.vallavik.sdk.adnetwork.ads.NativeAdTemplateView;
import io.vallavik.sdk.adnetwork.models.bid.Link;

import kotlin.jvm.functions.Function1;

/**
 * The kinds of {@link ViewClickListener} that run the in-tree ad SDK's click internals under the shrinker's
 * names (its own views bind these clicks with lambdas). Nothing in the app constructs them, so this file stays
 * out of the build.
 */
public final class SdkViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public SdkViewClickListener(NativeAd nativeAd, Context context, Function1 callback) {
        this.kind = 0;
        this.first = nativeAd;
        this.second = context;
        this.third = callback;
    }

    public SdkViewClickListener(Link link, NativeAdTemplateView nativeAdTemplateView, String string) {
        this.kind = 1;
        this.first = link;
        this.second = nativeAdTemplateView;
        this.third = string;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Kinds 0 and 1 only forward their stored values and the clicked view to the ad
                // SDK.
                NativeAd.a((NativeAd) this.first, (Context) this.second, (Function1) this.third, view);
                return;
            }
            case 1: {
                NativeAdTemplateView.b((Link) this.first, (NativeAdTemplateView) this.second, (String) this.third, view);
                return;
            }
        }
    }
}
