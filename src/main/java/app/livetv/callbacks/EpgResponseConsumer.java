/*
 * Feeds an RxJava subscription's result back into LiveData holding an EpgResponse. The constructor
 * chosen fixes the mode: mode 0 expects a JSON string and updates each programme's subscribed flag
 * from it, and mode 1 expects a Throwable and republishes the list unchanged. Both modes publish
 * the same EpgResponse object to the same MutableLiveData.
 */
package app.livetv.callbacks;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.shared.models.live.epg.EpgData;
import dorvivio.phim.tv.shared.models.live.epg.EpgResponse;

public final class EpgResponseConsumer implements io.reactivex.functions.Consumer {

    /**
     * 0 parses a success string; any other value takes the failure branch.
     */
    public final int mode;

    public final MutableLiveData liveData;

    public final EpgResponse data;

    public EpgResponseConsumer(EpgResponse data, MutableLiveData<EpgResponse> liveData) {
        this.mode = 0;
        this.data = data;
        this.liveData = liveData;
    }

    /**
     * Same parameters as the first constructor in swapped order; the order alone selects mode 1.
     */
    public EpgResponseConsumer(MutableLiveData mutableLiveData, EpgResponse epgResponse) {
        this.mode = 1;
        this.liveData = mutableLiveData;
        this.data = epgResponse;
    }

    @Override
    public final void accept(Object obj) throws JSONException {
        switch (this.mode) {
            case 0:
                EpgResponse epgResponse = this.data;
                MutableLiveData mutableLiveData = this.liveData;
                String response = (String) obj;
                // Malformed JSON throws JSONException here, before any programme changes and
                // before anything is published.
                JSONObject json = new JSONObject(response);
                // Mark each programme whose id appears in the response
                for (EpgData epg : (ArrayList<EpgData>) epgResponse) {
                    // Example: for {"a":"true","b":"no"} and programmes a, b and c, a becomes
                    // subscribed, b unsubscribed, and c keeps its previous flag.
                    if (json.has(epg.getId())) {
                        if (Intrinsics.areEqual(json.getString(epg.getId()), "true")) {
                            epg.setSubscribed(true);
                        } else {
                            epg.setSubscribed(false);
                        }
                    }
                }
                // MutableLiveData.setValue requires the main thread, so the subscription must
                // deliver to this consumer on it.
                mutableLiveData.setValue(epgResponse);
                return;
            default:
                MutableLiveData epgResponseLiveData = this.liveData;
                EpgResponse epgResponseData = this.data;
                Throwable throwable = (Throwable) obj;
                epgResponseLiveData.setValue(epgResponseData);
                return;
        }
    }
}
