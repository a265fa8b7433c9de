/*
 * Builds an HTTP User-Agent string from the app's package name and version, an SDK tag, the
 * Android release, the default locale, and the device model and build ID. The shared FACTORY
 * creates instances from a Context through UserAgentConstructor.
 */
package app.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

import app.log.SingletonHolder;

public final class UserAgent {

    public final Context context;

    public final String userAgent() {
        PackageInfo info;
        try {
            info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A fresh PackageInfo has null name and version, which the checks below turn into
            // UNKNOWN.
            info = new PackageInfo();
        }
        String name = info.packageName;
        if (name == null) {
            name = "UNKNOWN";
        }
        String version = info.versionName;
        if (version == null) {
            version = "UNKNOWN";
        }
            Locale locale = Locale.getDefault();

        String androidVersion = Build.VERSION.RELEASE;
        String localeLanguage = locale.getLanguage();
        String localeCountry = locale.getCountry();
        String manufacturer_model = Build.MODEL;
        String manufacturer_id = Build.ID;
        // With release 14 and locale en_US the result reads: name/version SDK-tag (Linux; U;
        // Android 14; en-US; model Build/id). An empty country leaves a trailing hyphen, as in
        // en-.
        StringBuilder sb = new StringBuilder().append(name).append("/").append(version).append(" AcmeMobileSDK/").append("0.1.28");
        sb.append(" (Linux; U; Android ");
        sb.append(androidVersion);
        sb.append("; ");
        sb.append(localeLanguage);
        sb.append("-");
        sb.append(localeCountry);
        sb.append("; ");
        sb.append(manufacturer_model);
        sb.append(" Build/");
        sb.append(manufacturer_id);
        sb.append(")");
        return sb.toString();
    }

    public UserAgent(Context context) {
        this.context = context;
    }


    public static final class UserAgentFactory extends SingletonHolder<UserAgent, Context> {
        public UserAgentFactory() {
            super(UserAgentConstructor.INSTANCE);
        }
    }

    /**
     * Shared factory whose holder gets UserAgentConstructor as the function that builds a
     * UserAgent from a Context.
     */
    public static final UserAgentFactory FACTORY = new UserAgentFactory();
}
