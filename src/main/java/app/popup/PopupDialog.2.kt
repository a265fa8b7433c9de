package app.popup

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Point
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.bytes.NavigationUtils
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.sport.ImageLoader
import app.util2.fromJson
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.notification.NotificationPopupConfig
import dorvivio.phim.tv.shared.models.popup.PopupConfig
import dorvivio.phim.tv.shared.models.popup.PopupConfigGlobal
import app.ui.getResourceIdentifier

// This excerpt is the first of three parts of PopupDialog. It holds the state of the
// dialog, picks the layout for a popup type, binds the notification content, sizes
// the logo, applies the screen orientation and loads the global popup config.
// Members used here and declared in other parts:
//   fun applyLandscapeLayout()
//   fun applyPortraitLayout()
//   fun findCachedView(i: Int): View?
//   companion object PopupDialogFactory
class PopupDialog : HiltBaseFragment() {
    var message: String? = null

    interface PopupListener {
        fun onConfirm(data: Any? = null)
        fun onCancel()
        fun onCancel(code: Any? = null)
        fun onLogin(data: Any? = null)

    }

    var preferenceStorage: AppPreferences? = null
    var analytics: RemoteConfigSource? = null
    lateinit var params: HashMap<String, String>

    var isRotation: Boolean? = null

    var listener: PopupListener? = null
    var popupType: String = ""
    var orientationManager: OrientationManager? = null

    var popupConfig: PopupConfig? = null


    var popupConfigGlobal: PopupConfigGlobal? = null
    override fun getLayoutId(): Int {
        // popupType must be set before the layout is requested. Unknown types, including the
        // default empty string, fall back to popup_main.
        return when (popupType) {
            "CHANGE_LOGIN_MOBILE" -> R.layout.dialog_change_mobile

            "INVALID_PASSWORD" -> {
                R.layout.dialog_invalid_password
            }


            "LOGIN_GOOGLESTORE" -> {
                R.layout.dialog_login_googlestore
            }

            "PAYMENT_PERMISSION_OVERLAPSE" -> R.layout.dialog_main
            "PAYMENT_PERMISSION_DOUBLE" -> R.layout.dialog_main
            "PAYMENT_PERMISSION_NOT_ALLOW" -> R.layout.dialog_main
            "PAYMENT_PERMISSION_DAILY" -> R.layout.dialog_guest_flow

            "PAYMENT_GLOBAL_NON_LOGIN" -> R.layout.popup_main_only_portrail


            "PAYMENT_GLOBAL_NON_LOGIN_TV" -> R.layout.popup_main_only_portrail
            "PAYMENT_GLOBAL_NON_LOGIN_WEB" -> R.layout.popup_main_only_portrail
            "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT" -> R.layout.popup_main_only_portrail
            "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_TV" -> R.layout.popup_main_only_portrail
            "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_WEB" -> R.layout.popup_main_only_portrail

            "MULTI_PROFILE_NON_KID",
            "MULTI_PROFILE_KID_CANNOT_ACCESS",
            "MULTI_PROFILE_CONTENT_HAS_BEEN_RESTRICTED",
            -> R.layout.dialog_content_not_for_kid

            "MULTI_PROFILE_CONFIRM_AGE",
            "MULTI_PROFILE_EXIT_CREATE_EDIT_PROFILE",
            "TITLE_RESTRICTION_CANCEL",
            -> R.layout.dialog_basic

            "MULTI_PROFILE_KID_REPORT_EMAIL",
            -> R.layout.dialog_basic_no_title


            "MULTI_PROFILE_CONFIRM_DELETED",
            "MULTI_PROFILE_INVALID_PIN_MAXIMUM",
            "NON_VIP_VOTING_SD_NO_TURN",
            "NON_VIP_VOTING_SD_NO_TURN_FINAL",
            "END_STREAM_TVOD_SUPPORT_VOD",
            "END_STREAM_TVOD_NOT_SUPPORT_VOD",
            -> R.layout.popup_simple

            "GUEST_FLOW_INIT" -> R.layout.dialog_guest_flow

            "NOTIFICATION_ENABLE",
            "NOTIFICATION_PROMOTION",
            "NOTIFICATION_AUTO_START",
            -> R.layout.popup_notification

            else -> R.layout.popup_main
        }
    }

