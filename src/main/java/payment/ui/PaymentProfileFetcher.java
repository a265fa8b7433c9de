/*
 * Requests a profile from the API with the given key and parameter plus the stored device type,
 * then applies the app's IO/main scheduler helper to the resulting Observable.
 */
package payment.ui;

import api.DorviVioApi;
import io.reactivex.Observable;
import app.prefs.AppPreferences;
import app.ui.AndroidUtils;

public final class PaymentProfileFetcher {
    public static Observable fetchProfile(AppPreferences appPreferences, DorviVioApi apiService, String profileKey, String profileParam) {
        return AndroidUtils.applyIoMainSchedulers(apiService.getProfile(profileKey, profileParam, appPreferences.getAppDeviceType()));
    }
}
