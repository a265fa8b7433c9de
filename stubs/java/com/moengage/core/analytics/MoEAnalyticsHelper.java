// Stand-in for MoEngage's com.moengage.core.analytics.MoEAnalyticsHelper (the MoEngage SDK is not served on Maven Central): only the calls the app makes. There is no MoEngage server here: user attributes and events are kept in memory.
package com.moengage.core.analytics;

import android.content.Context;

import com.moengage.core.Properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MoEAnalyticsHelper {
    public static final MoEAnalyticsHelper INSTANCE = new MoEAnalyticsHelper();

    /** The user attributes set so far (unique id, mobile number, email). */
    public final Map<String, Object> userAttributes = new LinkedHashMap<>();
    /** The names of the events tracked so far. */
    public final List<String> trackedEvents = new ArrayList<>();

    private MoEAnalyticsHelper() {
    }

    public void setUniqueId(Context context, Object uniqueId) {
        userAttributes.put("USER_ATTRIBUTE_UNIQUE_ID", uniqueId);
    }

    public void setMobileNumber(Context context, String value) {
        userAttributes.put("USER_ATTRIBUTE_USER_MOBILE", value);
    }

    public void setEmailId(Context context, String value) {
        userAttributes.put("USER_ATTRIBUTE_USER_EMAIL", value);
    }

    public void trackEvent(Context context, String eventName, Properties properties) {
        trackedEvents.add(eventName);
    }
}
