/*
 * Relays an interstitial ad's lifecycle callbacks for one request to a zzdrb dispatcher, tagging
 * each with the request id in request.a. The click becomes a JavaScript call handed to the
 * dispatcher's field a. Load, open and close become AdEvent objects passed to dispatcher.e, and
 * both failure callbacks send the id and an error code to dispatcher.a. Three callbacks do
 * nothing.
 */
package app.support;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzbg;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzbbf;
import com.google.android.gms.internal.ads.zzbja;
import com.google.android.gms.internal.ads.zzbzo;
import com.google.android.gms.internal.ads.zzdrb;
import com.google.android.gms.internal.ads.zzdri;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialAdListener extends zzbg {
    public final zzdri request;
    public final zzdrb dispatcher;

    public InterstitialAdListener(zzdri request, zzdrb dispatcher) {
        this.request = request;
        this.dispatcher = dispatcher;
    }

    // Forwards the click to the H5 ad web view as a JavaScript event.
    @Override
    public final void zzc() {
        zzdrb dispatcher = this.dispatcher;
        // Kept boxed here: a null id is tolerated because putOpt then skips objectId.
        Long requestId = request.a;
        zzbja webView = dispatcher.a;
        // The text placed before the argument list is read from configuration flag zzbbf.j8
        // through zzba.zzc().
        String js = (String) zzba.zzc().a(zzbbf.j8);
        JSONObject event = new JSONObject();
        try {
            event.putOpt("objectId", requestId);
            event.put("eventCategory", "interstitial");
            event.putOpt("event", "onAdClicked");
            // putOpt with a null value adds nothing, so these three keys are left out, giving JSON
            // such as {"objectId":7,"eventCategory":"interstitial","event":"onAdClicked"}.
            event.putOpt("errorCode", null);
            event.putOpt("rewardType", null);
            event.putOpt("rewardAmount", null);
        } catch (JSONException e) {
            zzbzo.zzj("Could not convert parameters to JSON.");
        }
        // With prefix f and id 7 this yields f("h5adsEvent",{"objectId":7,...}); as a single
        // statement.
        String loadUrl = js + "(\"h5adsEvent\"," + event.toString() + ");";
        webView.zzb(loadUrl);
    }

    @Override
    public final void zzd() {
        zzdrb dispatcher = this.dispatcher;
        // Unboxing throws NullPointerException when request.a is null, so unlike the click path
        // these events need an id.
        long requestId = request.a.longValue();
        Objects.requireNonNull(dispatcher);
        AdEvent event = new AdEvent("interstitial");
        event.objectId = requestId;
        event.eventName = "onAdClosed";
        dispatcher.e(event);
    }

    @Override
    public final void zze(int errorCode) {
        // Both failure callbacks share this route: the boxed id plus an integer code, here taken
        // as given and in zzf read from error.zza.
        dispatcher.a(request.a, errorCode);
    }

    @Override
    public final void zzf(zze error) {
        dispatcher.a(request.a, error.zza);
    }

    /**
     * Ignored callback; no event is sent.
     */
    @Override
    public final void zzg() {
    }

    @Override
    public final void zzh() {
    }

    @Override
    public final void zzi() {
        zzdrb dispatcher = this.dispatcher;
        long requestId = request.a.longValue();
        Objects.requireNonNull(dispatcher);
        AdEvent event = new AdEvent("interstitial");
        event.objectId = requestId;
        event.eventName = "onAdLoaded";
        dispatcher.e(event);
    }

    @Override
    public final void zzj() {
        zzdrb dispatcher = this.dispatcher;
        long requestId = request.a.longValue();
        Objects.requireNonNull(dispatcher);
        AdEvent event = new AdEvent("interstitial");
        event.objectId = requestId;
        event.eventName = "onAdOpened";
        dispatcher.e(event);
    }

    @Override
    public final void zzk() {
    }
}
