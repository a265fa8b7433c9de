package app.billing3

import app.prefs.AppPreferences
import app.timeunit.DateTimeUtils
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import java.util.concurrent.TimeUnit

/**
 * The TVOD, live and free checks of a catalogue item and the texts of its schedule and rental
 * time, shared by the ribbons, banners and popups; the popup types of the payment prompts.
 */
object PopupFormatter {
    /** is_premium 5 marks a TVOD (rented) title. */
    @JvmStatic
    fun isTvodItem(item: DetailsItem): Boolean = item.isPremium == 5

    /** The user holds the title: a benefit_type other than 0 and -1 means it can be watched. */
    @JvmStatic
    fun isPurchased(item: DetailsItem): Boolean {
        val benefit = item.tvod?.benefit_type ?: return false
        return benefit != 0 && benefit != -1
    }

    /** True once the TVOD title needs no more purchase (see isPurchased); false means rent. */
    @JvmStatic
    fun isTvodPurchasable(item: DetailsItem): Boolean = isPurchased(item)

    @JvmStatic
    fun isLiveItem(item: DetailsItem): Boolean = item.isLive == 1

    @JvmStatic
    fun isFreeItem(item: DetailsItem): Boolean = item.isPremium == 0

    /** A start time in seconds as "kk:mm ngày dd/MM"; none gives "". */
    @JvmStatic
    fun formatTimestamp(startTime: Long?): String =
        if (startTime == null) "" else DateTimeUtils.formatTimeWithDate(startTime)

    /**
     * The time left until endAt (seconds, or milliseconds when that large): whole days with the
     * DAYS label of unitNames when at least one day is left, else the shorter remaining text.
     */
    @JvmStatic
    fun formatRemaining(endAt: Long, unitNames: Map<TimeUnit, String>?): String {
        val endMillis = if (endAt < 1000000000000L) endAt * 1000 else endAt
        val days = TimeUnit.MILLISECONDS.toDays(endMillis - System.currentTimeMillis())
        val dayName = unitNames?.get(TimeUnit.DAYS)
        return if (days > 0 && dayName != null) "$days $dayName" else DateTimeUtils.formatTimeRemaining(endAt)
    }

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
    fun isFeatureDetails(details: Details): Boolean = details.isPremium == 5
}
