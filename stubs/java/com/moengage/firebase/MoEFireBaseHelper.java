// Stand-in for MoEngage's com.moengage.firebase.MoEFireBaseHelper (the MoEngage SDK is not served on Maven Central): only the calls the app makes. There is no MoEngage push rendering here: the payloads handed over are kept in memory.
package com.moengage.firebase;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class MoEFireBaseHelper {
    private static final MoEFireBaseHelper instance = new MoEFireBaseHelper();

    /** The push payloads handed to the SDK so far. */
    public final List<Bundle> payloads = new ArrayList<>();

    public static MoEFireBaseHelper getInstance() {
        return instance;
    }

    public void passPushPayload(Context context, Bundle payload) {
        payloads.add(payload);
    }
}
