/*
 * Builds one configurable popup fragment whose layout, theme, window animation and content all
 * depend on the popupType string. That type must be set before the view is made, and it is saved
 * across recreation. onCreate reads the arguments, starts an OrientationManager, and fills
 * popupConfig and popupConfigGlobal from JSON kept in preferences (fetched once from remote
 * config) or from the bundled raw files. onViewCreated then sizes the logo, fills the views in one
 * large when on the type, applies the orientation, lets argument labels override the buttons, and
 * wires each click to the listener followed by dismiss. findCachedView and viewCache serve the
 * orientation helpers and are cleared together with the view.
 */
package app.popup

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import app.bytes.NavigationUtils
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.sport.ImageLoader
import app.ui.getResourceIdentifier
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show
import app.util2.fromJson
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.android.synthetic.main.popup_main_only_portrail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.notification.AppNotificationPopupConfig
import dorvivio.phim.tv.shared.models.notification.NotificationPopupConfig
import dorvivio.phim.tv.shared.models.popup.Config
import dorvivio.phim.tv.shared.models.popup.PopupConfig
import dorvivio.phim.tv.shared.models.popup.PopupConfigGlobal
import kotlin.math.min

/**
 * The app's popup: the layout, texts, images and buttons come from [popupType] (a type key such as
 * LOGIN_VIP_CONTENT or MULTI_PROFILE_EXIT_KID), bound from the popup configs (remote config, else
 * the bundled raw files) or from string resources; each button hands the type to [listener].
 */
@AndroidEntryPoint
class PopupDialog : HiltBaseFragment() {
    /**
     * Memo of findCachedView lookups for the current view hierarchy. A null result is stored too,
     * but getOrPut treats a null value as missing, so those ids are searched again on the next
     * call. The map is cleared in onDestroyView, so a recreated view never receives views from the
     * old hierarchy.
     */
    val viewCache = mutableMapOf<Int, View?>()

    /**
     * Selects the layout and the branch in onViewCreated, and is the value handed to every
     * listener callback that takes data.
     */
    @JvmField
    var popupType: String = ""

    /**
     * Injected by Hilt before onCreate runs. onCreate reads and writes the cached popup JSON
     * strings through it, and the ENGAGEMENT_TRIGGER branch asks it whether the user is logged in.
     */
    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Source of the app_popup_config and app_popup_config_global strings read in onCreate, and of
     * the app_popup_notification_config value parsed for the three NOTIFICATION_ types.
     */
    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    /**
     * Extra values read by name while the content is filled: package_name for
     * MULTI_PROFILE_KID_CANNOT_ACCESS and mp_user_name for MULTI_PROFILE_INVALID_PIN_MAXIMUM. It
     * is neither an argument nor saved state, so it must be set before onViewCreated, and it is
     * null after the fragment is recreated.
     */
    var params: Map<String, String>? = null

    /**
     * Read from the IS_ROTATION argument in onCreate. The orientation callbacks act only when it
     * is true, while showForOrientation applies the landscape layout only when it is exactly
     * false. A null value, which happens only when there are no arguments, allows neither.
     */
    var isRotation: Boolean? = null

    /**
     * Read from the MESSAGE argument. When non-empty, the PAYMENT_PERMISSION_ types render it as
     * HTML in tvMessage, and the NON_VIP_VOTING_SD_NO_TURN types append it after a newline in
     * tvSubMsg.
     */
    var message: String? = null

    /**
     * The only receiver of button events; each click handler calls it before dismissing. It is not
     * saved, so after recreation it stays null until set again, and the handlers in this class
     * then only dismiss.
     */
    @JvmField
    var listener: PopupListener? = null
    /**
     * Created in onCreate with a callback that reapplies the landscape or portrait layout; that
     * callback also reads the manager's autoRotateLocked and orientationState.
     */
    var orientationManager: OrientationManager? = null

    /**
     * Holds the per-type sections served through getPopupConfig. It is null until onCreate loads
     * the stored JSON or the raw file, and it stays null if both fail to parse.
     */
    var popupConfig: PopupConfig? = null
    /**
     * Holds the global payment sections in the same way, served through getPopupConfigGlobal.
     */
    var popupConfigGlobal: PopupConfigGlobal? = null

    /**
     * Called from onDismiss before the orientation pass is posted. The default does nothing, so
     * callers set it only when they need to react to the close.
     */
    var onDismissCallback: () -> Unit = { }

    /**
     * In this class the data argument is always the popup type string. onCancel() and onClose
     * carry none.
     */
    interface PopupListener {
        /**
         * Sent by btnOk with the popup type, unless that type's btnOk handler is replaced further
         * down in onViewCreated.
         */
        fun onConfirm(data: Any)
        /**
         * Empty by default; the cancel button in this class calls onCancel(data) instead.
         */
        fun onCancel() {}
        /**
         * Sent by btnCancel with the popup type.
         */
        fun onCancel(data: Any)
        /**
         * Sent by the close image button, which several types hide.
         */
        fun onClose() {}
        /**
         * Sent by the txtLogin text, after any analytics event tracked for the type.
         */
        fun onLogin(data: Any)
    }

    /**
     * Must be called before the fragment creates its view, because getLayoutId, getTheme and
     * onStart all read the type. A later change affects only code that reads the type afterwards.
     */
    fun setPopupType(type: String) {
        popupType = type
    }

    fun getPopupType(): String = popupType

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setPopupListener(listener: PopupListener?) {
        this.listener = listener
    }

    /**
     * Same effect as setPopupListener, writing the same field.
     */
    fun setListener(listener: PopupListener?) {
        this.listener = listener
    }

