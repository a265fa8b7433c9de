/*
 * Callbacks for video ad outcomes: a loaded VAST URL, a load failure, or an event message.
 */
package io.vallavik.sdk.adnetwork.ads;

import androidx.annotation.Keep;

@Keep
public interface VideoAdListener {
    void onVideoAdLoaded(int unitId, String vastUrl);
    void onVideoAdFailedToLoad(int unitId, String message);
    void onVideoEvent(String message);
}
