package app.popup

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import images.loadLeftRoundedThumbnail
import images.loadRoundedThumbnail
import app.ui.hide
import extensions.setOnSingleClickListener
import app.ui.show
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.notification.AppNotificationPopupConfig
import dorvivio.phim.tv.shared.models.popup.PopupConfig
import dorvivio.phim.tv.shared.models.popup.PopupConfigGlobal

// The view setup that picks the content for each popup type, the dismiss and login actions,
// and the factory.
// Members used here but declared elsewhere in the class:
//   fun adjustLogoSize()
//   fun showForOrientation()
//   fun bindConfig(config: NotificationPopupConfig)
//   fun getPopupConfig(config: Config?, onBound: (PopupConfig?) -> Unit)
//   fun getPopupConfigGlobal(config: Config?, onBound: (PopupConfigGlobal?) -> Unit)
@AndroidEntryPoint
class PopupDialog: HiltBaseFragment() {

    /**
     * In this class the data argument is always the popup type string. onClose carries none.
     */
    interface PopupListener {
        fun onConfirm(data: Any? = null)
        fun onCancel(data: Any? = null)
        fun onClose()
        fun onLogin(data: Any? = null)
    }

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    /**
     * Holds extra values read by name. "package_name" is used for MULTI_PROFILE_KID_CANNOT_ACCESS
     * and "mp_user_name" for MULTI_PROFILE_INVALID_PIN_MAXIMUM. A null map means both read as
     * empty strings.
     */
    private var params : HashMap<String, String>? = null
    private var isRotation: Boolean? = null
    /**
     * Used as the HTML body for the PAYMENT_PERMISSION_* types and appended to the sub message in
     * the non-VIP voting types.
     */
    private var message: String? = null
    /**
     * May be null. Every click handler then only dismisses the popup.
     */
    private var listener : PopupListener? = null
    private var orientationManager: OrientationManager? = null
    private var popupConfig: PopupConfig? = null
    private var popupConfigGlobal:PopupConfigGlobal? = null
    private var onDismissCallback: () -> Unit = {}

