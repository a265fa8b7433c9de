// Stand-in for ExoPlayer's IMA extension (extension-ima, not served on Maven Central): only the members the app uses. No ad server can be reached here, so it reports an ad playback state without ads and the content plays on.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class ImaAdsLoader implements com.google.android.exoplayer2.source.ads.AdsLoader {
    private final Uri adTagUri;
    private Player player;

    private ImaAdsLoader(Uri adTagUri) {
        this.adTagUri = adTagUri;
    }

    /** The IMA SDK's loader; none here, as no ad request is made. */
    public AdsLoader getAdsLoader() {
        return null;
    }

    /** The IMA ad display container; none here, as no ad is shown. */
    public com.google.ads.interactivemedia.v3.api.AdDisplayContainer getAdDisplayContainer() {
        return null;
    }

    @Override public void setPlayer(Player player) { this.player = player; }
    @Override public void release() { player = null; }
    @Override public void setSupportedContentTypes(int... contentTypes) {}

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
            AdViewProvider adViewProvider, EventListener eventListener) {
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {}
    @Override public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {}
    @Override public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {}

    public static final class Builder {
        public Builder(Context context) {}

        public Builder setImaSdkSettings(ImaSdkSettings imaSdkSettings) { return this; }
        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) { return this; }
        public Builder setVastLoadTimeoutMs(int vastLoadTimeoutMs) { return this; }
        public Builder setMediaLoadTimeoutMs(int mediaLoadTimeoutMs) { return this; }
        public Builder setFocusSkipButtonWhenAvailable(boolean focusSkipButtonWhenAvailable) { return this; }

        public ImaAdsLoader buildForAdTag(Uri adTagUri) { return new ImaAdsLoader(adTagUri); }
    }
}
