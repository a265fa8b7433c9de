// Stand-in for MoEngage's com.moengage.core.MoECoreHelper (the MoEngage SDK is not served on Maven Central): only the calls the app makes. Logout forgets the user kept by the MoEAnalyticsHelper stand-in.
package com.moengage.core;

import android.content.Context;

import com.moengage.core.analytics.MoEAnalyticsHelper;

public final class MoECoreHelper {
    public static final MoECoreHelper INSTANCE = new MoECoreHelper();

    private MoECoreHelper() {
    }

    public void logoutUser(Context context) {
        MoEAnalyticsHelper.INSTANCE.userAttributes.clear();
    }
}