    /**
     * Selects the branch in onViewCreated and is the value handed to every listener callback that
     * takes data.
     */
    private var popupType : String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustLogoSize()
        // popupType starts as an empty string, and a value that matches no case leaves every view
        // as inflated. The argument-driven overrides and click handlers after the switch still
        // apply.
        when (popupType) {
            "PAYMENT_GLOBAL_NON_LOGIN", "PAYMENT_GLOBAL_NON_LOGIN_WEB", "PAYMENT_GLOBAL_NON_LOGIN_TV" -> {
                view.findViewById<ConstraintLayout>(R.id.clRootView)?.let { rootView ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The deferral comes from launching on Dispatchers.Main, which queues the
                        // block behind the current main-thread work. delay(0L) itself returns
                        // without suspending. rootView is therefore raised only after the rest of
                        // onViewCreated, including the button and text setup below, has finished.
                        delay(0L)
                        rootView.bringToFront()
                    }
                }
                // These types label btnOk as login, but tapping it still calls onConfirm, not
                // onLogin. Only txtLogin triggers onLogin.
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.action_login))
                view.findViewById<Button>(R.id.btnCancel)?.show()
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.action_cancel))
                view.findViewById<TextView>(R.id.tvTitle)
                    ?.setText(getString(R.string.tvod_login_to_continue))
                view.findViewById<TextView>(R.id.tvMessage)?.apply {
                    // The same source-specific message choice as the difference-account group,
                    // keyed on the NON_LOGIN type names.
                    text = when (popupType) {
                        "PAYMENT_GLOBAL_NON_LOGIN_TV" -> getString(R.string.payment_global_from_tv)
                        "PAYMENT_GLOBAL_NON_LOGIN_WEB" -> getString(R.string.payment_global_from_website)
                        else -> getString(R.string.payment_global_default_message)
                    }
                }
                // The close button is hidden for these types, so onClose cannot come from it.
                view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
            }
            "PAYMENT_TRIGGER_SVOD_GLOBAL", "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN" -> {
                // The callback receives the bound PopupConfigGlobal, or null. Every read below
                // uses safe calls, so a null result leaves the title and button text null. The
                // message, which falls back to an empty string, ends up blank.
                getPopupConfigGlobal(popupConfigGlobal?.paymentTriggerSvod) {
                    view.findViewById<Button>(R.id.btnOk)?.setText(it?.paymentTriggerSvod?.primaryButton)
                    view.findViewById<Button>(R.id.btnCancel)?.hide()
                    view.findViewById<TextView>(R.id.tvTitle)?.setText(it?.paymentTriggerSvod?.title)
                    view.findViewById<TextView>(R.id.tvMessage)?.apply {
                        text = it?.paymentTriggerSvod?.desc ?: ""
                    }
                    view.findViewById<TextView>(R.id.tvMessage)?.show()
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.paymentTriggerSvod?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.paymentTriggerSvod?.img ?: "")
                    // Only the NON_LOGIN variant shows the bottom login row, in both the portrait
                    // and the landscape group. The logged-in variant leaves both groups as the
                    // layout set them.
                    if (popupType == "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN"){
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                        view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                            it?.paymentTriggerSvod?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                    }
                }
            }
            "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL", "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL_NON_LOGIN" -> {
                // Mirrors the PAYMENT_TRIGGER_SVOD_GLOBAL case but reads paymentTriggerSvodTrial.
                // The login row is shown only for the NON_LOGIN variant.
                getPopupConfigGlobal(popupConfigGlobal?.paymentTriggerSvodTrial) {
                    view.findViewById<Button>(R.id.btnOk)?.setText(it?.paymentTriggerSvodTrial?.primaryButton)
                    view.findViewById<Button>(R.id.btnCancel)?.hide()
                    view.findViewById<TextView>(R.id.tvTitle)?.setText(it?.paymentTriggerSvodTrial?.title)
                    view.findViewById<TextView>(R.id.tvMessage)?.apply {
                        text = it?.paymentTriggerSvodTrial?.desc ?: ""
                    }
                    view.findViewById<TextView>(R.id.tvMessage)?.show()
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.paymentTriggerSvodTrial?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.paymentTriggerSvodTrial?.img ?: "")
                    if (popupType == "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL_NON_LOGIN"){
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                        view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                            it?.paymentTriggerSvodTrial?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                    }
                }
            }
            "PAYMENT_GLOBAL_PERMISSION_OVERLAPSE" -> {
                // Only this global case checks the sub-config first. When
                // paymentPermissionOverlapse is null, getPopupConfigGlobal is never called and
                // every view keeps its layout state, including btnCancel, which this case never
                // hides.
                popupConfigGlobal?.paymentPermissionOverlapse?.let { config ->
                    getPopupConfigGlobal(config) {
                        // The scale type is set before the image load starts, so the loaded image
                        // is drawn centred without scaling.
                        view.findViewById<ImageView>(R.id.ivLogo)?.scaleType = ImageView.ScaleType.CENTER
                        view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                            it?.paymentPermissionOverlapse?.img ?: "")
                        view.findViewById<TextView>(R.id.tvTitle)?.text = it?.paymentPermissionOverlapse?.title ?: ""
                        view.findViewById<TextView>(R.id.tvMessage)?.text = it?.paymentPermissionOverlapse?.desc ?: ""
                        view.findViewById<Button>(R.id.btnOk)?.text = it?.paymentPermissionOverlapse?.primaryButton ?: ""
                    }
                }
            }
            "NOTIFICATION_ENABLE" -> {
                // All three NOTIFICATION_* types read the same remote config key and differ only
                // in which reminder they pass on. If the value or the chosen reminder is null,
                // bindConfig is not called and the layout stays as inflated.
                remoteConfigs.getValue(
                    "app_popup_notification_config",
                    AppNotificationPopupConfig::class.java,
                )?.normalRemind?.let(::bindConfig)
            }
            "NOTIFICATION_AUTO_START" -> {
                remoteConfigs.getValue(
                    "app_popup_notification_config",
                    AppNotificationPopupConfig::class.java,
                )?.androidCustomFlowRemind?.let(::bindConfig)
            }
            "NOTIFICATION_PROMOTION" -> {
                remoteConfigs.getValue(
                    "app_popup_notification_config",
                    AppNotificationPopupConfig::class.java,
                )?.promotionRemind?.let(::bindConfig)
            }
            "PAYMENT_PERMISSION_DAILY" -> {
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.action_later))
                // btnOk carries the cancel-VIP action here, while btnCancel means later.
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.action_cancel_vip))
                view.findViewById<TextView>(R.id.tvTitle)?.hide()
                // The message replaces the layout's text only when it is non-empty. Otherwise
                // tvMessage keeps its inflated content. Because of this check, the ?: "" fallback
                // inside is never reached.
                if (!message.isNullOrEmpty()) {
                    view.findViewById<TextView>(R.id.tvMessage)?.text =
                        HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
                view.findViewById<ImageView>(R.id.ivLogo)?.hide()
                view.findViewById<FrameLayout>(R.id.ivBackground)?.hide()
                view.findViewById<FrameLayout>(R.id.header)?.hide()
            }
            "PAYMENT_PERMISSION_DOUBLE" -> {
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.action_no))
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.action_yes))
                view.findViewById<TextView>(R.id.tvTitle)?.hide()
                if (!message.isNullOrEmpty()) {
                    // When a message is present, the sub message is hidden so that only tvMessage
                    // carries text. With an empty message, both views keep their layout state.
                    view.findViewById<TextView>(R.id.tvSubMsg)?.hide()
                    view.findViewById<TextView>(R.id.tvMessage)?.text =
                        HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
                view.findViewById<ImageView>(R.id.ivLogoDialog)?.hide()
                view.findViewById<FrameLayout>(R.id.ivBackground)?.hide()
            }
            "MULTI_PROFILE_EXIT_CREATE_EDIT_PROFILE" -> {
                // Both labels and both texts come from string resources, so this type works
                // without any remote config.
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.multi_profile_ok_back_to_previous_page))
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.multi_profile_cancel_back_to_previous_page))
                view.findViewById<TextView>(R.id.tvMessage)
                    ?.setText(getString(R.string.multi_profile_content_back_to_previous_page))
                view.findViewById<TextView>(R.id.tvTitle)
                    ?.setText(getString(R.string.multi_profile_title_back_to_previous_page))
            }
            "LIVETV_NON_LOGIN", "LIVETV_NON_LOGIN_VIP" -> {
                // LIVETV_NON_LOGIN, LIVETV_NON_LOGIN_VIP, NON_LOGIN_FREE_CONTENT and
                // NON_LOGIN_VIP_CONTENT all read nonLoginContentVip. A change to that config entry
                // affects all four.
                getPopupConfig(popupConfig?.nonLoginContentVip) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginContentVip?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginContentVip?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginContentVip?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginContentVip?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginContentVip?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginContentVip?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }

            "GUEST_FLOW_INIT" -> {
                // For guests the cancel button carries the trial action, so onCancel means trial
                // and onConfirm means authorize.
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.guest_action_trial))
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.guest_action_authorize))
                view.findViewById<TextView>(R.id.tvMessage)
                    ?.setText(getString(R.string.guest_welcome_msg))
            }


            "PAYMENT_PERMISSION_NOT_ALLOW" -> {
                // Only btnOk remains, with an acknowledgement label, and the title is hidden, so
                // the message alone explains the refusal.
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.got_this))
                view.findViewById<Button>(R.id.btnCancel)?.hide()
                view.findViewById<TextView>(R.id.tvTitle)?.hide()
                if (!message.isNullOrEmpty()) {
                    view.findViewById<TextView>(R.id.tvSubMsg)?.hide()
                    view.findViewById<TextView>(R.id.tvMessage)?.text =
                        HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
                view.findViewById<ImageView>(R.id.ivLogoDialog)?.hide()
                view.findViewById<FrameLayout>(R.id.ivBackground)?.hide()
            }
            "PAYMENT_PERMISSION_OVERLAPSE" -> {
                // For this type the labels are swapped relative to PAYMENT_PERMISSION_DOUBLE.
                // btnOk reads "no" and btnCancel reads "yes". The click handlers below still send
                // onConfirm for btnOk and onCancel for btnCancel, so the listener must read the
                // meaning from the popup type.
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.action_yes))
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.action_no))
                view.findViewById<TextView>(R.id.tvTitle)?.hide()
                if (!message.isNullOrEmpty()) {
                    // Unlike the DOUBLE and NOT_ALLOW types, this one shows tvSubMsg when a
                    // message is present. If message is empty, tvSubMsg keeps whatever visibility
                    // the layout gave it.
                    view.findViewById<TextView>(R.id.tvSubMsg)?.show()
                    view.findViewById<TextView>(R.id.tvMessage)?.text =
                        HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
                view.findViewById<ImageView>(R.id.ivLogoDialog)?.hide()
                view.findViewById<FrameLayout>(R.id.ivBackground)?.hide()
            }
            "MULTI_PROFILE_CONTENT_HAS_BEEN_RESTRICTED" -> {
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.payment_back_to_home))
                view.findViewById<TextView>(R.id.tvTitle)
                    ?.setText(getString(R.string.dialog_content_restrict_title))
                view.findViewById<TextView>(R.id.tvMessage)
                    ?.setText(getString(R.string.dialog_content_restrict_message))
                // This image comes from a fixed address in code, not from popupConfig.
                view.findViewById<ImageView>(R.id.iv_img)?.loadRoundedThumbnail("https://static.media.example/app/2022/11/10/bg_not_access.png")
            }
            "MULTI_PROFILE_KID_REPORT_EMAIL" -> {
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.action_understood))
                view.findViewById<TextView>(R.id.tvMessage)
                    ?.setText(getString(R.string.popup_export_email_kid_content))
            }
            "KICK_OUT_DEVICE" -> {
                getPopupConfig(popupConfig?.kickOutDevice) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.kickOutDevice?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.hide()
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.kickOutDevice?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.kickOutDevice?.title
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.kickOutDevice?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.kickOutDevice?.img ?: "")
                    view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
                }
            }
            "END_STREAM" -> {
                getPopupConfig(popupConfig?.livestreamEndEvent) {
                    // For END_STREAM the cancel button, sub message and login row are hidden
                    // before the texts are set. Only the primary action stays.
                    view.findViewById<TextView>(R.id.tvSubMsg)?.hide()
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<Button>(R.id.btnCancel)?.hide()
                    view.findViewById<TextView>(R.id.tvMessage)?.show()

                    view.findViewById<Button>(R.id.btnOk)?.text = it?.livestreamEndEvent?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.livestreamEndEvent?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = HtmlCompat.fromHtml(
                        it?.livestreamEndEvent?.desc ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.livestreamEndEvent?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.livestreamEndEvent?.img ?: "")
                    view.findViewById<AppCompatImageButton>(R.id.ibClose).hide()
                }
            }

            "END_STREAM_TVOD_SUPPORT_VOD" -> {
                getPopupConfig(popupConfig?.livestreamEndEventTvodSupportVod) {

                    view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.livestreamEndEventTvodSupportVod?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = HtmlCompat.fromHtml(
                        it?.livestreamEndEventTvodSupportVod?.desc ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    // Both values come from the bundle that newInstance builds from
                    // waitingDuration and consumingDuration. A missing key or null value becomes
                    // an empty string, so the replace calls below never receive null.
                    val waiting = arguments?.getString("WAITING_DURATION") ?: ""
                    val consuming = arguments?.getString("CONSUMING_DURATION") ?: ""

                    // The placeholders are plain substrings, replaced in this order. For example,
                    // subDesc "Replay after WAITING_DURATION, keep for CONSUMING_DURATION" with
                    // waiting "48h" and consuming "7 days" gives "Replay after 48h, keep for 7
                    // days". A missing argument turns its placeholder into an empty string. A
                    // waiting value that itself contains "CONSUMING_DURATION" is rewritten by the
                    // second replace.
                    val subDesc = it?.livestreamEndEventTvodSupportVod?.subDesc
                        ?.replace("WAITING_DURATION", waiting)
                        ?.replace("CONSUMING_DURATION", consuming)
                    view.findViewById<TextView>(R.id.tvSubMsg)?.text =
                        HtmlCompat.fromHtml(subDesc ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<TextView>(R.id.tvSubMsg)?.show()
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.livestreamEndEventTvodSupportVod?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.livestreamEndEventTvodSupportVod?.img ?: "")
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.livestreamEndEventTvodSupportVod?.secondButton
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.livestreamEndEventTvodSupportVod?.primaryButton
                }
            }
            "END_STREAM_TVOD_NOT_SUPPORT_VOD" -> {
                getPopupConfig(popupConfig?.livestreamEndEventTvodNotSupportVod) {

                    view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.livestreamEndEventTvodNotSupportVod?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = HtmlCompat.fromHtml(
                        it?.livestreamEndEventTvodNotSupportVod?.desc ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)

                    view.findViewById<Button>(R.id.btnCancel)?.hide()
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.livestreamEndEventTvodNotSupportVod?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.livestreamEndEventTvodNotSupportVod?.img ?: "")
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.livestreamEndEventTvodNotSupportVod?.primaryButton
                }
            }

            "CHANGE_LOGIN_MOBILE" -> {
                view.findViewById<Button>(R.id.btnOk)?.setText(getString(R.string.action_yes))
                view.findViewById<Button>(R.id.btnCancel)?.visibility = View.GONE
                view.findViewById<TextView>(R.id.tvTitle)?.setText(getString(R.string.popup_title_change_mobile))
                view.findViewById<TextView>(R.id.tvMessage)?.setText(getString(R.string.popup_desc_change_mobile))
                // This header image is a bundled drawable, so this type never depends on remote
                // config.
                view.findViewById<ImageView>(R.id.bgHeader)?.setImageResource(R.drawable.img_change_mobile)
            }

            "LOGIN_CONTENT_VIP_FAMILY" -> {
                getPopupConfig(popupConfig?.loginedContentVipFamily) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedContentVipFamily?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedContentVipFamily?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedContentVipFamily?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedContentVipFamily?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.loginedContentVipFamily?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.loginedContentVipFamily?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }

            "NON_LOGIN_CONTENT_VIP_FAMILY" -> {
                getPopupConfig(popupConfig?.nonLoginContentVipFamily) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginContentVipFamily?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginContentVipFamily?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginContentVipFamily?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginContentVipFamily?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginContentVipFamily?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginContentVipFamily?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }

            "MULTI_PROFILE_CONFIRM_AGE" -> {
                // Both buttons take their text from config. btnCancel keeps its layout visibility,
                // so it shows only if the layout has it visible.
                getPopupConfig(popupConfig?.multiProfileConfirmAge) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileConfirmAge?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.multiProfileConfirmAge?.secondButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.multiProfileConfirmAge?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileConfirmAge?.title
                }
            }

            "MULTI_PROFILE_DELETED" -> {
                getPopupConfig(popupConfig?.multiProfileDeleted) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileDeleted?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.hide()
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.multiProfileDeleted?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileDeleted?.title
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.multiProfileDeleted?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.multiProfileDeleted?.img ?: "")
                    // No close icon and no cancel button for a deleted profile, so onConfirm is
                    // the only way out.
                    view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
                }
            }
            "MULTI_PROFILE_CONFIRM_DELETED" -> {
                // The background is set before the config lookup, so it applies even when the
                // callback gets a null config.
                view.findViewById<Button>(R.id.btnCancel)?.setBackgroundResource(R.drawable.btn_secondary_bg_selector_2)
                getPopupConfig(popupConfig?.multiProfileConfirmDelete) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileConfirmDelete?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.multiProfileConfirmDelete?.secondButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.multiProfileConfirmDelete?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileConfirmDelete?.title
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.multiProfileConfirmDelete?.img ?: "")
                }
            }

            "TITLE_RESTRICTION_CANCEL" -> {
                view.findViewById<Button>(R.id.btnOk)?.apply {
                    this.text = getString(R.string.action_accept)
                }
                view.findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.title_restriction_dialog_title)
                view.findViewById<TextView>(R.id.tvMessage)?.apply {
                    this.text = getString(R.string.title_restriction_dialog_description)
                    // Inside apply, context resolves to the TextView's own context, which is never
                    // null. It does not resolve to the fragment's nullable context.
                    this.setTextColor(ContextCompat.getColor(context, R.color.text_popup_desc))
                }

                view.findViewById<TextView>(R.id.tvTitle)?.apply {
                    this.setTextAppearance(R.style.DorviVioTextAppearance_Medium)
                }
                // This size must come after the setTextAppearance call above, because applying a
                // text appearance also applies its text size and would replace a size set earlier.
                // With this order the title keeps the style's other attributes and ends at 16sp.
                view.findViewById<TextView>(R.id.tvTitle)?.apply {
                    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }

                view.findViewById<Button>(R.id.btnCancel)?.apply {
                    this.text = getString(R.string.action_cancel)
                    // context here is the Button's context from the apply receiver, so the
                    // drawable lookup needs no null check.
                    this.background = ContextCompat.getDrawable(context, R.drawable.button_background_v2)
                }

            }
            "LOGIN_VIP_CONTENT" -> {
                getPopupConfig(popupConfig?.loginedNonVipContentVip) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedNonVipContentVip?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedNonVipContentVip?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedNonVipContentVip?.desc
                    // Logged-in types hide the login row in both orientations but still fill
                    // txtLogin. The text is ready if something else shows the row later.
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedNonVipContentVip?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.loginedNonVipContentVip?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.loginedNonVipContentVip?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                }
            }

            "MULTI_PROFILE_NON_KID" -> {
                getPopupConfig(popupConfig?.multiProfileNonKid) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileNonKid?.primaryButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.multiProfileNonKid?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileNonKid?.title
                    view.findViewById<ImageView>(R.id.iv_img)?.loadRoundedThumbnail(
                        it?.multiProfileNonKid?.img ?: "")
                }
            }
            "MULTI_PROFILE_EXIT_KID" -> {
                // Set before the config lookup, so the secondary style holds regardless of what
                // the config provides.
                view.findViewById<Button>(R.id.btnCancel)?.setBackgroundResource(R.drawable.btn_secondary_bg_selector_2)
                getPopupConfig(popupConfig?.multiProfileExitKid) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileExitKid?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.multiProfileExitKid?.secondButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.multiProfileExitKid?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileExitKid?.title
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.multiProfileExitKid?.img ?: "")
                    // btnCancel is shown explicitly because this type relies on the second button.
                    // The close icon is hidden, so only the two buttons can end the popup.
                    view.findViewById<Button>(R.id.btnCancel)?.show()
                    view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
                }
            }

            "MULTI_PROFILE_KID_CANNOT_ACCESS" -> {
                getPopupConfig(popupConfig?.multiProfileKidCannotAccess) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileKidCannotAccess?.primaryButton
                    // The "package_name" entry picks one of three message paths. "TVOD" shows a
                    // fixed string resource. "NO" shows fixed title and message resources, set
                    // further down. Any other value, including the empty string used when params
                    // or the key is missing, is formatted into the configured desc.
                    val packageType = params?.get("package_name")?: ""
                    if (packageType == "TVOD") {
                        view.findViewById<TextView>(R.id.tvMessage)?.text = getString(R.string.message_tvod_kid_profile)
                    } else if (packageType != "NO") {
                        var description = it?.multiProfileKidCannotAccess?.desc ?: ""
                        // The package value fills the desc's format specifier. For example, desc
                        // "Needs the %s package" with packageType "Premium" gives "Needs the
                        // Premium package". A desc with no specifier comes back unchanged, because
                        // String.format ignores extra arguments.
                        description = description.format(packageType)
                        view.findViewById<TextView>(R.id.tvMessage)?.text =
                            HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    }
                    // This check runs after the message branch above, so for "NO" it is the only
                    // place tvMessage is set. The title uses the fixed resource rather than the
                    // configured title only in that case.
                    if (packageType == "NO") {
                        // A detached fragment has no context, and getString would then fail. In
                        // that case the title is set to null instead.
                        view.findViewById<TextView>(R.id.tvTitle)?.text = if (context != null)
                            getString(R.string.mp_kid_cannot_use_feature_title) else null
                        view.findViewById<TextView>(R.id.tvMessage)?.text = HtmlCompat.fromHtml(
                            getString(R.string.mp_kid_cannot_use_feature_message), HtmlCompat.FROM_HTML_MODE_COMPACT)
                    } else {
                        view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileKidCannotAccess?.title
                    }
                    view.findViewById<ImageView>(R.id.iv_img)?.loadRoundedThumbnail(
                        it?.multiProfileKidCannotAccess?.img ?: "")

                }
            }
            "MULTI_PROFILE_INVALID_PIN_MAXIMUM" -> {
                view.findViewById<Button>(R.id.btnCancel)?.setBackgroundResource(R.drawable.btn_secondary_bg_selector_2)
                getPopupConfig(popupConfig?.multiProfileInvalidPinMaximum) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileInvalidPinMaximum?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.multiProfileInvalidPinMaximum?.secondButton
                    val username = params?.get("mp_user_name") ?: ""
                    view.findViewById<TextView>(R.id.tvMessage)?.apply {
                        // The username from params "mp_user_name" fills the desc's format
                        // specifier before HTML parsing. For example, "%s entered a wrong PIN too
                        // many times" with "An" gives "An entered a wrong PIN too many times". A
                        // missing name becomes an empty string.
                        this.text = HtmlCompat.fromHtml(
                            String.format((it?.multiProfileInvalidPinMaximum?.desc ?: ""), username),
                            HtmlCompat.FROM_HTML_MODE_COMPACT)
                    }
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileInvalidPinMaximum?.title
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.multiProfileInvalidPinMaximum?.img ?: "")
                }
            }

            "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT", "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_TV",
            "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_WEB" -> {
                // Deferred the same way as in the PAYMENT_GLOBAL_NON_LOGIN types: rootView is
                // raised only after this setup has finished.
                view.findViewById<ConstraintLayout>(R.id.clRootView)?.let { rootView ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(0L)
                        rootView.bringToFront()
                    }
                }
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.restore_account_login_with_another_account))
                view.findViewById<Button>(R.id.btnCancel)?.show()
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.action_cancel))
                view.findViewById<TextView>(R.id.tvTitle)
                    ?.setText(getString(R.string.payment_global_account_not_match))
                view.findViewById<TextView>(R.id.tvMessage)?.apply {
                    // The TV and WEB variants name where the purchase came from. Every other type
                    // in this group gets the default message.
                    text = when (popupType) {
                        "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_TV" -> getString(R.string.payment_global_from_tv)
                        "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_WEB" -> getString(R.string.payment_global_from_website)
                        else -> getString(R.string.payment_global_default_message)
                    }
                }
                view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
            }

            "BIOMETRIC_OPEN_SETTING" -> {
                getPopupConfig(popupConfig?.biometricOpenSetting) {
                    view.findViewById<Button>(R.id.btnCancel)?.hide()
                    view.findViewById<TextView>(R.id.tvMessage)?.show()

                    view.findViewById<Button>(R.id.btnOk)?.text = it?.biometricOpenSetting?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.biometricOpenSetting?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = HtmlCompat.fromHtml(
                        it?.biometricOpenSetting?.desc ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)

                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    // The sub message and login row are hidden so that only the title, HTML
                    // message and single button remain.
                    view.findViewById<TextView>(R.id.tvSubMsg)?.hide()
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.biometricOpenSetting?.img ?: "")
                }
            }
            "LOGIN_CONTENT_VIP_SUB_AUDIO"-> {
                getPopupConfig(popupConfig?.loginedNonVipSubAudio) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedNonVipSubAudio?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedNonVipSubAudio?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedNonVipSubAudio?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedNonVipSubAudio?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.loginedNonVipSubAudio?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.loginedNonVipSubAudio?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                }
            }
            "NON_LOGIN_CONTENT_VIP_SUB_AUDIO"-> {
                getPopupConfig(popupConfig?.nonVipSubAudio) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonVipSubAudio?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonVipSubAudio?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonVipSubAudio?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonVipSubAudio?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonVipSubAudio?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonVipSubAudio?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }
            "NON_LOGIN_VIP_K_PLUS_MOBILE"-> {
                // This case, like PAYMENT_GLOBAL_PERMISSION_OVERLAPSE, skips binding entirely when
                // the sub-config is null. Inside the inner callback, it is the bound PopupConfig
                // and shadows the outer it.
                popupConfig?.nonLoginVipKPlusMobile?.let {
                    getPopupConfig(it) {
                        view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginVipKPlusMobile?.primaryButton
                        view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonLoginVipKPlusMobile?.secondButton
                        view.findViewById<Button>(R.id.btnCancel)?.show()
                        view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginVipKPlusMobile?.title
                        view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginVipKPlusMobile?.desc
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                        view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                            it?.nonLoginVipKPlusMobile?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                        view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                            it?.nonLoginVipKPlusMobile?.img ?: "")
                        view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                            it?.nonLoginVipKPlusMobile?.img ?: "")
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                    }
                }
            }
            "LOGINED_VIP_K_PLUS_MOBILE"-> {
                getPopupConfig(popupConfig?.loginedVipKPlusMobile) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedVipKPlusMobile?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedVipKPlusMobile?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedVipKPlusMobile?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedVipKPlusMobile?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.loginedVipKPlusMobile?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.loginedVipKPlusMobile?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                }
            }
            "BIOMETIRC_AUTH_ENABLE_SUGGEST"-> {
                getPopupConfig(popupConfig?.biometricAuthEnableSuggest) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.biometricAuthEnableSuggest?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.biometricAuthEnableSuggest?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.biometricAuthEnableSuggest?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.biometricAuthEnableSuggest?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.biometricAuthEnableSuggest?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()

                }
            }
            "ENGAGEMENT_TRIGGER"-> {
                getPopupConfig(popupConfig?.engagementTrigger) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.engagementTrigger?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.engagementTrigger?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.engagementTrigger?.desc
                    // The login row is shown or hidden from the login state read at bind time.
                    // Logging in while the popup is open does not update it.
                    if (!preferenceStorage.isLoggedIn()) {
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                    } else {
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                    }
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.engagementTrigger?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.engagementTrigger?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.engagementTrigger?.img ?: "")
                }
            }
            "LOGIN_CONTENT_VIP_HBO"-> {
                getPopupConfig(popupConfig?.loginedContentVipHbo) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedContentVipHbo?.primaryButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedContentVipHbo?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedContentVipHbo?.title
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedContentVipHbo?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.loginedContentVipHbo?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.loginedContentVipHbo?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                }
            }
            "NON_LOGIN_CONTENT_VIP_HBO"-> {
                getPopupConfig(popupConfig?.nonLoginContentVipHbo) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginContentVipHbo?.primaryButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginContentVipHbo?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginContentVipHbo?.title
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginContentVipHbo?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginContentVipHbo?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginContentVipHbo?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }

            "LOGIN_CONTENT_VIP_SPORT"-> {
                getPopupConfig(popupConfig?.loginedContentVipSport) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedContentVipSport?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedContentVipSport?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedContentVipSport?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedContentVipSport?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.loginedContentVipSport?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.loginedContentVipSport?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }
            "NON_LOGIN_CONTENT_VIP_SPORT"-> {
                getPopupConfig(popupConfig?.nonLoginContentVipSport) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginContentVipSport?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginContentVipSport?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginContentVipSport?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginContentVipSport?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginContentVipSport?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginContentVipSport?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()

                }
            }
            "NON_LOGIN_FREE_CONTENT"-> {
                getPopupConfig(popupConfig?.nonLoginContentVip) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginContentVip?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginContentVip?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginContentVip?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginContentVip?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginContentVip?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginContentVip?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }
            "GUEST_PAYMENT_TRIGGER_SVOD_TRIAL"-> {
                getPopupConfig(popupConfig?.guestPaymentTriggerSvodTrial) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.guestPaymentTriggerSvodTrial?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.guestPaymentTriggerSvodTrial?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.guestPaymentTriggerSvodTrial?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.guestPaymentTriggerSvodTrial?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.guestPaymentTriggerSvodTrial?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.guestPaymentTriggerSvodTrial?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }
            "PAYMENT_TRIGGER_SVOD_TRIAL"-> {
                // Same view setup as the global trial case, bound from popupConfig rather than
                // popupConfigGlobal, and with no login row.
                getPopupConfig(popupConfig?.paymentTriggerSvodTrial) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.paymentTriggerSvodTrial?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.hide()
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.paymentTriggerSvodTrial?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.paymentTriggerSvodTrial?.desc ?: ""
                    view.findViewById<TextView>(R.id.tvMessage)?.show()
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.paymentTriggerSvodTrial?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.paymentTriggerSvodTrial?.img ?: "")
                }
            }

            "LOGINED_VIP_HBO_CONTENT_VIP_K_PLUS"-> {
                getPopupConfig(popupConfig?.loginedVipHboContentVipPlus) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedVipHboContentVipPlus?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedVipHboContentVipPlus?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedVipHboContentVipPlus?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedVipHboContentVipPlus?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.loginedVipHboContentVipPlus?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.loginedVipHboContentVipPlus?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                }
            }
            "NON_LOGIN_KPLUS_VIP"-> {
                // NON_LOGIN_KPLUS_VIP and NON_LOGIN_CONTENT_VIP_K_PLUS read the same
                // nonLoginContentVipKPlus entry. They differ only in the order their views are
                // set.
                getPopupConfig(popupConfig?.nonLoginContentVipKPlus) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginContentVipKPlus?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginContentVipKPlus?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginContentVipKPlus?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginContentVipKPlus?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginContentVipKPlus?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginContentVipKPlus?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }
            "LOGIN_CONTENT_VIP_K_PLUS"-> {
                getPopupConfig(popupConfig?.loginedNonVipContentVipKPlus) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedNonVipContentVipKPlus?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedNonVipContentVipKPlus?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedNonVipContentVipKPlus?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedNonVipContentVipKPlus?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.loginedNonVipContentVipKPlus?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.loginedNonVipContentVipKPlus?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                }
            }
            "LOGINED_VIP_CONTENT_VIP_K_PLUS"-> {
                getPopupConfig(popupConfig?.loginedVipContentVipKPlus) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedVipContentVipKPlus?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedVipContentVipKPlus?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedVipContentVipKPlus?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedVipContentVipKPlus?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.loginedVipContentVipKPlus?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.loginedVipContentVipKPlus?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                }

            }
            "LOGIN_CONTENT_VIP_QUALITY"-> {
                getPopupConfig(popupConfig?.loginedNonVipQuality) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedNonVipQuality?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedNonVipQuality?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedNonVipQuality?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedNonVipQuality?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    // The quality types load the image only into the landscape logo. ivLogo keeps
                    // its layout image.
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.loginedNonVipQuality?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                }
            }

            "NON_LOGIN_CONTENT_VIP_QUALITY"-> {
                getPopupConfig(popupConfig?.nonLoginVipQuality) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginVipQuality?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginVipQuality?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginVipQuality?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginVipQuality?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginVipQuality?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }

            "NON_VIP_VOTING_SD_NO_TURN"-> {
                getPopupConfig(popupConfig?.nonVipVotingSdNoTurn) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonVipVotingSdNoTurn?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonVipVotingSdNoTurn?.secondButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonVipVotingSdNoTurn?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonVipVotingSdNoTurn?.title
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonVipVotingSdNoTurn?.secondButton
                    view.findViewById<Button>(R.id.btnCancel)?.show()
                    view.findViewById<TextView>(R.id.tvSubMsg)?.show()
                    // The voting types swap both button backgrounds for voting-specific drawables.
                    // When the fragment has no context, the lookup yields null and the button is
                    // left with no background.
                    view.findViewById<Button>(R.id.btnOk)?.background =
                        context?.let { context ->
                            ContextCompat.getDrawable(
                                context, R.drawable.button_play_chapter_rvs2)
                        }
                    view.findViewById<Button>(R.id.btnCancel)?.background =
                        context?.let { context ->
                            ContextCompat.getDrawable(
                                context, R.drawable.button_share_voting_rvs2)
                        }
                    view.findViewById<Button>(R.id.btnCancel)
                        ?.setTextColor(resources.getColor(R.color.main_color_rv))
                    view.findViewById<TextView>(R.id.tvSubMsg)?.text =
                        it?.nonVipVotingSdNoTurn?.subDesc + "\n" + message
                    view.findViewById<TextView>(R.id.tvSubMsg)?.text =
                        it?.nonVipVotingSdNoTurn?.subDesc + "\n" + message
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonVipVotingSdNoTurn?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonVipVotingSdNoTurn?.img ?: "")

                }
            }

            "NON_VIP_VOTING_SD_NO_TURN_FINAL"-> {
                // Same styling as NON_VIP_VOTING_SD_NO_TURN but bound from
                // nonVipVotingSdNoTurnFinal. tvSubMsg is shown before its text is set.
                getPopupConfig(popupConfig?.nonVipVotingSdNoTurnFinal) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonVipVotingSdNoTurnFinal?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonVipVotingSdNoTurnFinal?.secondButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonVipVotingSdNoTurnFinal?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonVipVotingSdNoTurnFinal?.title
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonVipVotingSdNoTurnFinal?.secondButton
                    view.findViewById<Button>(R.id.btnCancel)?.show()

                    view.findViewById<Button>(R.id.btnOk)?.background =
                        context?.let { context ->
                            ContextCompat.getDrawable(
                                context, R.drawable.button_play_chapter_rvs2)
                        }
                    view.findViewById<Button>(R.id.btnCancel)?.background =
                        context?.let { context ->
                            ContextCompat.getDrawable(
                                context, R.drawable.button_share_voting_rvs2)
                        }
                    view.findViewById<Button>(R.id.btnCancel)
                        ?.setTextColor(resources.getColor(R.color.main_color_rv))
                    view.findViewById<TextView>(R.id.tvSubMsg)?.show()
                    view.findViewById<TextView>(R.id.tvSubMsg)?.text =
                        it?.nonVipVotingSdNoTurnFinal?.subDesc + "\n" + message
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonVipVotingSdNoTurnFinal?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonVipVotingSdNoTurnFinal?.img ?: "")
                }
            }

            "NON_LOGIN_VOTING_SD_FINAL"-> {
                // Here the second button is shown explicitly and restyled. Both buttons lead to
                // listener calls with the same popup type.
                getPopupConfig(popupConfig?.nonLoginVotingSdFinal) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginVotingSdFinal?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonLoginVotingSdFinal?.secondButton
                    view.findViewById<Button>(R.id.btnCancel)?.show()
                    // The non-login voting types put their sub description in tvSub, while the
                    // non-VIP voting types use tvSubMsg.
                    view.findViewById<TextView>(R.id.tvSub)?.show()
                    view.findViewById<Button>(R.id.btnOk)?.background =
                        context?.let { context ->
                            ContextCompat.getDrawable(
                                context, R.drawable.button_play_chapter_rvs2)
                        }
                    view.findViewById<Button>(R.id.btnCancel)?.background =
                        context?.let { context ->
                            ContextCompat.getDrawable(
                                context, R.drawable.button_share_voting_rvs2)
                        }
                    view.findViewById<Button>(R.id.btnCancel)
                        ?.setTextColor(resources.getColor(R.color.main_color_rv))
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginVotingSdFinal?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginVotingSdFinal?.title
                    view.findViewById<TextView>(R.id.tvSub)?.text = it?.nonLoginVotingSdFinal?.subDesc
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonLoginVotingSdFinal?.secondButton
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginVotingSdFinal?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginVotingSdFinal?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginVotingSdFinal?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                }
            }

            "NON_LOGIN_VOTING_SD"-> {
                // Same layout as NON_LOGIN_VOTING_SD_FINAL, bound from nonLoginVotingSd.
                getPopupConfig(popupConfig?.nonLoginVotingSd) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginVotingSd?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonLoginVotingSd?.secondButton
                    view.findViewById<Button>(R.id.btnOk)?.background =
                        context?.let { context ->
                            ContextCompat.getDrawable(
                                context, R.drawable.button_play_chapter_rvs2)
                        }
                    view.findViewById<Button>(R.id.btnCancel)?.background =
                        context?.let { context ->
                            ContextCompat.getDrawable(
                                context, R.drawable.button_share_voting_rvs2)
                        }
                    view.findViewById<Button>(R.id.btnCancel)
                        ?.setTextColor(resources.getColor(R.color.main_color_rv))
                    view.findViewById<Button>(R.id.btnCancel)?.show()
                    view.findViewById<TextView>(R.id.tvSub)?.show()
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginVotingSd?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginVotingSd?.title
                    view.findViewById<TextView>(R.id.tvSub)?.text = it?.nonLoginVotingSd?.subDesc
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonLoginVotingSd?.secondButton
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginVotingSd?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginVotingSd?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginVotingSd?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.hide()
                }
            }

            "NON_LOGIN_CONTENT_VIP_K_PLUS"-> {
                getPopupConfig(popupConfig?.nonLoginContentVipKPlus) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginContentVipKPlus?.primaryButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginContentVipKPlus?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginContentVipKPlus?.title
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginContentVipKPlus?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginContentVipKPlus?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginContentVipKPlus?.img ?: "")
                }
            }
            "NON_LOGIN_VIP_CONTENT"-> {
                getPopupConfig(popupConfig?.nonLoginContentVip) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginContentVip?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginContentVip?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginContentVip?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginContentVip?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginContentVip?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginContentVip?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }
        }
        // This runs after the switch, so it sees the visibility each case set before returning.
        // Cases that bind inside a getPopupConfig callback may still be changing views afterwards,
        // depending on when that callback runs.
        showForOrientation()

        // A non-empty POSITIVE_BTN_TEXT argument replaces the label chosen by the per-type setup
        // above. A null or empty value leaves that label in place.
        val primary = arguments?.getString("POSITIVE_BTN_TEXT")
        if (!primary.isNullOrEmpty()) {
            view.findViewById<Button>(R.id.btnOk)?.text = primary
        }

        // In bundles built by newInstance this key always holds null. The cancel label then stays
        // as the per-type setup left it, and only arguments built some other way reach this
        // branch.
        val second= arguments?.getString("NEGATIVE_BTN_TEXT")
        if (!second.isNullOrEmpty()) {
            view.findViewById<Button>(R.id.btnCancel)?.text = second
        }

        // The popup type string is the data passed to onConfirm, so one listener can serve every
        // type. The listener runs before dismiss, while the fragment is still attached.
        view.findViewById<Button>(R.id.btnOk)?.setOnClickListener {
            listener?.onConfirm(popupType)
            dismiss()
        }

        view.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            // The listener is called before dismiss, matching the confirm button.
            listener?.onCancel(popupType)
            dismiss()
        }

        // Only the two global non-login trigger types and ENGAGEMENT_TRIGGER record an analytics
        // event here. Every type still gets onLogin with its popup type, followed by dismiss.
        view.findViewById<TextView>(R.id.txtLogin)?.setOnSingleClickListener {
            when(popupType) {
                "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN",
                "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL_NON_LOGIN" -> {
                    AnalyticsManager.trackEvent(EventProperties().apply {
                        eventName = "global_sign_in_button_selected"
                    })
                }
                "ENGAGEMENT_TRIGGER" -> {
                    AnalyticsManager.trackEvent(EventProperties().apply {
                        eventName = "engagement_trigger_sign_in_button_selected"
                    })
                }
            }
            // The listener is called after tracking and before dismiss, so the analytics event is
            // sent even if the listener throws.
            listener?.onLogin(popupType)
            dismiss()
        }
        // onClose carries no data, unlike the other three callbacks, so the listener cannot tell
        // the popup type from this call alone.
        view.findViewById<AppCompatImageButton>(R.id.ibClose)?.setOnSingleClickListener {
            listener?.onClose()
            dismiss()

        }
    }

    companion object {
        /**
         * Builds only the arguments bundle. popupType, params and listener are fields this factory
         * never sets, so the caller has to supply them before the view is created.
         */
        fun newInstance(
            isRotation: Boolean? = null,
            message: String? = null,
            positiveText: String? = null,
            negativeText: String? = null,
            waitingDuration: String? = null,
            consumingDuration: String? = null,
            detailId: String? = null,
            episodeId: String? = null,
        ): PopupDialog {
            // The negative button text is always stored as null.
            val bundle = bundleOf(
                "IS_ROTATION" to isRotation,
                "MESSAGE" to message,
                "POSITIVE_BTN_TEXT" to positiveText,
                "NEGATIVE_BTN_TEXT" to null,
                "WAITING_DURATION" to waitingDuration,
                "CONSUMING_DURATION" to consumingDuration,
                "DETAIL_ID" to detailId,
                "EPISODE_ID" to episodeId,
            )
            val dialog = PopupDialog()
            // Values passed as fragment arguments are kept by the framework when the fragment is
            // recreated, unlike the plain fields above.
            dialog.arguments = bundle
            return dialog
        }
    }

}
