package app.popup

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import app.livetv.callbacks.ViewActionRunnable
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.util2.fromJson
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.popup.Config
import dorvivio.phim.tv.shared.models.popup.PopupConfig
import dorvivio.phim.tv.shared.models.popup.PopupConfigGlobal

class PopupDialog : HiltBaseFragment() {
    val viewCache = mutableMapOf<Int, View?>()
    var popupType: String = ""

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    var orientationManager: OrientationManager? = null

    var popupConfig: PopupConfig? = null
    var popupConfigGlobal: PopupConfigGlobal? = null

    var isRotation: Boolean? = null

    var message: String? = null

    var onDismissPopup: () -> Unit = {}

    interface PopupListener {
        fun onLogin(data: Any? = null)
        fun onCancel()
        fun onConfirm(data: Any? = null)
        fun onCancel(data: Any? = null)

    }

    @SuppressLint("CheckResult")
    fun loadPopupConfigFromRaw() {
        // Any read error or an empty file leaves popupConfig as it was, so an earlier value is
        // kept.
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
     * When popupConfig is null, the raw file is loaded, cached and passed on, and it may still be
     * null if that fails. A non-null config passes on the cached value. A null config re-reads the
     * raw file on every call, without caching it, so remote JSON is ignored on that path.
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
                applyConfig(raw)
            }

        }
    }

    fun loadGlobalConfigFromRaw() {
        val jsonString = try {
            resources.openRawResource(R.raw.popup_config_global)
                .bufferedReader()
                .use { it.readText() }
        } catch (e: Exception) {
            null
        }
        if (!jsonString.isNullOrEmpty()) {
            popupConfigGlobal = fromJson(jsonString, PopupConfigGlobal::class.java)
        }
    }

    /**
     * Same rules as getPopupConfig, using popupConfigGlobal and popup_config_global.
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

    fun findCachedView(viewId: Int): View? {
        // getOrPut treats a stored null as absent, so an id not found yet is looked up again on
        // the next call.
        return viewCache.getOrPut(viewId) {
            view?.findViewById<View>(viewId)
        }
    }

    fun applyLandscapeLayout() {
        // Thay đổi bố cục khi xoay ngang
        (findCachedView(R.id.popupLogin) as MotionLayout?)?.let {
            // Chuyển sang trạng thái end của MotionLayout
            it.q(1f)
        }
        // Đặt chiều rộng cho popupLogin
        val layoutParams = findCachedView(R.id.popupLogin)?.layoutParams
        layoutParams?.width = resources.getDimension(R.dimen.w_default_popup_lands).toInt()
        // Assigning layoutParams back is what requests a new layout; changing width alone does not
        // re-measure the view.
        findCachedView(R.id.popupLogin)?.layoutParams = layoutParams
        findCachedView(R.id.dialog_non_kid)?.let {
            val nonKidParams = it.layoutParams
            nonKidParams?.width = resources.getDimension(R.dimen.w_default_popup_lands).toInt()
            it.layoutParams = nonKidParams
        }
    }

    fun applyPortraitLayout() {
        // Thay đổi bố cục khi xoay dọc
        (findCachedView(R.id.popupLogin) as MotionLayout?)?.let {
            // Chuyển sang trạng thái start của MotionLayout
            it.q(0f)
        }
        // Đặt chiều rộng cho popupLogin
        val layoutParams = findCachedView(R.id.popupLogin)?.layoutParams
        layoutParams?.width = resources.getDimension(R.dimen.w_default_popup).toInt()
        findCachedView(R.id.popupLogin)?.layoutParams = layoutParams
    }

    /**
     * Listed types get the transparent theme. Every other value, including an empty string, gets
     * full screen.
     */
    override fun getTheme(): Int {
        // Kiểm tra giá trị của popupType và trả về theme tương ứng
        return if (popupType == "PAYMENT_PERMISSION_DAILY" || popupType == "PAYMENT_PERMISSION_DOUBLE" || popupType == "PAYMENT_PERMISSION_NOT_ALLOW" || popupType == "PAYMENT_PERMISSION_OVERLAPSE" || popupType == "CHANGE_LOGIN_MOBILE" || popupType == "INVALID_PASSWORD" || popupType == "LOGIN_GOOGLESTORE" || popupType == "MULTI_PROFILE_CONFIRM_AGE" || popupType == "MULTI_PROFILE_KID_REPORT_EMAIL" || popupType == "MULTI_PROFILE_EXIT_CREATE_EDIT_PROFILE" || popupType == "MULTI_PROFILE_NON_KID" || popupType == "MULTI_PROFILE_KID_CANNOT_ACCESS" || popupType == "TITLE_RESTRICTION_CANCEL" || popupType == "MULTI_PROFILE_CONTENT_HAS_BEEN_RESTRICTED") {
            R.style.DialogThemeTrans
        } else
            R.style.DialogThemeFullScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, isRotation stays null, and the checks below treat that like false.
        this.isRotation =
            arguments?.getBoolean("IS_ROTATION", false)
        this.message =
            arguments?.getString("MESSAGE")
        // Back press and outside touches never dismiss this dialog; only explicit dismissal does.
        isCancelable = false
        // The type is restored before the dialog is built, so getTheme and onStart pick the same
        // style after recreation. An empty saved value keeps the current type.
        val savedPopupType = savedInstanceState?.getString("POPUP_TYPE")
        if (savedPopupType?.isNotEmpty() == true) {
            this.popupType =savedPopupType
        }
        orientationManager = OrientationManager(requireHostActivity(), requireHostActivity(),object :
            OrientationManager.OrientationCallback {
            override fun onOrientationStateChanged(
                prevOrien: Orientation,
                nextOrien: Orientation
            ) {
                // Xử lý khi hướng thay đổi
                orientationManager?.let { orientationManager ->
                    if (isVisible && !orientationManager.autoRotateLocked && isRotation == true ) {
                        applyOrientation(this@PopupDialog,nextOrien)
                    }
                }
            }

            override fun onAutoRotateChanged(isRotateOptionEnabled: Boolean, autoRotateUnlocked: Boolean) {
                // Xử lý khi tự động xoay thay đổi
                if (!isRotateOptionEnabled) {
                    if (autoRotateUnlocked && isRotation == true) {
                        // Khi xoay được mở khóa, cập nhật layout dựa trên hướng hiện tại
                        orientationManager?.let { orientationManager ->
                            if (isVisible) {
                                applyOrientation(this@PopupDialog,orientationManager.orientationState)
                            }
                        }
                    }
                }
            }
        })
        // Remote config is copied into preferences only while the stored JSON is null or empty.
        // Once it is saved, later remote values are not picked up here.
        val cachedConfig = preferenceStorage.getPopupConfigJson()
        if (cachedConfig.isNullOrEmpty()) {
            val remoteConfig = remoteConfigs.getString("app_popup_config")
            preferenceStorage.savePopupConfigJson(remoteConfig)
        }

        // If the stored JSON does not parse, the raw file is used instead. If the getter returns
        // null, nothing is loaded now, and getPopupConfig loads the raw file on first use.
        preferenceStorage.getPopupConfigJson()?.let { jsonString ->
            fromJson(jsonString, PopupConfig::class.java)?.let { popupConfig ->
                Log.d("RemoteConfigs", "fetchFromRemote")
                this.popupConfig = popupConfig
            } ?: loadPopupConfigFromRaw()

        }

        val cachedConfig2 = preferenceStorage.getPopupConfigGlobalJson()
        if (cachedConfig2.isNullOrEmpty()) {
            val remoteConfig = remoteConfigs.getString("app_popup_config_global")
            preferenceStorage.savePopupConfigGlobalJson(remoteConfig)
        }

        preferenceStorage.getPopupConfigGlobalJson()?.let { jsonString ->
            fromJson(jsonString, PopupConfigGlobal::class.java)?.let { popupConfig ->
                Log.d("RemoteConfigs", "fetchFromRemote")
                this.popupConfigGlobal = popupConfig
            } ?: loadGlobalConfigFromRaw()

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy. Without clearing, a recreated view would
        // be changed through stale references.
        viewCache.clear()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback runs first. The runnable is posted only while a view exists, so nothing is
        // posted after the view is destroyed.
        onDismissPopup()
        (view)?.post(ViewActionRunnable(this@PopupDialog))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("POPUP_TYPE", popupType)
    }

    override fun onStart() {
        super.onStart()
        // GUEST_FLOW_INIT is in this list but not in getTheme's. It gets the fade animation with
        // the full-screen theme.
        if (popupType == "PAYMENT_PERMISSION_DAILY" || popupType == "PAYMENT_PERMISSION_DOUBLE" || popupType == "PAYMENT_PERMISSION_NOT_ALLOW" || popupType == "PAYMENT_PERMISSION_OVERLAPSE" || popupType == "GUEST_FLOW_INIT" || popupType == "CHANGE_LOGIN_MOBILE" || popupType == "INVALID_PASSWORD" || popupType == "LOGIN_GOOGLESTORE" || popupType == "MULTI_PROFILE_CONFIRM_AGE" || popupType == "MULTI_PROFILE_KID_REPORT_EMAIL" || popupType == "MULTI_PROFILE_EXIT_CREATE_EDIT_PROFILE" || popupType == "MULTI_PROFILE_NON_KID" || popupType == "MULTI_PROFILE_KID_CANNOT_ACCESS" || popupType == "TITLE_RESTRICTION_CANCEL" || popupType == "MULTI_PROFILE_CONTENT_HAS_BEEN_RESTRICTED") {
            dialog?.window?.setWindowAnimations(R.style.FadeDialogAnimation)
        } else {
            dialog?.window?.setWindowAnimations(R.style.SlideDialogAnimation)
        }
    }

}
