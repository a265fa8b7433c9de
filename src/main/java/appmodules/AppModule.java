package appmodules;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import app.analytics.AppsFlyerTracker;
import app.analytics.FirebaseTracker;
import app.analytics.TrackerDispatcher;
import app.analytics3.SentryLogger;
import app.common.RawConfigSource;
import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.remoteconfig.GsonConverter;
import app.remoteconfig.RemoteConfigImpl;
import app.remoteconfig.RemoteConfigSource;
import app.tracking2.AnalyticsEventTracker;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds;

/**
 * App-wide bindings of the application component: preferences, remote config, error reporting,
 * analytics and the out-stream ads. The component keeps one instance of each.
 */
public final class AppModule {
    /** Qualifier names of the AppsFlyer and MoEngage trackers (the push service injects them). */
    public static final String APPSFLYER_HELPER = "appsflyer_helper";
    public static final String MOENGAGE_HELPER = "moengage_helper";

    /** The number the application gives this module instance. */
    public final int id;

    public AppModule(int id) {
        this.id = id;
    }

    public AppPreferences providePreferenceStorage(Context context) {
        return new UserPreferences(context);
    }

    public RemoteConfigSource provideRemoteConfigs() {
        return new RemoteConfigImpl(R.xml.remote_config_defaults, new GsonConverter(new Gson()));
    }

    public SentryLogger provideSentryLogger(Context context) {
        return new SentryLogger(context, new RawConfigSource(context));
    }

    /** Trackers are added here as their SDKs join the build. */
    public TrackerDispatcher provideAnalyticsTracking(Context context) {
        return new TrackerDispatcher(new FirebaseTracker(FirebaseAnalytics.getInstance(context)),
                new AppsFlyerTracker(context, AppsFlyerLib.getInstance()));
    }

    /** The tracker the push service injects as APPSFLYER_HELPER (it updates the uninstall token). */
    public AnalyticsEventTracker provideAppsFlyerHelper(Context context) {
        return new AppsFlyerTracker(context, AppsFlyerLib.getInstance());
    }

    public OutStreamAds provideOutStreamAds(Context context, RemoteConfigSource remoteConfigs, AppPreferences preferenceStorage) {
        return new OutStreamAds(context, remoteConfigs, preferenceStorage);
    }
}
