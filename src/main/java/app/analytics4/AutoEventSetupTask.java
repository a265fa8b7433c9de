/*
 * Runnable that refreshes a stored auto-event-setup flag from a remote request. When CrashShield
 * does not mark PlaybackState as crashing and advertiser-ID collection is on, it looks up the
 * app's settings, gets the advertiser ID from the application context, asks the "app" endpoint for
 * the auto_event_setup_enabled field, and saves the answer with the timestamp given at
 * construction. On the normal path it then clears PlaybackState.isFetching.
 */
package app.analytics4;

import android.os.Bundle;

import org.json.JSONObject;

import app.activityresult.AdvertisingInfo;
import app.activityresult.AppSettingsInfo;
import app.activityresult.ReceiverHelper;
import n6.CrashShield;

public final class AutoEventSetupTask implements Runnable {
    public final long timestampMs;

    public AutoEventSetupTask(long timestampMs) {
        this.timestampMs = timestampMs;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long timestampMs = this.timestampMs;
        // If PlaybackState is already marked as crashing, the task does nothing, and isFetching is
        // not cleared either.
        boolean crashing = CrashShield.isObjectCrashing(PlaybackState.class);
        String advertiserId = null;
        if (!crashing) {
            try {
                if (PlaybackState.advertiserIdCollectionSetting.getValue()) {
                    ReceiverHelper receiverHelper = ReceiverHelper.INSTANCE;
                    SdkCore sdkCore = SdkCore.INSTANCE;
                    AppSettingsInfo appSettings = ReceiverHelper.queryAppSettings(SdkCore.getApplicationId(), false);
                    // A null settings result and a disabled flag are treated alike: nothing is
                    // requested, but isFetching is still cleared below.
                    if (appSettings != null && appSettings.eventSetupEnabled) {
                        AdvertisingInfo advertisingInfo = AdvertisingInfo.fromContext(SdkCore.getApplicationContext());
                        if (advertisingInfo != null && advertisingInfo.getAdvertiserId() != null) {
                            advertiserId = advertisingInfo.getAdvertiserId();
                        }
                        // Without an advertiser ID no request is sent and the stored setting stays
                        // unchanged.
                        if (advertiserId != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("advertiser_id", advertiserId);
                            bundle.putString("fields", "auto_event_setup_enabled");
                            CapiRequest request = CapiRequest.Companion.newRequest(null, "app", null);
                            request.setParameters(bundle);
                            JSONObject json = request.executeAndWait().jsonObject;
                            if (json != null) {
                                PlaybackState.Setting setting = PlaybackState.autoEventSetupSetting;
                                // optBoolean yields false when the field is missing or is not a
                                // boolean.
                                setting.value = json.optBoolean("auto_event_setup_enabled", false);
                                // The stamp is the time given at construction, not the time the
                                // reply arrived.
                                setting.lastTimestamp = timestampMs;
                                PlaybackState.INSTANCE.saveSetting(setting);
                            }
                        }
                    }
                }
                PlaybackState.isFetching.set(false);
            } catch (Throwable throwable) {
                // Any throwable from the steps above goes to CrashShield, and isFetching keeps its
                // previous value.
                CrashShield.handleThrowable(throwable, PlaybackState.class);
                return;
            }
        }
    }
}
