// Stand-in for the Google Mobile Ads SDK (play-services-ads; no version whose API fits is served on Maven Central): only the members the app calls. No ad service here: every load fails with NO_FILL.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    private MobileAds() {}

    /** Completes at once with no adapters. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {
                @Override public Map<String, AdapterStatus> getAdapterStatusMap() { return Collections.emptyMap(); }
            });
        }
    }

    public static void setAppMuted(boolean muted) {}
}
