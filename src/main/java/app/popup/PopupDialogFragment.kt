/*
 * Shows one reusable warning dialog and reports button taps back through PopupListener. The string
 * in popupType decides its title, message, image, button labels and layout. A caller builds it,
 * sets popupType and listener, then shows it; the extras map travels in the arguments. When the
 * view is created, onViewCreated first settles popupConfig from the stored remote JSON or the
 * bundled raw file. It then fills the views for the current type and wires every button to dismiss
 * and call onAccept or onReject. The remote-driven types read their texts from popupConfig; the
 * rest use string resources.
 */
package app.popup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import app.bytes.NavigationUtils
import app.popup.PopupDialogFragment.PopupListener
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.sport.ImageLoader
import app.timeunit.DateTimeUtils
import app.ui.hide
import app.ui.show
import com.google.gson.Gson
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_warning.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.popup.Config
import dorvivio.phim.tv.shared.models.popup.PopupConfig
import app.ui.makeInvisible
import app.ui.setOnDebouncedClickListener

class PopupDialogFragment(extras: HashMap<String, String>? = null) : HiltBaseScreen() {
    init {
        // HashMap is Serializable, so the whole map, or null when none was passed, is stored under
        // "EXTRAS" and read back by the extras getter; RESTORE_ACCOUNT reads its "deleted_at"
        // entry.
        arguments = bundleOf("EXTRAS" to extras)
    }

    // Read from the arguments, which the system hands back when it re-creates the dialog
    @Suppress("UNCHECKED_CAST")
    val extras: HashMap<String, String>? get() = arguments?.getSerializable("EXTRAS") as HashMap<String, String>?

    companion object {
        // Builds a dialog with no extras, so the extras getter returns null and RESTORE_ACCOUNT
        // falls back to "0" for its deletion time.
        fun newInstance() = PopupDialogFragment()
    }

    /**
     * Both injected fields are read in onViewCreated without a check, so injection must have run
     * before the view is created or the lateinit access throws.
     */
    @Inject
    lateinit var preferenceStorage: AppPreferences
    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    /**
     * Every button handler calls it through a safe call, so a null listener means taps only
     * dismiss the dialog.
     */
    @JvmField
    var listener: PopupListener? = null
    /**
     * Picks the branch in onViewCreated and is passed as the value to onAccept and onReject. Null
     * shows the layout's default content, and every button except the close icon then dismisses
     * without a callback.
     */
    @JvmField
    var popupType: String? = null
    /**
     * Stays null if neither the stored JSON nor the raw file parses; the notice_account_deletion
     * and RESTORE_ACCOUNT branches then fill no remote texts.
     */
    var popupConfig: PopupConfig? = null

    // Falls back to the popup configuration bundled with the app.
    @SuppressLint("CheckResult")
    fun fetchFromRaw() {
        // Any exception while opening, reading or parsing is swallowed and leaves popupConfig as
        // it was.
        try{
            val rawString = resources.openRawResource(R.raw.popup_configs)
                .bufferedReader().use {
                    it.readText()
                }
            // An empty file returns early without touching popupConfig.
            if (!(rawString!=null && rawString.isNotEmpty()))
                return
            // Unlike the empty case, text that Gson cannot turn into a PopupConfig sets
            // popupConfig to null, because parseConfig returns null on failure.
            popupConfig = parseConfig(rawString)
            Log.d("RemoteConfigs", "fetchFromRaw")
        }  catch (e:Exception){}
    }

    /**
     * Returns null for malformed JSON or any Gson exception, so callers treat null as no usable
     * config.
     */
    fun parseConfig(rawString: String): PopupConfig? {
        return try {
            Gson().fromJson(rawString, PopupConfig::class.java)
        } catch (e:Exception) {
            null
        }
    }

    /**
     * Runs the callback synchronously, before returning. It passes popupConfig when that is
     * already set; otherwise it loads the bundled file first, and the callback may then receive
     * null.
     */
    fun resolveConfig(config: Config?, callback: (PopupConfig?)-> Unit) {
        if (popupConfig == null) {
            fetchFromRaw()
            callback(popupConfig)
            return
        }
        // popupConfig was non-null at the check, so the callback gets the same object the calling
        // branch already held.
        callback(popupConfig!!)
     }

