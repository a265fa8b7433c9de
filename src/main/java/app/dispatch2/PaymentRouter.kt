/*
 * Routes a paywall or login popup to its next screen, using state that callers place on one shared
 * singleton. A caller sets the context, network type and preferences through init, sets popupType
 * and optionally navArgs, then calls routeByPopupType. The method matches the popup type against
 * fixed string groups. Each group goes to the login screen, goes to the payment screen with or
 * without extra arguments, or starts an SMS compose intent built from remote config. navArgs is
 * cleared after every call, so each set of arguments serves one routing only.
 */
package app.dispatch2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import app.bytes.navigateSafe
import app.mapping.parseSyntax
import app.popup.PopupDialog
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigHolder
import app.util2.fromJson
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.mobile_kplus.KplusMobileSyntax
import dorvivio.phim.tv.shared.models.popup.PopupConfig

/**
 * The fields of this object persist between calls and are shared by every caller, so a value set
 * by one caller stays until someone overwrites it.
 */
object PaymentRouter {
    var navController: NavController? = null
    /**
     * Compared only against string literals, so null, a non-String value or an unknown string
     * matches no branch and nothing navigates.
     */
    var popupType: Any? = null
    /**
     * One-shot arguments: some branches write into this bundle before passing it on, and
     * routeByPopupType sets it to null when it finishes.
     */
    var navArgs: Bundle? = null
    var context: Context? = null
    /**
     * Only the exact value "wifi" skips the SMS check; any other value, including null, goes
     * through the operator-based path.
     */
    var networkType: String? = null
    var prefsRepository: AppPreferences? = null

    /**
     * Overwrites all four fields on every call, so an omitted argument resets its field to null
     * rather than keeping the old value; popupType and navArgs are left untouched.
     */
    fun init(
        navController: NavController? = null,
        context: Context? = null,
        networkType: String? = null,
        prefsRepository: AppPreferences? = null,
    ): PaymentRouter {
        this.navController = navController
        this.context = context
        this.networkType = networkType
        this.prefsRepository = prefsRepository
        return this
    }

