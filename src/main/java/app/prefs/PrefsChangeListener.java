/*
 * Preference change listener with two roles: for UserPreferences it resets per-user state when the
 * stored user id changes, and for VideoIntroViewModel it reloads the intro when the VIP or
 * logged-in preference changes.
 */
package app.prefs;

import android.content.SharedPreferences;

import app.remoteconfig.CacheHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import dorvivio.phim.tv.shared.models.event.EventProperties;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	// 0: owner is UserPreferences, otherwise the intro reload that VideoIntroViewModel hands in
	public final int kind;
	public final Object owner;

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		switch (kind) {
			case 0:
				UserPreferences userPreferences = (UserPreferences) owner;
				// Every other key is ignored here. An id of null or "" counts as logged out, any
				// other value as logged in.
				if (Intrinsics.areEqual(key, "pref_user_id")) {
					String str = userPreferences.getUserId();
					userPreferences.setUserIsLogined(!(str == null || str.length() == 0));
					String str2 = userPreferences.getUserId();
					// Logout clears the premiere and guest flow flags and both repay timestamps;
					// login clears the guest's ignored-game storage and mutes the intro preview.
					if (str2 == null || str2.length() == 0) {
						userPreferences.setConfigPremiereUserManual(false);
						userPreferences.setConfigGuestFlowCompleted(false);
						userPreferences.setRepayFullLastShowTimeInMillis(0L);
						userPreferences.setRepayBannerLastShowTimeInMillis(0L);
					} else {
						userPreferences.setGameStorageGuestIgnoreGame("");
						userPreferences.setConfigIntroPreviewIsMuted(true);
					}
					// TVOD counters and notified ids reset on both paths, then a
					// global_event/user_changed event is stored in CacheHolder.
					userPreferences.setTvodCountFrequencyPerDay(0);
					userPreferences.setTvodDateShowed(0L);
					userPreferences.setTvodCountAppearance(0);
					userPreferences.setTvodRemindItems("");
					userPreferences.setTvodMostRecentNotifiedLiveId("");
					userPreferences.setTvodUpcomingNotifiedLiveId("");
					EventProperties eventProperties = new EventProperties();
					eventProperties.eventName = "global_event/user_changed";
					CacheHolder.INSTANCE.store(eventProperties);
					return;
				}
				return;
			default:
				Runnable reloadIntro = (Runnable) owner;
				// Intrinsics.areEqual treats a null key as unequal, so a null key, like any other
				// key, skips the reload.
				if (Intrinsics.areEqual(key, "pref_user_is_vip") || Intrinsics.areEqual(key, "pref_user_is_logined")) {
					reloadIntro.run();
					return;
				}
				return;
		}
	}

	public PrefsChangeListener(UserPreferences userPreferences) {
		this.kind = 0;
		this.owner = userPreferences;
	}

	/**
	 * VideoIntroViewModel's listener: reloadIntro loads the view model's current content and episode again.
	 */
	public PrefsChangeListener(Runnable reloadIntro) {
		this.kind = 1;
		this.owner = reloadIntro;
	}
}