    fun bindConfig(cfg: NotificationPopupConfig) {
        val tvTitle = view?.findViewById<AppCompatTextView>(R.id.tvTitle)
        val btnOk = view?.findViewById<AppCompatButton>(R.id.btnOk)
        val btnCancel = view?.findViewById<AppCompatButton>(R.id.btnCancel)
        val ivLogo = view?.findViewById<AppCompatImageView>(R.id.ivLogo)
        val descTexts = listOf(
            view?.findViewById<AppCompatTextView>(R.id.tvMessage1),
            view?.findViewById<AppCompatTextView>(R.id.tvMessage2),
            view?.findViewById<AppCompatTextView>(R.id.tvMessage3)
        )
        tvTitle?.text = cfg.title
        // With no image URL the logo keeps whatever the layout supplies.
        cfg.img?.let { url ->
            if (ivLogo != null)
                ImageLoader.loadRoundedThumbnail(
                    view = ivLogo, thumbnailUrl = url
                )
        }
        // An empty label counts as absent, so the button is hidden rather than shown blank.
        if (!cfg.primaryButton.isNullOrEmpty()) {
            btnOk?.text = cfg.primaryButton
            btnOk?.visibility = View.VISIBLE
        } else {
            btnOk?.visibility = View.GONE
        }

        if (!cfg.secondButton.isNullOrEmpty()) {
            btnCancel?.text = cfg.secondButton
            btnCancel?.visibility = View.VISIBLE
        } else {
            btnCancel?.visibility = View.GONE
        }


        if (!cfg.descList.isNullOrEmpty()) {
            // Items map by index onto the three message views, so descList must hold at most three
            // items. Views past the end of the list are left as they were.
            cfg.descList?.forEachIndexed { i, item ->
                if (item.icon.isNullOrEmpty() || item.title.isNullOrEmpty()) {
                    descTexts[i]?.visibility = View.GONE
                    return@forEachIndexed
                }

                // The drawable is looked up as "noti_" plus the icon name. Without a context no
                // icon is set, but the text is still shown.
                val iconResId = context?.let {
                    it.getResourceIdentifier(
                        "noti_" + item.icon,
                        "drawable",
                    )
                }
                if (iconResId != null) descTexts[i]?.setCompoundDrawablesWithIntrinsicBounds(
                    iconResId, 0, 0, 0
                )
                descTexts[i]?.text = item.title
                descTexts[i]?.visibility = View.VISIBLE
            }
        } else {
            descTexts.forEach { it?.visibility = View.GONE }
        }


    }


    fun adjustLogoSize() {
        activity?.let { act ->
            val point = Point()
            act.windowManager.defaultDisplay.getSize(point)
            val screenWidth = point.x

            // Keeps the logo at a 375:391 width-to-height ratio. Multiplying before dividing keeps
            // integer precision, e.g. width 1080 gives 1080 * 391 / 375 = 1126 (truncated from
            // 1126.08).
            val newHeight = screenWidth * 391 / 375
            val layoutParams = findCachedView(R.id.ivLogo)?.layoutParams
            layoutParams?.let {
                it.width = screenWidth
                it.height = newHeight
            }
            // Assigning the params back runs setLayoutParams, which requests a new layout;
            // changing the fields alone does not.
            findCachedView(R.id.ivLogo)?.layoutParams = layoutParams

            context?.let { ctx ->
                val newLogoWidth = NavigationUtils.dpToPx(334f, ctx).toInt()
                // Height is 349 dp scaled by width / 334 dp, so it keeps a 334:349 ratio. At
                // density 3 the width is 1002 px and the height is 1047 * 1002 / 1002 = 1047 px.
                val newLogoHeight =
                    (NavigationUtils.dpToPx(
                        349f, ctx
                    ) * newLogoWidth / NavigationUtils.dpToPx(
                        334f, ctx
                    )).toInt()

                val layoutParams = findCachedView(R.id.ivLogoLand)?.layoutParams
                layoutParams?.apply {
                    width = newLogoWidth
                    height = newLogoHeight
                }
                findCachedView(R.id.ivLogoLand)?.layoutParams = layoutParams
            }
        }
    }


    fun showForOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The landscape layout is applied only when isRotation is exactly false; null skips
            // it. The dialog is shown either way.
            if (isVisible.not() && isRotation == false) applyLandscapeLayout()
            // The flag is set before the activity's system UI flags are copied and cleared after.
            // If the activity or its decor view is missing, it stays set and the dialog remains
            // non-focusable.
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            activity?.window?.decorView?.let { decorView ->
                val uiOptions = decorView.systemUiVisibility
                dialog?.window?.decorView?.systemUiVisibility = uiOptions
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
            dialog?.show()
        } else {
            applyPortraitLayout()
        }
    }


    @SuppressLint("CheckResult")
    fun loadGlobalConfigFromRaw() {
        // A read failure is swallowed and treated like an empty file.
        val rawJson = try {
            resources.openRawResource(R.raw.popup_config_global).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            null
        }

        // An empty or unreadable file leaves popupConfigGlobal as it was.
        if (!rawJson.isNullOrEmpty()) {
            popupConfigGlobal = fromJson(rawJson, PopupConfigGlobal::class.java)
            Log.d("RemoteConfigsGlobal", "fetchFromRaw")
        }
    }

    fun applyOrientation(orientation: Orientation) {
        when (orientation) {
            // Upside-down portrait uses the landscape layout and window handling.
            Orientation.LANDSCAPE, Orientation.PORTRAIT_UPDOWN -> {

                applyLandscapeLayout()
                // The dialog is made non-focusable while it takes over the activity's system UI flags
                dialog?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                activity?.window?.decorView?.let { decorView ->
                    val uiOptions = decorView.systemUiVisibility
                    dialog?.window?.decorView?.systemUiVisibility = uiOptions
                    dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }

            }

            Orientation.PORTRAIT -> {
                applyPortraitLayout()
            }
        }
    }


    var onDismissCallback: () -> Unit = { }


}
