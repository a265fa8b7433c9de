/*
 * Contract for handing out the out-stream ads object together with the app preferences.
 */
package app.ads

import app.prefs.AppPreferences
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds

interface OutStreamAdsProvider {
    fun getOutStreamAds(): OutStreamAds
    fun getPreferenceStorage(): AppPreferences
}
