package app.billing3

import app.prefs.AppPreferences
import dorvivio.phim.tv.shared.models.detailvod.Details

/**
 * Popup types of the payment prompts, and which contents go through the TVOD purchase.
 */
object PopupFormatter {

    /**
     * The popup type PopupDialog shows for message key: its types are named by the keys
     * (NON_LOGIN_VIP_CONTENT, LOGIN_CONTENT_VIP_SPORT ...). A kid profile is never offered a
     * purchase and gets the kid popup instead.
     */
    @JvmStatic
    fun resolvePopupType(preferences: AppPreferences, key: String): String =
        if (preferences.isKidUserUsing) "MULTI_PROFILE_KID_CANNOT_ACCESS" else key

    /** Whether popupType offers the VIP packages (those prompts are tracked). */
    @JvmStatic
    fun isVipPopupType(popupType: String?): Boolean = popupType?.contains("VIP") == true

    /** TVOD contents (is_premium 5) are rented one by one rather than opened by a package. */
    @JvmStatic
    fun isFeatureDetails(details: Details): Boolean = details.is_premium == 5
}