    fun routeByPopupType() {
        // There is no else branch, so an unmatched type only clears navArgs.
        when (popupType) {
            "NON_LOGIN_VOTING_SD", "NON_LOGIN_VOTING_SD_FINAL" -> {
                // Opens the register-or-login screen with social login turned off, and ignores
                // navArgs.
                val properties = bundleOf("ALLOW_SOCIAL_LOGIN" to false)
                navController?.navigateSafe(
                    R.id.action_to_registerAccountOrLoginFragment,
                    properties,
                )
            }
            "LIVETV_NON_LOGIN", "LIVETV_NON_LOGIN_VIP", "NON_LOGIN_VIP_CONTENT", "NON_LOGIN_FREE_CONTENT" -> {
                // Stays false only when navArgs is null, because every path inside the let
                // navigates or sends SMS and then sets it.
                var shouldHandleHere = false
                navArgs?.let {
                    if (networkType == "wifi") {
                        navController
                            ?.navigate(
                                R.id.action_to_paymentFragment,
                                navArgs,
                            )
                        shouldHandleHere = true
                    } else {
                        // Falls back to 0 when the key is missing, and the value is then compared
                        // with the vipId from remote config.
                        val packageId = it.get("PACKAGE_ITEM_ID") ?: 0

                        // The same remote-config JSON is parsed into KplusMobileSyntax here and is
                        // also passed raw to parseSyntax together with the operator name.
                        val paramsJson = RemoteConfigHolder.getInstance()?.getString("vip_mobile_syntax")
                        val mobileSyntax =
                            fromJson(paramsJson, KplusMobileSyntax::class.java)
                        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                        // Becomes an empty string when context is null or the telephony service is
                        // unavailable; an empty name contains no "mobi".
                        val networkOperator = tm?.networkOperatorName ?: ""

                        val syntax = parseSyntax(networkOperator, paramsJson)
                        // Matches case-insensitively anywhere in the name: an operator name
                        // containing "Mobi" gives "mobi" after lowercasing, which blocks SMS.
                        val isMobiProvider = networkOperator.lowercase().contains("mobi")

                        // SMS purchase is offered only to users that are not logged in
                        val canAutoSendSms = mobileSyntax != null &&
                            mobileSyntax.vipId == packageId &&
                            mobileSyntax.isEnable &&
                            syntax != null &&
                            !isMobiProvider &&
                            prefsRepository?.isLoggedIn() == false

                        // All six conditions must hold; when prefsRepository is null, isLoggedIn()
                        // == false evaluates to false, so no SMS is offered.
                        if (canAutoSendSms) {
                            val smsContent = syntax?.message
                            // ACTION_SENDTO with an smsto: URI opens a messaging composer
                            // addressed to the syntax number, and sms_body prefills the text for
                            // the user to send.
                            val smsIntent = Intent(
                                Intent.ACTION_SENDTO,
                                Uri.parse("smsto:" + syntax?.sendNumber),
                            )
                            smsIntent.putExtra("sms_body", smsContent)
                            context?.startActivity(smsIntent)
                            shouldHandleHere = true
                        } else {
                            // When any SMS condition fails, the payment screen opens with the
                            // original arguments.
                            navController?.navigate(R.id.action_to_paymentFragment, it)
                            shouldHandleHere = true
                        }
                    }
                }
                // Reached with the flag still false only when navArgs was null, so the payment
                // screen opens with no arguments.
                if (!shouldHandleHere) {
                    navController?.navigate(
                        R.id.action_to_paymentFragment,
                        null,
                    )
                }
            }

            "LOGIN_CONTENT_VIP_QUALITY",
            "NON_LOGIN_CONTENT_VIP_QUALITY",
            "LOGIN_CONTENT_VIP_SUB_AUDIO",
            "NON_LOGIN_CONTENT_VIP_SUB_AUDIO",
            "NON_LOGIN_CONTENT_VIP_FAMILY",
            "NON_LOGIN_CONTENT_VIP_SPORT",
            "NON_LOGIN_CONTENT_VIP_K_PLUS",
            "NON_LOGIN_CONTENT_VIP_HBO",
            "LOGINED_VIP_HBO_CONTENT_VIP_K_PLUS",
            "PAYMENT_TRIGGER_SVOD_TRIAL",
            "GUEST_PAYMENT_TRIGGER_SVOD_TRIAL",
            "LOGINED_VIP_CONTENT_VIP_K_PLUS",
            "LOGIN_VIP_CONTENT",
            "LOGIN_CONTENT_VIP_FAMILY",
            "LOGIN_CONTENT_VIP_SPORT",
            "LOGIN_CONTENT_VIP_HBO",
            "LOGIN_CONTENT_VIP_K_PLUS",
            "PAYMENT_TRIGGER_SVOD_GLOBAL",
            "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN",
            "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL",
            "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL_NON_LOGIN",
            -> {
                // Tags the args with the popup type under the PopupDialog class name, but only
                // when args exist.
                navArgs?.putString(PopupDialog::class.java.simpleName, "$popupType")
                // Passes navArgs, now tagged with the popup type, when it exists; otherwise it
                // uses the overload without arguments.
                if (navArgs != null && navController != null) {
                    navController?.navigateSafe(R.id.action_to_paymentFragment, navArgs)
                }else{
                    navController?.navigateSafe(R.id.action_to_paymentFragment)
                }
            }

            "ENGAGEMENT_TRIGGER" -> {
                // A missing or empty stored config skips the whole branch, with no analytics event
                // and no navigation, although navArgs is still cleared afterwards.
                val configString = prefsRepository?.jsonPopupConfig?.takeIf { it.isNotEmpty() }
                if (configString != null) {
                    // The event is logged before the config is parsed, so it is recorded even when
                    // parsing yields null.
                    AnalyticsManager.trackEvent(EventProperties().apply {
                        eventName = "engagement_trigger_subscription_button_selected"
                    })
                    val popupConfig = fromJson(configString, PopupConfig::class.java)
                    // Each id falls back to 0 when the parsed config, its engagementTrigger or the
                    // value is missing.
                    navArgs?.putInt("PACKAGE_ITEM_ID", popupConfig?.engagementTrigger?.packageId ?: 0)
                    navArgs?.putInt("DURATION_ID", popupConfig?.engagementTrigger?.durationId ?: 0)
                    navArgs?.putString("POPUP_TYPE", "ENGAGEMENT_TRIGGER")

                    navArgs?.putString(PopupDialog::class.java.simpleName, "$popupType")
                    navArgs?.let{
                        navController?.navigateSafe(R.id.action_to_paymentFragment, it)
                    }
                    // Runs only when the let above did not, so exactly one navigation happens.
                    if (navArgs == null ) { navController?.navigateSafe(R.id.action_to_paymentFragment) }
                }
            }
            "NON_VIP_VOTING_SD_NO_TURN_FINAL", "NON_VIP_VOTING_SD_NO_TURN" -> {
                // Builds a fresh bundle and ignores navArgs; NAVIGATE_ACTION carries an action id
                // for the payment screen to use after success.
                val properties = bundleOf(
                    "IS_NAV_FROM_VOTING" to true,
                    "NAVIGATE_ACTION" to R.id.action_paymentSuccessFragment_pop_including_zaltevan,
                )
                navController?.navigateSafe(
                    R.id.action_to_paymentFragment,
                    properties,
                )
            }
        }
        // Runs after every branch, and also when nothing matched, so stale arguments cannot leak
        // into the next popup; popupType is not reset.
        navArgs = null
    }
}
