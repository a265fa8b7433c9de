// Stand-in for Firebase Remote Config (firebase-config, not served on Maven Central): only the calls the app makes. Defaults come from the app's XML defaults resource; fetch reads a JSON object of values from the URL in the system property "stubs.remoteconfig.url" (the backend stand-in), and activate makes the fetched values the active ones.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static FirebaseRemoteConfig instance;

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {}

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    /**
     * Only "true" (any case) and "1" read as true here, and an active value that is neither gives
     * false without trying the default; the Firebase SDK also takes "t", "yes", "y" and "on", and
     * then tries the default.
     */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return value.isEmpty() ? DEFAULT_VALUE_FOR_BOOLEAN : Boolean.parseBoolean(value) || "1".equals(value);
    }

    /**
     * An active value that is not a number gives 0 here, where the SDK tries the default value
     * next.
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    /** Reads the &lt;defaultsMap&gt; of key/value entries; needs the default FirebaseApp for its context. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlResourceParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(values);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * The interval argument and the stored settings are ignored, so each call reads the URL again;
     * the SDK serves cached values within the minimum fetch interval.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.call(executor, () -> {
            Map<String, String> values = new HashMap<>();
            String url = System.getProperty("stubs.remoteconfig.url");
            if (url != null && !url.isEmpty()) {
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, json.get(key).toString());
                    }
                }
            }
            synchronized (this) {
                fetched = values;
            }
            return null;
        });
    }

    /** True when fetched values were made active. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) return Tasks.forResult(false);
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }
}