    /**
     * A branch in onViewCreated changes only the ids present in the layout chosen here; missing
     * ids are skipped by the null-safe calls. Any type not listed, such as KICK_OUT_DEVICE or
     * LOGIN_VIP_CONTENT, falls through to popup_main, and so does an empty type.
     */
    override fun getLayoutId(): Int {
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

    /**
     * Fills the notification layout from one NotificationPopupConfig section, looking the views up
     * afresh in the current view; with no view, every call does nothing. A button with a null or
     * empty label is hidden. Up to three description rows are filled from descList, each with a
     * drawable found by the name noti_ plus the item's icon.
     */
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
        // A null image leaves the logo as laid out; a non-null one is loaded with rounded corners.
        cfg.img?.let { url ->
            if (ivLogo != null)
                ivLogo.loadRoundedThumbnail(url)
        }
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


        // Rows are matched to list items by position. For example, a list of two whose second item
        // lacks a title shows row one with its icon and text, hides row two, and leaves row three
        // with the layout's own visibility.
        if (!cfg.descList.isNullOrEmpty()) {
            cfg.descList?.forEachIndexed { i, item ->
                if (item.icon.isNullOrEmpty() || item.title.isNullOrEmpty()) {
                    descTexts[i]?.visibility = View.GONE
                    return@forEachIndexed
                }

                // Without a context the identifier stays null, so the row keeps its old compound
                // drawable but still gets the title.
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
            // A null or empty list hides all three rows.
            descTexts.forEach { it?.visibility = View.GONE }
        }


    }


    /**
     * Resizes the portrait logo to the full screen width, with a height of width times 391 over
     * 375 in integer pixels. A 1080 px wide screen gives 1080 * 391 / 375 = 1126 px (1126.08
     * truncated). The landscape logo becomes 334 dp wide and about 349 dp high. This runs at the
     * start of onViewCreated, before DelayedLogoSetup may resize ivLogo again 100 ms later.
     */
    fun adjustLogoSize() {
        activity?.let { act ->
            val point = Point()
            act.windowManager.defaultDisplay.getSize(point)
            val screenWidth = point.x

            val newHeight = screenWidth * 391 / 375
            // The params are read from the cached view and assigned back below. Assigning them,
            // rather than only mutating them, asks the view for a new layout pass.
            val layoutParams = findCachedView(R.id.ivLogo)?.layoutParams
            layoutParams?.let {
                it.width = screenWidth
                it.height = newHeight
            }
            findCachedView(R.id.ivLogo)?.layoutParams = layoutParams

            context?.let { ctx ->
                val newLogoWidth = NavigationUtils.dpToPx(334f, ctx).toInt()
                // The height is dpToPx(349) scaled by the rounded width over the unrounded
                // dpToPx(334), so it stays close to 349 dp. At density 2 the width is 668 px and
                // the height 698 * 668 / 668 = 698 px.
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


    /**
     * In landscape, applies the landscape layout only while the fragment is not yet visible and
     * isRotation is false. It then shows the dialog with the activity's system UI flags copied
     * onto its window. In portrait, it only applies the portrait layout. It runs at the end of
     * onViewCreated and, posted, after each dismiss.
     */
    fun showForOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isVisible.not() && isRotation == false) applyLandscapeLayout()
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            activity?.window?.decorView?.let { decorView ->
                val uiOptions = decorView.systemUiVisibility
                dialog?.window?.decorView?.systemUiVisibility = uiOptions
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
            // The dialog is shown in landscape whether or not the flag copy ran; the copy happens
            // only when the activity's decor view is available.
            dialog?.show()
        } else {
            applyPortraitLayout()
        }
    }


    /**
     * Reads the whole bundled popup_config_global resource as text, and any exception while
     * opening or reading yields null. A null or empty text leaves popupConfigGlobal unchanged;
     * otherwise the field is replaced by whatever fromJson returns.
     */
    @SuppressLint("CheckResult")
    fun loadGlobalConfigFromRaw() {
        val rawJson = try {
            resources.openRawResource(R.raw.popup_config_global).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            null
        }

        if (!rawJson.isNullOrEmpty()) {
            popupConfigGlobal = fromJson(rawJson, PopupConfigGlobal::class.java)
            Log.d("RemoteConfigsGlobal", "fetchFromRaw")
        }
    }

    /**
     * Driven by the OrientationManager callbacks. Unlike showForOrientation, it ignores isVisible
     * and isRotation, never shows the dialog, and treats upside-down portrait like landscape. Any
     * state other than these three is ignored.
     */
    fun applyOrientation(orientation: Orientation) {
        when (orientation) {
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

            else -> Unit
        }
    }

    /**
     * Same read-and-parse as loadGlobalConfigFromRaw, for the popup_configs resource and
     * popupConfig.
     */
    @SuppressLint("CheckResult")
    fun loadPopupConfigFromRaw() {
        val jsonString = try {
            resources.openRawResource(R.raw.popup_configs)
                .bufferedReader()
                .use { it.readText() }
        } catch (e: Exception) {
            null
        }
        if (!jsonString.isNullOrEmpty()) {
            popupConfig = fromJson(jsonString, PopupConfig::class.java)
            Log.d("RemoteConfigs", "fetchFromRaw")
        }
    }

    /**
     * Hands a PopupConfig to applyConfig synchronously, in one of three cases. With no popupConfig
     * yet, the raw file is loaded into the field and passed, so the value may still be null. With
     * the type's section present, the stored popupConfig is passed. With popupConfig loaded but
     * the section null, the raw file is parsed afresh and passed without being stored, so a
     * section missing from the remote JSON falls back to the bundled one. The config argument only
     * selects the case.
     */
    fun getPopupConfig(config: Config?,applyConfig: (PopupConfig?) -> Unit) {
        when {
            popupConfig == null -> {
                loadPopupConfigFromRaw()
                applyConfig(popupConfig)
            }

            config != null -> {
                applyConfig(popupConfig)
            }

            else -> {
                // In this case the raw resource is read again on each call, so repeated popups of
                // a type missing from the remote JSON each reopen the file.
                val jsonString = try {
                    resources.openRawResource(R.raw.popup_configs)
                        .bufferedReader()
                        .use { it.readText() }
                } catch (e: Exception) {
                    null
                }
                val raw = if (!jsonString.isNullOrEmpty()) {
                    fromJson(jsonString, PopupConfig::class.java)
                } else {
                    null
                }
                // A failed read or parse passes null. The callers then assign null texts, which
                // leaves those views empty.
                applyConfig(raw)
            }

        }
    }


    /**
     * Same three cases as getPopupConfig, over popupConfigGlobal and the popup_config_global
     * resource.
     */
    fun getPopupConfigGlobal(config: Config?,
        applyConfig: (PopupConfigGlobal?) -> Unit
    ) {
        when {
            popupConfigGlobal == null -> {
                loadGlobalConfigFromRaw()
                applyConfig(popupConfigGlobal)
            }

            config != null -> {
                applyConfig(popupConfigGlobal)
            }

            else -> {
                val jsonString = try {
                    resources.openRawResource(R.raw.popup_config_global)
                        .bufferedReader()
                        .use { it.readText() }
                } catch (e: Exception) {
                    null
                }
                val raw = if (!jsonString.isNullOrEmpty()) {
                    fromJson(jsonString, PopupConfigGlobal::class.java)
                } else {
                    null
                }
                applyConfig(raw)
            }

        }
    }

    /**
     * Returns the view with this id from the current hierarchy. The lookup runs only until a
     * non-null result has been found once.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            view?.findViewById<View>(viewId)
        }
    }

    /**
     * When popupLogin exists it must be a MotionLayout, since the nullable cast fails for any
     * other view type. Setting progress to 1 jumps to the end state without animating.
     */
    fun applyLandscapeLayout() {
        // Thay đổi bố cục khi xoay ngang
        (findCachedView(R.id.popupLogin) as MotionLayout?)?.let {
            // Chuyển sang trạng thái end của MotionLayout
            it.progress = 1f
        }
        // Đặt chiều rộng cho popupLogin
        val layoutParams = findCachedView(R.id.popupLogin)?.layoutParams
        // The landscape width comes from the w_default_popup_lands dimension, truncated to whole
        // pixels.
        layoutParams?.width = resources.getDimension(R.dimen.w_default_popup_lands).toInt()
        // Assigning the params back makes the view lay out again; mutating the width alone would
        // wait for some other layout pass.
        findCachedView(R.id.popupLogin)?.layoutParams = layoutParams
        // Layouts that contain dialog_non_kid give it the same landscape width.
        findCachedView(R.id.dialog_non_kid)?.let {
            val nonKidParams = it.layoutParams
            nonKidParams?.width = resources.getDimension(R.dimen.w_default_popup_lands).toInt()
            it.layoutParams = nonKidParams
        }
    }

    /**
     * Mirrors applyLandscapeLayout: progress 0 puts popupLogin in its start state, and its width
     * returns to the w_default_popup dimension.
     */
    fun applyPortraitLayout() {
        // Thay đổi bố cục khi xoay dọc
        (findCachedView(R.id.popupLogin) as MotionLayout?)?.let {
            // Chuyển sang trạng thái start của MotionLayout
            it.progress = 0f
        }
        // Đặt chiều rộng cho popupLogin
        val layoutParams = findCachedView(R.id.popupLogin)?.layoutParams
        layoutParams?.width = resources.getDimension(R.dimen.w_default_popup).toInt()
        findCachedView(R.id.popupLogin)?.layoutParams = layoutParams
    }

    /**
     * The listed types get the transparent dialog theme, and every other type gets the full-screen
     * one. The list matches onStart's fade list, except that GUEST_FLOW_INIT appears only in
     * onStart, so it fades in over a full-screen theme.
     */
    override fun getTheme(): Int {
        // Kiểm tra giá trị của popupType và trả về theme tương ứng
        return if (popupType == "PAYMENT_PERMISSION_DAILY" || popupType == "PAYMENT_PERMISSION_DOUBLE" || popupType == "PAYMENT_PERMISSION_NOT_ALLOW" || popupType == "PAYMENT_PERMISSION_OVERLAPSE" || popupType == "CHANGE_LOGIN_MOBILE" || popupType == "INVALID_PASSWORD" || popupType == "LOGIN_GOOGLESTORE" || popupType == "MULTI_PROFILE_CONFIRM_AGE" || popupType == "MULTI_PROFILE_KID_REPORT_EMAIL" || popupType == "MULTI_PROFILE_EXIT_CREATE_EDIT_PROFILE" || popupType == "MULTI_PROFILE_NON_KID" || popupType == "MULTI_PROFILE_KID_CANNOT_ACCESS" || popupType == "TITLE_RESTRICTION_CANCEL" || popupType == "MULTI_PROFILE_CONTENT_HAS_BEEN_RESTRICTED") {
            R.style.DialogThemeTrans
        } else
            R.style.DialogThemeFullScreen
    }

    /**
     * Runs before the view exists, so everything onViewCreated reads is ready by then: the type,
     * the message, the rotation flag and both configs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bundleOf stores a null IS_ROTATION as a null entry, and getBoolean then returns the
        // false default, so for a dialog built by newInstance this is never null.
        this.isRotation =
            arguments?.getBoolean("IS_ROTATION", false)
        this.message =
            arguments?.getString("MESSAGE")
        // Neither back nor an outside tap dismisses the popup; its buttons are the way out.
        isCancelable = false
        // A recreated fragment starts with an empty popupType, so the value saved in
        // onSaveInstanceState is restored here, before getLayoutId and getTheme read it. An empty
        // saved value is ignored.
        val savedPopupType = savedInstanceState?.getString("POPUP_TYPE")
        if (savedPopupType?.isNotEmpty() == true) {
            this.popupType =savedPopupType
        }
        // Requires a host that is an AppCompatActivity; the cast throws for any other activity.
        orientationManager = OrientationManager(requireActivity() as AppCompatActivity, requireActivity(),object :
            OrientationManager.OrientationCallback {
            // A change is applied only while the popup is visible, auto-rotate is not locked and
            // isRotation is true; otherwise the layout stays as it is.
            override fun onOrientationStateChanged(
                prevOrien: Orientation,
                nextOrien: Orientation
            ) {
                // Xử lý khi hướng thay đổi
                orientationManager?.let { orientationManager ->
                    if (isVisible && !orientationManager.autoRotateLocked && isRotation == true ) {
                        applyOrientation(nextOrien)
                    }
                }
            }

            // Acts only when isRotateOptionEnabled is false; with the option enabled, nothing
            // happens here.
            override fun onAutoRotateChanged(isRotateOptionEnabled: Boolean, autoRotateUnlocked: Boolean) {
                // Xử lý khi tự động xoay thay đổi
                if (!isRotateOptionEnabled) {
                    if (autoRotateUnlocked && isRotation == true) {
                        // Khi xoay được mở khóa, cập nhật layout dựa trên hướng hiện tại
                        orientationManager?.let { orientationManager ->
                            if (isVisible) {
                                applyOrientation(orientationManager.orientationState)
                            }
                        }
                    }
                }
            }
        })
        // The remote string is fetched only when the stored one is null or empty, and it is then
        // stored. Once something non-empty is stored, later remote values are not read here. For
        // example, a first open stores app_popup_config, and every later open parses that stored
        // copy.
        val cachedConfig = preferenceStorage.jsonPopupConfig
        if (cachedConfig.isNullOrEmpty()) {
            val remoteConfig = remoteConfigs.getString("app_popup_config")
            preferenceStorage.jsonPopupConfig = remoteConfig
        }

        // If the stored JSON does not parse (an empty one included), the raw file is used instead.
        preferenceStorage.jsonPopupConfig.let { jsonString ->
            fromJson(jsonString, PopupConfig::class.java)?.let { popupConfig ->
                Log.d("RemoteConfigs", "fetchFromRemote")
                this.popupConfig = popupConfig
            } ?: loadPopupConfigFromRaw()

        }

        // Same fetch-once rule, applied to app_popup_config_global.
        val cachedConfig2 = preferenceStorage.jsonPopupConfigGlobal
        if (cachedConfig2.isNullOrEmpty()) {
            val remoteConfig = remoteConfigs.getString("app_popup_config_global")
            preferenceStorage.jsonPopupConfigGlobal = remoteConfig
        }

        // Same parse-or-raw fallback as above, for the global config.
        preferenceStorage.jsonPopupConfigGlobal.let { jsonString ->
            fromJson(jsonString, PopupConfigGlobal::class.java)?.let { popupConfig ->
                Log.d("RemoteConfigs", "fetchFromRemote")
                this.popupConfigGlobal = popupConfig
            } ?: loadGlobalConfigFromRaw()

        }

    }

    /**
     * The cache is cleared after super, so views of the destroyed hierarchy cannot be handed to a
     * later view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback runs first. The orientation pass is posted only while a view exists, so nothing is
        // posted after the view is destroyed.
        onDismissCallback()
        (view)?.post { showForOrientation() }
    }

    /**
     * Only the type survives recreation. The listener, params and onDismissCallback are plain
     * fields and come back at their defaults.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("POPUP_TYPE", popupType)
    }

    /**
     * Chosen on each start: the listed types fade and the rest slide. By this point the dialog
     * exists, so its window can be set here.
     */
    override fun onStart() {
        super.onStart()
        if (popupType == "PAYMENT_PERMISSION_DAILY" || popupType == "PAYMENT_PERMISSION_DOUBLE" || popupType == "PAYMENT_PERMISSION_NOT_ALLOW" || popupType == "PAYMENT_PERMISSION_OVERLAPSE" || popupType == "GUEST_FLOW_INIT" || popupType == "CHANGE_LOGIN_MOBILE" || popupType == "INVALID_PASSWORD" || popupType == "LOGIN_GOOGLESTORE" || popupType == "MULTI_PROFILE_CONFIRM_AGE" || popupType == "MULTI_PROFILE_KID_REPORT_EMAIL" || popupType == "MULTI_PROFILE_EXIT_CREATE_EDIT_PROFILE" || popupType == "MULTI_PROFILE_NON_KID" || popupType == "MULTI_PROFILE_KID_CANNOT_ACCESS" || popupType == "TITLE_RESTRICTION_CANCEL" || popupType == "MULTI_PROFILE_CONTENT_HAS_BEEN_RESTRICTED") {
            dialog?.window?.setWindowAnimations(R.style.FadeDialogAnimation)
        } else {
            dialog?.window?.setWindowAnimations(R.style.SlideDialogAnimation)
        }
    }

    /**
     * The order of steps matters: logo sizing, the type's content, the orientation pass, argument
     * overrides of the button labels, then the click handlers. Each step sees what the earlier
     * ones set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustLogoSize()
        // layoutContent comes from the synthetic view accessor and is null when the current view
        // has no such id. The setup runs in the view's lifecycle scope, so it is cancelled if the
        // view goes before the 100 ms delay ends, and the delay lets the layout be measured first.
        layoutContent?.let {
            viewLifecycleOwner.lifecycleScope.launch {
                DelayedLogoSetup(
                    100,
                    it,
                    this@PopupDialog
                ).start(this)
            }
        }
        // Types without a branch keep the texts of their layout. Config-driven branches run their
        // callbacks synchronously, so every label is set before showForOrientation and before the
        // overrides below.
        when (popupType) {
            "PAYMENT_GLOBAL_NON_LOGIN", "PAYMENT_GLOBAL_NON_LOGIN_WEB", "PAYMENT_GLOBAL_NON_LOGIN_TV" -> {
                // Dispatchers.Main queues the block instead of running it inline, so bringToFront
                // happens after onViewCreated returns; delay(0L) itself returns at once. This uses
                // the fragment's lifecycleScope, not the view's.
                view.findViewById<ConstraintLayout>(R.id.clRootView)?.let { rootView ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(0L)
                        rootView.bringToFront()
                    }
                }
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.action_login))
                view.findViewById<Button>(R.id.btnCancel)?.show()
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.action_cancel))
                view.findViewById<TextView>(R.id.tvTitle)
                    ?.setText(getString(R.string.tvod_login_to_continue))
                // The message names where the purchase was made: the _TV and _WEB variants get
                // their own strings, and the plain type gets the default one.
                view.findViewById<TextView>(R.id.tvMessage)?.apply {
                    text = when (popupType) {
                        "PAYMENT_GLOBAL_NON_LOGIN_TV" -> getString(R.string.payment_global_from_tv)
                        "PAYMENT_GLOBAL_NON_LOGIN_WEB" -> getString(R.string.payment_global_from_website)
                        else -> getString(R.string.payment_global_default_message)
                    }
                }
                // With the close button hidden, only the two buttons can end this popup, since it
                // is not cancelable.
                view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
            }
            "PAYMENT_TRIGGER_SVOD_GLOBAL", "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN" -> {
                // The section only selects getPopupConfigGlobal's case. The callback reads the
                // same section again from the config it receives, which may be the freshly parsed
                // raw one.
                getPopupConfigGlobal(popupConfigGlobal?.paymentTriggerSvod) {
                    view.findViewById<Button>(R.id.btnOk)?.setText(it?.paymentTriggerSvod?.primaryButton)
                    // Only btnOk remains. A null desc becomes an empty message rather than keeping
                    // the layout's text.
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
                    // The _NON_LOGIN variant adds the login row, in both the portrait and the
                    // landscape group, with the bottomButton text rendered as HTML.
                    if (popupType == "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN"){
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                        view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                            it?.paymentTriggerSvod?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                        view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                    }
                }
            }
            "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL", "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL_NON_LOGIN" -> {
                // Same binding as the PAYMENT_TRIGGER_SVOD_GLOBAL branch, over the trial section.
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
                // Runs only when the global config already has this section; without it, the
                // layout keeps its own texts. Because the section is non-null, the callback here
                // always receives popupConfigGlobal itself.
                popupConfigGlobal?.paymentPermissionOverlapse?.let { config ->
                    getPopupConfigGlobal(config) {
                        // CENTER shows the image at its own size without scaling.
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
                // The notification types parse app_popup_notification_config on each view creation
                // and bind one of its sections. A missing config or section skips bindConfig and
                // keeps the layout's texts.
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
                // The labels come from string resources. tvMessage is replaced only when a message
                // was passed, and the title, logo, background and header are hidden.
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.action_later))
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.action_cancel_vip))
                view.findViewById<TextView>(R.id.tvTitle)?.hide()
                if (!message.isNullOrEmpty()) {
                    view.findViewById<TextView>(R.id.tvMessage)?.text =
                        HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
                view.findViewById<ImageView>(R.id.ivLogo)?.hide()
                view.findViewById<FrameLayout>(R.id.ivBackground)?.hide()
                view.findViewById<FrameLayout>(R.id.header)?.hide()
            }
            "PAYMENT_PERMISSION_DOUBLE" -> {
                // When a message is passed, it replaces tvMessage and the secondary text is
                // hidden; without one, both keep the layout's texts.
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.action_no))
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.action_yes))
                view.findViewById<TextView>(R.id.tvTitle)?.hide()
                if (!message.isNullOrEmpty()) {
                    view.findViewById<TextView>(R.id.tvSubMsg)?.hide()
                    view.findViewById<TextView>(R.id.tvMessage)?.text =
                        HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
                view.findViewById<ImageView>(R.id.ivLogoDialog)?.hide()
                view.findViewById<FrameLayout>(R.id.ivBackground)?.hide()
            }
            "MULTI_PROFILE_EXIT_CREATE_EDIT_PROFILE" -> {
                // All four texts come from string resources; no config is read for this type.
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
                // Both live-TV types reuse the nonLoginContentVip section, the same one as
                // NON_LOGIN_FREE_CONTENT and NON_LOGIN_VIP_CONTENT, and show the login row.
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
                // The labels come from resources. btnCancel carries the trial label and btnOk the
                // authorize label, so onCancel(type) and onConfirm(type) report those two choices.
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.guest_action_trial))
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.guest_action_authorize))
                view.findViewById<TextView>(R.id.tvMessage)
                    ?.setText(getString(R.string.guest_welcome_msg))
            }


            "PAYMENT_PERMISSION_NOT_ALLOW" -> {
                // A single acknowledge button. A message, when present, replaces tvMessage and
                // hides the secondary text.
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
                // Here btnCancel carries the yes label and btnOk the no label, so a yes arrives as
                // onCancel(type) and a no as onConfirm(type). Unlike the other permission types,
                // tvSubMsg is shown when a message is present.
                view.findViewById<Button>(R.id.btnCancel)
                    ?.setText(getString(R.string.action_yes))
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.action_no))
                view.findViewById<TextView>(R.id.tvTitle)?.hide()
                if (!message.isNullOrEmpty()) {
                    view.findViewById<TextView>(R.id.tvSubMsg)?.show()
                    view.findViewById<TextView>(R.id.tvMessage)?.text =
                        HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
                view.findViewById<ImageView>(R.id.ivLogoDialog)?.hide()
                view.findViewById<FrameLayout>(R.id.ivBackground)?.hide()
            }
            "MULTI_PROFILE_CONTENT_HAS_BEEN_RESTRICTED" -> {
                // The texts come from resources and the image from a fixed address, not from
                // config.
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.payment_back_to_home))
                view.findViewById<TextView>(R.id.tvTitle)
                    ?.setText(getString(R.string.dialog_content_restrict_title))
                view.findViewById<TextView>(R.id.tvMessage)
                    ?.setText(getString(R.string.dialog_content_restrict_message))
                view.findViewById<ImageView>(R.id.iv_img)?.loadRoundedThumbnail("https://static.media.example/app/2022/11/10/bg_not_access.png")
            }
            "MULTI_PROFILE_KID_REPORT_EMAIL" -> {
                // Resource texts only; the no-title layout chosen for this type has just a message
                // and one button.
                view.findViewById<Button>(R.id.btnOk)
                    ?.setText(getString(R.string.action_understood))
                view.findViewById<TextView>(R.id.tvMessage)
                    ?.setText(getString(R.string.popup_export_email_kid_content))
            }
            "KICK_OUT_DEVICE" -> {
                // Only btnOk remains and the close button is hidden, so confirming is the only way
                // out of this non-cancelable popup.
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
                // Hides the secondary text, the login row and the cancel button before filling the
                // rest, and renders desc as HTML.
                getPopupConfig(popupConfig?.livestreamEndEvent) {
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
                // This variant fills both buttons and a secondary text built from subDesc.
                getPopupConfig(popupConfig?.livestreamEndEventTvodSupportVod) {

                    view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.livestreamEndEventTvodSupportVod?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = HtmlCompat.fromHtml(
                        it?.livestreamEndEventTvodSupportVod?.desc ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    // A missing duration becomes an empty string, so its placeholder simply
                    // disappears from the text.
                    val waiting = arguments?.getString("WAITING_DURATION") ?: ""
                    val consuming = arguments?.getString("CONSUMING_DURATION") ?: ""

                    // Every occurrence of the literal words WAITING_DURATION and
                    // CONSUMING_DURATION is replaced, waiting first. For example, "Watch again in
                    // WAITING_DURATION for CONSUMING_DURATION" with arguments 2h and 48h becomes
                    // "Watch again in 2h for 48h".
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
                // Same as the SUPPORT_VOD branch, but with one button and no secondary text.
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
                // Fixed resource texts. The cancel button is set to GONE, so it takes no space,
                // and the header picture is replaced.
                view.findViewById<Button>(R.id.btnOk)?.setText(getString(R.string.action_yes))
                view.findViewById<Button>(R.id.btnCancel)?.visibility = View.GONE
                view.findViewById<TextView>(R.id.tvTitle)?.setText(getString(R.string.popup_title_change_mobile))
                view.findViewById<TextView>(R.id.tvMessage)?.setText(getString(R.string.popup_desc_change_mobile))
                view.findViewById<ImageView>(R.id.bgHeader)?.setImageResource(R.drawable.img_change_mobile)
            }

            "LOGIN_CONTENT_VIP_FAMILY" -> {
                // Logged-in family variant: the login row is shown in both orientations, with its
                // text rendered as HTML.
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
                // Both buttons and both texts come from the section; no image is loaded for this
                // type.
                getPopupConfig(popupConfig?.multiProfileConfirmAge) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileConfirmAge?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.multiProfileConfirmAge?.secondButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.multiProfileConfirmAge?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileConfirmAge?.title
                }
            }

            "MULTI_PROFILE_DELETED" -> {
                // A one-button notice with the close button hidden.
                getPopupConfig(popupConfig?.multiProfileDeleted) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileDeleted?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.hide()
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.multiProfileDeleted?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileDeleted?.title
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.multiProfileDeleted?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.multiProfileDeleted?.img ?: "")
                    view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
                }
            }
            "MULTI_PROFILE_CONFIRM_DELETED" -> {
                // The background is set before the config callback, which changes only the texts
                // and the logo.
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
                // Accept and cancel labels come from resources, and the cancel button also gets
                // button_background_v2.
                view.findViewById<Button>(R.id.btnOk)?.apply {
                    this.text = getString(R.string.action_accept)
                }
                view.findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.title_restriction_dialog_title)
                view.findViewById<TextView>(R.id.tvMessage)?.apply {
                    this.text = getString(R.string.title_restriction_dialog_description)
                    this.setTextColor(ContextCompat.getColor(context, R.color.text_popup_desc))
                }

                view.findViewById<TextView>(R.id.tvTitle)?.apply {
                    // The one-argument setTextAppearance, available from API 23, applies the
                    // style's size if the style defines one, so the explicit 16 sp below must come
                    // after it to take effect.
                    this.setTextAppearance(R.style.DorviVioTextAppearance_Medium)
                }
                view.findViewById<TextView>(R.id.tvTitle)?.apply {
                    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }

                view.findViewById<Button>(R.id.btnCancel)?.apply {
                    this.text = getString(R.string.action_cancel)
                    this.background = ContextCompat.getDrawable(context, R.drawable.button_background_v2)
                }

            }
            "LOGIN_VIP_CONTENT" -> {
                // Logged-in type: the login row is hidden in both orientations, although its text
                // is still filled.
                getPopupConfig(popupConfig?.loginedNonVipContentVip) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedNonVipContentVip?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedNonVipContentVip?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedNonVipContentVip?.desc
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
                // The image goes to iv_img, the picture view of dialog_content_not_for_kid,
                // instead of ivLogo.
                getPopupConfig(popupConfig?.multiProfileNonKid) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileNonKid?.primaryButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.multiProfileNonKid?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileNonKid?.title
                    view.findViewById<ImageView>(R.id.iv_img)?.loadRoundedThumbnail(
                        it?.multiProfileNonKid?.img ?: "")
                }
            }
            "MULTI_PROFILE_EXIT_KID" -> {
                // The cancel button is styled before the config arrives and shown by the callback;
                // the close button is hidden.
                view.findViewById<Button>(R.id.btnCancel)?.setBackgroundResource(R.drawable.btn_secondary_bg_selector_2)
                getPopupConfig(popupConfig?.multiProfileExitKid) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileExitKid?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.multiProfileExitKid?.secondButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.multiProfileExitKid?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.multiProfileExitKid?.title
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.multiProfileExitKid?.img ?: "")
                    view.findViewById<Button>(R.id.btnCancel)?.show()
                    view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
                }
            }

            "MULTI_PROFILE_KID_CANNOT_ACCESS" -> {
                // The message depends on the package_name param. For TVOD it is a fixed resource
                // string. For NO, both title and message are fixed resource strings. For anything
                // else, for example VIP, desc is used as a format with the package as its
                // argument, so "Requires %s" becomes "Requires VIP". A missing param counts as an
                // empty package name and takes the format path.
                getPopupConfig(popupConfig?.multiProfileKidCannotAccess) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.multiProfileKidCannotAccess?.primaryButton
                    val packageType = params?.get("package_name")?: ""
                    if (packageType == "TVOD") {
                        view.findViewById<TextView>(R.id.tvMessage)?.text = getString(R.string.message_tvod_kid_profile)
                    } else if (packageType != "NO") {
                        var description = it?.multiProfileKidCannotAccess?.desc ?: ""
                        description = description.format(packageType)
                        view.findViewById<TextView>(R.id.tvMessage)?.text =
                            HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    }
                    if (packageType == "NO") {
                        // Without a context, the title is cleared instead of calling getString,
                        // which would throw while detached.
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
                    // A missing mp_user_name param becomes an empty string. The desc's first
                    // format specifier takes the name, so "%s has been locked" with kid1 reads
                    // "kid1 has been locked".
                    val username = params?.get("mp_user_name") ?: ""
                    view.findViewById<TextView>(R.id.tvMessage)?.apply {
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
                // Same construction as the PAYMENT_GLOBAL_NON_LOGIN branch, with the
                // account-mismatch title and a button offering another account.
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
                    text = when (popupType) {
                        "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_TV" -> getString(R.string.payment_global_from_tv)
                        "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_WEB" -> getString(R.string.payment_global_from_website)
                        else -> getString(R.string.payment_global_default_message)
                    }
                }
                view.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
            }

            "BIOMETRIC_OPEN_SETTING" -> {
                // A single-button notice with desc rendered as HTML; the login row and the
                // secondary text are hidden.
                getPopupConfig(popupConfig?.biometricOpenSetting) {
                    view.findViewById<Button>(R.id.btnCancel)?.hide()
                    view.findViewById<TextView>(R.id.tvMessage)?.show()

                    view.findViewById<Button>(R.id.btnOk)?.text = it?.biometricOpenSetting?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.biometricOpenSetting?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = HtmlCompat.fromHtml(
                        it?.biometricOpenSetting?.desc ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)

                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.tvSubMsg)?.hide()
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.biometricOpenSetting?.img ?: "")
                }
            }
            "LOGIN_CONTENT_VIP_SUB_AUDIO"-> {
                // Logged-in variant: the login row is hidden in both orientations.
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
                // Not-logged-in variant: the login row is shown in both orientations.
                getPopupConfig(popupConfig?.nonLoginVipSubAudio) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginVipSubAudio?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonLoginVipSubAudio?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonLoginVipSubAudio?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.show()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonLoginVipSubAudio?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonLoginVipSubAudio?.img ?: "")
                    view.findViewById<ImageView>(R.id.ivLogoLand)?.loadLeftRoundedThumbnail(
                        it?.nonLoginVipSubAudio?.img ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottomLand)?.show()
                }
            }
            "NON_LOGIN_VIP_K_PLUS_MOBILE"-> {
                // Unlike most config branches, this one runs only when the loaded config already
                // has the section, so getPopupConfig always passes popupConfig itself. The inner
                // it is the config and shadows the section.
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
                // No bottomButton text is set for this type; the login rows are only hidden.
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
                // The login row, in both orientations, is shown only to users who are not logged
                // in.
                getPopupConfig(popupConfig?.engagementTrigger) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.engagementTrigger?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.engagementTrigger?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.engagementTrigger?.desc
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
                // Although this is a logged-in type, it still shows the login row in both
                // orientations.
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
                // Shares the nonLoginContentVip section with the live-TV and NON_LOGIN_VIP_CONTENT
                // types, so all of them show the same texts.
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
                // Config-driven trial trigger: a single button, with desc defaulting to an empty
                // string.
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
                // Only the landscape logo is loaded for this type; ivLogo keeps whatever the
                // layout and DelayedLogoSetup gave it.
                getPopupConfig(popupConfig?.loginedNonVipQuality) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.loginedNonVipQuality?.primaryButton
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.loginedNonVipQuality?.title
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.loginedNonVipQuality?.desc
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.loginedNonVipQuality?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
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
                // The secondary text joins subDesc and message with a newline, each defaulting to
                // empty. With subDesc "No turns left" and message "Try again later" it shows two
                // lines; with no message, the second line is empty. The buttons get the voting
                // drawables, and the cancel button gets its text colour.
                getPopupConfig(popupConfig?.nonVipVotingSdNoTurn) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonVipVotingSdNoTurn?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonVipVotingSdNoTurn?.secondButton
                    view.findViewById<TextView>(R.id.tvMessage)?.text = it?.nonVipVotingSdNoTurn?.desc
                    view.findViewById<TextView>(R.id.tvTitle)?.text = it?.nonVipVotingSdNoTurn?.title
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonVipVotingSdNoTurn?.secondButton
                    view.findViewById<Button>(R.id.btnCancel)?.show()
                    view.findViewById<TextView>(R.id.tvSubMsg)?.show()
                    // The drawables are fetched only when there is a context; without one, the
                    // backgrounds are cleared to null.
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
                        (it?.nonVipVotingSdNoTurn?.subDesc ?: "") + "\n" + (message ?: "")
                    view.findViewById<TextView>(R.id.tvSubMsg)?.text =
                        (it?.nonVipVotingSdNoTurn?.subDesc ?: "") + "\n" + (message ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonVipVotingSdNoTurn?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonVipVotingSdNoTurn?.img ?: "")

                }
            }

            "NON_VIP_VOTING_SD_NO_TURN_FINAL"-> {
                // Same binding as NON_VIP_VOTING_SD_NO_TURN, over the final section.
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
                        (it?.nonVipVotingSdNoTurnFinal?.subDesc ?: "") + "\n" + (message ?: "")
                    view.findViewById<RelativeLayout>(R.id.lnGroupBottom)?.hide()
                    view.findViewById<TextView>(R.id.txtLogin)?.text = HtmlCompat.fromHtml(
                        it?.nonVipVotingSdNoTurnFinal?.bottomButton ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    view.findViewById<ImageView>(R.id.ivLogo)?.loadRoundedThumbnail(
                        it?.nonVipVotingSdNoTurnFinal?.img ?: "")
                }
            }

            "NON_LOGIN_VOTING_SD_FINAL"-> {
                // The not-logged-in voting types put subDesc in tvSub, not tvSubMsg, and do not
                // append message.
                getPopupConfig(popupConfig?.nonLoginVotingSdFinal) {
                    view.findViewById<Button>(R.id.btnOk)?.text = it?.nonLoginVotingSdFinal?.primaryButton
                    view.findViewById<Button>(R.id.btnCancel)?.text = it?.nonLoginVotingSdFinal?.secondButton
                    view.findViewById<Button>(R.id.btnCancel)?.show()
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
        // Runs after the content is filled, so the dialog is shown in landscape with its final
        // texts, and in portrait the portrait width is applied last.
        showForOrientation()

        // Runs after the type's branch, so a non-empty POSITIVE_BTN_TEXT wins over config and
        // resource labels; a null or empty value keeps them.
        val primary = arguments?.getString("POSITIVE_BTN_TEXT")
        if (!primary.isNullOrEmpty()) {
            view.findViewById<Button>(R.id.btnOk)?.text = primary
        }

        // A non-empty NEGATIVE_BTN_TEXT argument replaces the cancel label in the same way.
        val second= arguments?.getString("NEGATIVE_BTN_TEXT")
        if (!second.isNullOrEmpty()) {
            view.findViewById<Button>(R.id.btnCancel)?.text = second
        }

        // Every button handler calls the listener before dismiss, so the listener sees the popup
        // still attached. For the types listed just below, this handler is replaced, since a view
        // keeps only its latest click listener.
        view.findViewById<Button>(R.id.btnOk)?.setOnClickListener {
            listener?.onConfirm(popupType)
            dismiss()
        }
        // The payment types (those PaymentRouter routes to payment) show btnOk alone, as their
        // subscription button: SubscriptionClickListener's case 0 hands the type to onCancel(type),
        // where each screen's listener routes to payment.
        when (popupType) {
            "LOGIN_VIP_CONTENT", "LOGIN_CONTENT_VIP_FAMILY", "LOGIN_CONTENT_VIP_SPORT", "LOGIN_CONTENT_VIP_HBO",
            "LOGIN_CONTENT_VIP_K_PLUS", "LOGIN_CONTENT_VIP_QUALITY", "LOGIN_CONTENT_VIP_SUB_AUDIO",
            "LOGINED_VIP_CONTENT_VIP_K_PLUS", "LOGINED_VIP_HBO_CONTENT_VIP_K_PLUS", "NON_LOGIN_VIP_CONTENT",
            "NON_LOGIN_FREE_CONTENT", "NON_LOGIN_CONTENT_VIP_FAMILY", "NON_LOGIN_CONTENT_VIP_SPORT",
            "NON_LOGIN_CONTENT_VIP_HBO", "NON_LOGIN_CONTENT_VIP_K_PLUS", "NON_LOGIN_CONTENT_VIP_QUALITY",
            "NON_LOGIN_CONTENT_VIP_SUB_AUDIO", "LIVETV_NON_LOGIN", "LIVETV_NON_LOGIN_VIP", "ENGAGEMENT_TRIGGER",
            "PAYMENT_TRIGGER_SVOD_TRIAL", "GUEST_PAYMENT_TRIGGER_SVOD_TRIAL", "PAYMENT_TRIGGER_SVOD_GLOBAL",
            "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN", "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL",
            "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL_NON_LOGIN",
            -> view.findViewById<Button>(R.id.btnOk)?.setOnClickListener(SubscriptionClickListener(this, 0))
        }

        // Sends onCancel(type) for every type; a hidden cancel button cannot be tapped.
        view.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            listener?.onCancel(popupType)
            dismiss()
        }

        // Tracks an analytics event only for the two global _NON_LOGIN trigger types and
        // ENGAGEMENT_TRIGGER, then sends onLogin(type) and dismisses for any type.
        view.findViewById<TextView>(R.id.txtLogin)?.setOnDebouncedClickListener {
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
            listener?.onLogin(popupType)
            dismiss()
        }
        // The close button reports onClose without the type.
        view.findViewById<AppCompatImageButton>(R.id.ibClose)?.setOnDebouncedClickListener {
            listener?.onClose()
            dismiss()

        }
    }

    companion object PopupDialogFactory {
        @JvmStatic
        @JvmOverloads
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
            val bundle = bundleOf(
                "IS_ROTATION" to isRotation,
                "MESSAGE" to message,
                "POSITIVE_BTN_TEXT" to positiveText,
                "NEGATIVE_BTN_TEXT" to negativeText,
                "WAITING_DURATION" to waitingDuration,
                "CONSUMING_DURATION" to consumingDuration,
                "DETAIL_ID" to detailId,
                "EPISODE_ID" to episodeId,
            )
            val dialog = PopupDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Resizes and fills ivLogo once the content layout has been measured. start suspends for
     * delayMillis when it is positive, then launches the work in the given scope. The final
     * cancel() cancels only that launched child, after its work is done.
     */
    class DelayedLogoSetup(
        private val delayMillis: Long,
        private val layout: ConstraintLayout,
        private val popup: PopupDialog,
    ) {
        suspend fun start(scope: CoroutineScope) {
            // A zero or negative delay skips the wait entirely.
            if (delayMillis > 0) delay(delayMillis)
            scope.launch {
                // Limits the logo to the shorter side of the content layout
                if (layout.measuredWidth != min(layout.measuredWidth, layout.measuredHeight)) {
                    // For example, a layout measured at 1080 by 720 px gives a 720 px wide logo,
                    // while a 600 by 900 layout is already limited by its width and skips the
                    // resize.
                    popup.ivLogo?.layoutParams?.width = min(layout.measuredWidth, layout.measuredHeight)
                    // The height is a fixed 390 dp whatever the width, which is 1170 px at density
                    // 3.
                    popup.ivLogo?.layoutParams?.height = NavigationUtils.dpToPx(390f, layout.context).toInt()
                }
                // This drawable is set for every type whose view has layoutContent, not only the
                // payment types.
                popup.ivLogo?.setImageDrawable(popup.resources.getDrawable(R.drawable.img_payment_global_popup))
                popup.ivLogo?.scaleType = ImageView.ScaleType.CENTER
                cancel()
            }
        }
    }

    /**
     * Same steps as DelayedLogoSetup: after the delay, it limits ivLogo to the layout's shorter
     * side with a 390 dp height, then sets the same drawable centred.
     */
    class DelayedLogoSetupSecond(
        private val delayMillis: Long,
        private val layout: ConstraintLayout,
        private val popup: PopupDialog,
    ) {
        suspend fun start(scope: CoroutineScope) {
            if (delayMillis > 0) delay(delayMillis)
            scope.launch {
                // Limits the logo to the shorter side of the content layout
                if (layout.measuredWidth != min(layout.measuredWidth, layout.measuredHeight)) {
                    popup.ivLogo?.layoutParams?.width = min(layout.measuredWidth, layout.measuredHeight)
                    popup.ivLogo?.layoutParams?.height = NavigationUtils.dpToPx(390f, layout.context).toInt()
                }
                popup.ivLogo?.setImageDrawable(popup.resources.getDrawable(R.drawable.img_payment_global_popup))
                popup.ivLogo?.scaleType = ImageView.ScaleType.CENTER
                cancel()
            }
        }
    }

    /**
     * A function object with an empty body, matching the () -> Unit type of onDismissCallback.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() {}
    }
}

/**
 * Passes the fixed extra arguments to ImageLoader, so each call site gives only the URL.
 */
private fun ImageView.loadRoundedThumbnail(thumbnailUrl: String) =
    ImageLoader.loadRoundedThumbnail(this, thumbnailUrl, null, null, 0)

/**
 * The left-rounded counterpart, used for the landscape logo ivLogoLand.
 */
private fun ImageView.loadLeftRoundedThumbnail(thumbnailUrl: String) =
    ImageLoader.loadLeftRoundedThumbnail(this, thumbnailUrl, null, 0)