    override fun getLayoutResId(): Int {
        // The synthetic view references used below, such as tvTitle and btnTop, resolve against
        // this layout, so it must contain every id the branches touch.
        return R.layout.dialog_warning
    }

    /**
     * Looks the id up in the fragment's root view; returns null before the view exists or after it
     * is destroyed.
     */
    fun getCachedView(viewId: Int): View? = view?.findViewById(viewId)

    override fun getTheme(): Int {
        // Evaluated whenever the theme is asked for, as in onCreateDialog. A dialog built in
        // landscape gets the full-screen theme; one built in portrait gets the plain transparent
        // theme.
        val isLandscape: Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        return if(isLandscape)
            R.style.DialogThemeTransFullScreen
        else
            R.style.DialogThemeTrans
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An anonymous Dialog subclass, so back handling can depend on the popup type.
        return object : Dialog(requireContext(), getTheme()) {
            @Suppress("DEPRECATION")
            override fun onBackPressed() {
                // For notice_account_deletion the back key does nothing; that branch also hides
                // the close icon and the bottom button, leaving btnTop as the only way out through
                // this code.
                if (popupType != "notice_account_deletion") {
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system re-creates gets back the type its caller set; the listener is not kept
        savedInstanceState?.getString("POPUP_TYPE")?.let { popupType = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so onCreate can restore the type; a null type is stored as null, and onCreate then
        // leaves the field untouched.
        outState.putString("POPUP_TYPE", popupType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Store the remote popup config if none has been saved yet
        val popupConfigRemote = preferenceStorage.jsonPopupConfig
        // The remote value is copied only when nothing is stored, so once a non-empty JSON is
        // saved this fragment keeps using it even if the remote value later changes.
        if(popupConfigRemote.isNullOrEmpty()) {
            preferenceStorage.jsonPopupConfig = remoteConfigs.getString("app_popup_config")
        }

        // Read every time, but only the disconnect_socket branch uses it, parsing it separately
        // from popupConfig.
        val popUpMessageAnonymous = remoteConfigs.getString("app_popup_normal_config")
        val savePopupConfig = preferenceStorage.jsonPopupConfig
        // When nothing is stored even after the copy above, this block is skipped: popupConfig
        // keeps whatever it held, possibly null, and the bundled file is not read here.
        if(savePopupConfig != null) {
            val popupConfig = parseConfig(savePopupConfig)
            if (popupConfig != null) {
                Log.d("RemoteConfigs", "fetchFromRemote")
                this.popupConfig = popupConfig
            } else {
                // A stored string that does not parse falls back to the bundled file.
                fetchFromRaw()
            }
        }

        // Each branch changes only the views for its own type; anything it leaves alone keeps the
        // layout's defaults. Unknown types hit else and show those defaults, with the listeners
        // below still wired.
        popupType?.let { popupType ->
            when (popupType) {
                "END_STREAM" -> {
                    tvTitle?.text = getString(R.string.popup_title_end_live_stream)
                    tvMessage?.text = getString(R.string.popup_desc_end_live_stream)
                    // Only btnSingle remains, and its tap reports onReject with "END_STREAM".
                    btnLeft?.hide()
                    btnRight?.hide()
                    btnSingle?.show()
                    ivLogo?.makeInvisible()
                    animLogo?.show()
                    animLogo?.playAnimation()
                }
                "LOGOUT" -> {
                    btnLeft?.text = getString(R.string.action_accept)
                    btnRight?.text = getString(R.string.action_cancel)
                    tvTitle?.text = getString(R.string.popup_title_logout)
                    tvMessage?.text = getString(R.string.popup_desc_logout)
                }
                "CLEAR_WATCH_HISTORY" -> {
                    tvTitle?.text = getString(R.string.popup_title_delete_history_watch_confirm)
                    tvMessage?.text = getString(R.string.popup_desc_delete_history_watch_confirm)
                    btnLeft?.text = getString(R.string.action_accept)
                    btnRight?.text = getString(R.string.action_cancel)
                }
                "CLEAR_SEARCH_HISTORY" -> {
                    tvTitle?.text = getString(R.string.popup_title_delete_history_search)
                    tvMessage?.text = getString(R.string.popup_desc_delete_history_search)
                    btnLeft?.text = getString(R.string.action_accept)
                    btnRight?.text = getString(R.string.action_cancel)
                }
                "EXIT" -> {
                    btnLeft?.text = getString(R.string.action_accept)
                    btnRight?.text = getString(R.string.action_cancel)
                    tvTitle?.text = getString(R.string.exit_title)
                    tvMessage?.text = getString(R.string.exit_message)
                }
                "disconnect_socket" -> {
                    // Parsed from the separately fetched normal config, not popupConfig. A missing
                    // or malformed string leaves popConfig null and the default texts in place,
                    // while the vertical layout, text size and close icon below still apply.
                    var popConfig: PopupConfig? = null
                    try {
                        popConfig = Gson().fromJson(popUpMessageAnonymous, PopupConfig::class.java)
                    } catch (e: Exception) {
                    }
                    if(popConfig != null) {
                        ivLogo?.show()
                        ivLogo?.let {
                            ImageLoader.loadThumbnail(
                                it,
                                popConfig.disconnectSocket.img, null
                            )
                        }
                        // The description is rendered as compact HTML, so tags in the remote text
                        // become styling.
                        tvMessage?.text = HtmlCompat.fromHtml(popConfig.disconnectSocket.desc, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        tvTitle?.text= popConfig.disconnectSocket.title
                        // In this vertical layout btnTop reports onReject and btnBottom onAccept,
                        // both with "disconnect_socket".
                        btnTop?.text= popConfig.disconnectSocket.primaryButton
                        btnBottom?.show()
                        btnBottom?.text= popConfig.disconnectSocket.secondButton
                    }
                    tvTitle?.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        20f
                    )
                    llTypeHorizontal?.hide()
                    llTypeVertical?.show()
                    ivClose?.show()
                }
                "ACCOUNT_DELETION" -> {
                    val ivLogoParams = ivLogo?.layoutParams
                    // Margins are applied only when the logo sits in a RelativeLayout. The
                    // NavigationUtils.dpToPx results for 5 and 3 are truncated to whole pixels by
                    // toInt, so 7.5 becomes 7.
                    val params = if (ivLogoParams is RelativeLayout.LayoutParams) {
                        ivLogoParams
                    } else {
                        null
                    }
                    params?.setMargins(
                        0,
                        NavigationUtils.dpToPx(5f, ivLogo.context).toInt(),
                        0,
                        NavigationUtils.dpToPx(3f, ivLogo.context).toInt()
                    )
                    ivLogo?.layoutParams = params
                    ivLogo?.setImageResource(R.drawable.ic_delete_account_confirmation)
                    tvTitle?.text = getString(R.string.account_deletion)
                    tvTitle?.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        20f
                    )
                    tvMessage?.text = getString(R.string.account_deletion_question)
                    btnLeft?.text = getString(R.string.action_cancel)
                    btnRight?.text = getString(R.string.action_accept)
                }

                "notice_account_deletion"  -> {
                    // Texts come only when popupConfig and its noticeAccountDeletion section are
                    // both present. Otherwise title and message keep the layout defaults, but the
                    // text size and layout changes below still run.
                    popupConfig?.let { popup ->
                        popup.noticeAccountDeletion?.let { config ->
                            resolveConfig(config) { popup: PopupConfig? ->
                                popup?.noticeAccountDeletion?.let {
                                    it.img?.let {
                                        ivLogo?.let { iv ->
                                            ImageLoader.loadThumbnailSimple(
                                                iv,
                                                it
                                            )
                                        }
                                    }
                                }

                                tvMessage?.let { text ->
                                    val desc = (popup?.noticeAccountDeletion?.desc ?: "")
                                    text.text = HtmlCompat.fromHtml(desc, HtmlCompat.FROM_HTML_MODE_COMPACT)
                                }
                                tvTitle?.let {
                                    // Assigned directly, so a null title clears the text.
                                    it.text = popup?.noticeAccountDeletion?.title
                                }
                                btnTop?.let {
                                    it.text = popup?.noticeAccountDeletion?.primaryButton
                                }
                                // With btnBottom hidden, btnTop, which reports onReject, is the
                                // only button left.
                                btnBottom?.let {
                                    it.hide()
                                }
                            }
                        }
                    }
                    tvTitle?.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        20f
                    )
                    llTypeHorizontal?.hide()
                    llTypeVertical?.show()
                    ivClose?.hide()
                }
                "NON_DELETE_ACCOUNT"  -> {
                    divider?.setBackgroundResource(R.drawable.bg_gradient_line_popup)
                    llTypeHorizontal?.hide()
                    llTypeVertical?.show()
                    btnBottom?.hide()
                    tvTitle?.text = getString(R.string.non_delete_account_title)
                    tvTitle?.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            20f
                    )
                    tvMessage?.text = getString(R.string.non_delete_account_des)
                    btnTop?.text = getString(R.string.non_delete_account_ok)
                }

                "RESTORE_ACCOUNT" -> {
                    // Same guard as notice_account_deletion: without popupConfig and its
                    // restoreAccount section, only the layout changes below run.
                    popupConfig?.let { popup ->
                        popup.restoreAccount?.let { config ->
                            resolveConfig(config) { popup: PopupConfig? ->
                                popup?.restoreAccount?.let {
                                    it.img?.let {
                                        ivLogo?.let { iv ->
                                            ImageLoader.loadThumbnailSimple(
                                                iv,
                                                it
                                            )
                                        }
                                    }
                                }

                                // The entry must hold a decimal integer for toLong to parse; no
                                // extras or no entry gives "0", which becomes 0L before
                                // formatting.
                                val deletedAt = extras?.get("deleted_at") ?: "0"
                                val deletedAtMillis: Long = deletedAt.toLong()
                                tvMessage?.let { text ->
                                    val desc = popup?.restoreAccount?.desc + " <br><font color = #FFFFFF><b>%s</b></font>"
                                    val messageFormat = String.format(
                                        desc,
                                        DateTimeUtils.formatWithPattern(
                                            deletedAtMillis,
                                            "HH:mm dd/MM/yyyy"
                                        )
                                    )
                                    text.text = HtmlCompat.fromHtml(messageFormat, HtmlCompat.FROM_HTML_MODE_COMPACT)
                                }
                                tvTitle?.let {
                                    it.text = popup?.restoreAccount?.title
                                }
                                btnTop?.let {
                                    it.text = popup?.restoreAccount?.primaryButton
                                }
                                btnBottom?.let {
                                    it.text = popup?.restoreAccount?.secondButton
                                }
                            }
                        }
                    }
                    tvTitle?.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        20f
                    )
                    llTypeHorizontal?.hide()
                    llTypeVertical?.show()
                    ivClose?.show()
                }

                "ACCOUNT_LINK_UPDATE_INFO_GLOBAL" -> {
                    // The logo comes from a fixed remote image, not the config. btnTop, labelled
                    // close, reports onReject, and btnBottom is hidden.
                    ivLogo?.let {
                        ImageLoader.loadThumbnail(
                            it,
                            "https://static.media.example/app/2023/11/10/link_acc_global.png", null
                        )
                    }
                    divider?.setBackgroundResource(R.drawable.bg_gradient_line_popup)
                    tvTitle?.text = getString(R.string.account_link_update_info)
                    tvMessage?.text = getString(R.string.account_link_update_info_global_description)
                    tvTitle?.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                        20f
                    )
                    btnTop?.text = getString(R.string.action_close)
                    llTypeHorizontal?.hide()
                    llTypeVertical?.show()
                    btnBottom?.hide()
                }
                "ACCOUNT_LINK_UPDATE_INFO_LOCAL" -> {
                    // Like the global variant but keeps btnBottom, labelled cancel, which reports
                    // onAccept; btnTop, with the start-update label, reports onReject.
                    ivLogo?.let {
                        ImageLoader.loadThumbnail(
                            it,
                            "https://static.media.example/app/2023/11/13/bind_acc_local_phone.png", null
                        )
                    }
                    divider?.setBackgroundResource(R.drawable.bg_gradient_line_popup)
                    tvTitle?.text = getString(R.string.account_link_update_phone)
                    tvMessage?.text = getString(R.string.account_link_update_info_local_description)
                    tvTitle?.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                        20f
                    )
                    btnTop?.text = getString(R.string.account_link_start_update)
                    btnBottom?.text = getString(R.string.action_cancel)
                    llTypeHorizontal?.hide()
                    llTypeVertical?.show()
                }
                "ALREADY_LINKED_ANOTHER_ACCOUNT" -> {
                    tvTitle?.text = getString(R.string.already_linked_another_account_title)
                    tvMessage?.text = getString(R.string.already_linked_another_account_description)
                    tvTitle?.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                        20f
                    )
                    btnTop?.text = getString(R.string.action_close)
                    llTypeHorizontal?.hide()
                    llTypeVertical?.show()
                    btnBottom?.hide()
                }
                "LOGIN_QR_CODE" -> {
                    ivClose?.show()
                    divider?.setBackgroundResource(R.drawable.bg_gradient_line_popup)
                    // post queues the launch to run after the current view setup. The coroutine
                    // runs on the main thread in the fragment's lifecycleScope, so it is cancelled
                    // when the fragment is destroyed.
                    layoutParent?.post {
                        lifecycleScope.launch(Dispatchers.Main) { PopupWarningCoroutine(0L, this@PopupDialogFragment).start(this) }
                    }
                    ivLogo?.setImageResource(R.drawable.ic_login_qr_code)
                    llTypeHorizontal?.hide()
                    llTypeVertical?.show()
                    tvTitle?.text = getString(R.string.confirm_login_qr_code_title)
                    tvTitle?.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                        20f
                    )
                    tvMessage?.text = getString(R.string.confirm_login_qr_code_description)
                    // btnTop labelled accept reports onReject, and btnBottom labelled cancel
                    // reports onAccept, so the listener must map these callbacks for this type.
                    btnTop?.text = getString(R.string.action_accept)
                    btnBottom?.text = getString(R.string.action_cancel)
                }
                else -> Unit
            }
        }

        // Every handler dismisses first and then calls the listener. The close icon always passes
        // "close" instead of the type, even when popupType is null.
        ivClose?.setOnDebouncedClickListener {
            dismiss()
            listener?.onAccept("close")
        }
        btnTop?.setOnDebouncedClickListener {
            dismiss()
            // This and the remaining handlers skip the callback when popupType is null.
            popupType?.let { type ->
                listener?.onReject(type)
            }
        }
        btnBottom?.setOnDebouncedClickListener {
            dismiss()
            popupType?.let { type ->
                listener?.onAccept(type)
            }
        }
        // This left button calls onAccept: LOGOUT, EXIT, CLEAR_WATCH_HISTORY and CLEAR_SEARCH_HISTORY
        // label it accept. ACCOUNT_DELETION, which no screen shows, labels it cancel.
        // Listeners must interpret the callback per popup type.
        btnLeft?.setOnDebouncedClickListener {
            dismiss()
            popupType?.let { type ->
                listener?.onAccept(type)
            }
        }
        btnRight?.setOnDebouncedClickListener {
            dismiss()
            popupType?.let { type ->
                listener?.onReject(type)
            }
        }
        btnSingle?.setOnDebouncedClickListener {
            dismiss()
            popupType?.let { type ->
                listener?.onReject(type)
            }
        }
    }

    /**
     * In this code value is always a String: the popup type, or "close" from the close icon.
     */
    interface PopupListener {
        fun onAccept(value: Any)
        fun onReject(value: Any)
    }
}
