/*
 * Shows a player error dialog configured by the arguments newInstance packs: message, retry flag
 * and popup type. onViewCreated first wires the buttons for exit mode or retry mode. It then loads
 * popup JSON from preferences, remote config or a bundled raw file, and bindErrorPopup overwrites
 * title, message and labels for known types. Retry reports to the parent through a fragment
 * result, while exit goes through dismissListener. Each button action and the end of setup reapply
 * immersive mode.
 */
package app.popup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigHolder
import app.text.HtmlText
import app.util2.startActivitySafely
import com.google.gson.Gson
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.popup.Config
import dorvivio.phim.tv.shared.models.popup.PopupConfig
import app.ui.hide
import app.ui.setOnDebouncedClickListener

class PlayerErrorDialog : HiltBaseSheet() {

    /**
     * Must be assigned before onViewCreated, which reads and caches popup JSON through it;
     * otherwise access throws.
     */
    lateinit var preferenceStorage: AppPreferences
    /**
     * A failed fallback parse resets this to null, which leaves the texts that bindErrorPopup sets
     * empty.
     */
    var popupConfig: PopupConfig? = null
    var dismissListener: PlayerErrorListener? = null

    companion object {
        const val NO_VALUE: Int = 0
        fun newInstance(
            message: String?,
            canRetry: Boolean,
            popupType: String
        ): PlayerErrorDialog {
            return PlayerErrorDialog().apply {
                arguments = bundleOf(
                    "ERROR_MESSAGE" to message,
                    "CAN_RETRY" to canRetry,
                    "POPUP_TYPE" to popupType
                )
            }
        }
    }

    /**
     * Landscape only: the window is shown unfocusable, given the activity's system UI visibility
     * flags, then made focusable again, so the dialog keeps the activity's system bar state.
     */
    fun applyImmersiveMode() {
        if (resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            dialog?.show()
            val decor = activity?.window?.decorView
            if (decor != null) {
                val uiOptions = decor.systemUiVisibility
                dialog?.window?.decorView?.systemUiVisibility = uiOptions
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }


    override fun getLayoutResId() = R.layout.dialog_player_retry

    override fun getTheme(): Int {
        return R.style.DialogThemePersonalize
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = arguments?.getString("ERROR_MESSAGE")
        if (message != null) {
            requireView().findViewById<TextView>(R.id.tvMessage)?.text = message
        }
        // A missing arguments bundle gives null != false, so retry mode; a bundle lacking the key
        // makes getBoolean return false, so exit mode.
        val canRetry = arguments?.getBoolean("CAN_RETRY") != false
        // Exit mode: retry and close both dismiss and call onExit, and contact and title are
        // hidden.
        if (!canRetry) {
            requireView().findViewById<Button>(R.id.btnRetry)?.text =
                getString(R.string.exsit)
            requireView().findViewById<Button>(R.id.btnRetry).let { btn ->
                btn.setOnDebouncedClickListener {
                    dismiss()
                    applyImmersiveMode()
                    dismissListener?.onExit()
                }
            }

            requireView().findViewById<AppCompatImageButton>(R.id.ibClose).let { btn ->
                btn.setOnDebouncedClickListener {
                    dismiss()
                    applyImmersiveMode()
                    dismissListener?.onExit()
                }
            }

            requireView().findViewById<Button>(R.id.btnContact)?.let { btn ->
                btn.hide()
            }

            requireView().findViewById<TextView>(R.id.tvTitle)?.let { btn ->
                btn.hide()
            }

        } else {
            // The parent learns of the retry only through the PopupPlayerError result on
            // parentFragmentManager.
            requireView().findViewById<Button>(R.id.btnRetry)?.let { btn ->
                btn.setOnDebouncedClickListener {
                    dismiss()
                    RetryCountdownTimer(this)
                    parentFragmentManager.setFragmentResult(
                        "PopupPlayerError",
                        bundleOf("RESULT_ACTION" to "RESULT_POSITIVE")
                    )
                    applyImmersiveMode()
                }
            }

            // Closing in retry mode posts no result and calls no listener.
            requireView().findViewById<AppCompatImageButton>(R.id.ibClose)?.let { btn ->
                btn.setOnDebouncedClickListener {
                    dismiss()
                    applyImmersiveMode()
                }
            }

            requireView().findViewById<Button>(R.id.btnContact)?.let { btn ->
                btn.setOnDebouncedClickListener {
                    // Network errors just dismiss; other types dial the hotline_support number
                    // from remote config.
                    val type = arguments?.getString("POPUP_TYPE")
                    if (type == "cat_error_network")
                        dismiss()
                    else {
                        val call = RemoteConfigHolder.getInstance()?.getString("hotline_support")
                        startActivitySafely(
                            Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:" + call)
                            )
                        )
                    }
                    applyImmersiveMode()
                }
            }
        }

        // Cached JSON wins; only if it is null or empty is remote config fetched and stored, as an
        // empty string when no remote config instance exists.
        var popupThemeConfig: String? = preferenceStorage.jsonPopupConfig
        if (popupThemeConfig.isNullOrEmpty()) {
            val remoteConfig =
                RemoteConfigHolder.getInstance()?.getString("app_popup_config")
            preferenceStorage.jsonPopupConfig = remoteConfig ?: ""
        }

        popupThemeConfig = preferenceStorage.jsonPopupConfig

        if (popupThemeConfig != null) {
            // Exceptions become null, and Gson also returns null for an empty string, so either
            // case reaches the raw resource below.
            val popupConfig1 = try {
                Gson().fromJson(popupThemeConfig, PopupConfig::class.java)
            } catch (e: Exception) {
                null
            }

            if (popupConfig1 != null) {
                popupConfig = popupConfig1
            } else {
                // Fallback nếu Gson không parse được (JSON sai định dạng)
                val config = try {
                    resources.openRawResource(R.raw.popup_configs).bufferedReader().use { it.readText() }
                } catch (e: Exception) {
                    null
                }
                // An unreadable or empty raw file leaves popupConfig as it was; a failed parse
                // sets it null.
                if (!config.isNullOrEmpty()) {
                    popupConfig = try {
                        Gson().fromJson(config, PopupConfig::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    Log.d("RemoteConfigs", "fetchFromRaw")
                }
            }
        }

        // Cat Error
        when (arguments?.getString("POPUP_TYPE")) {
            "cat_error_network" -> bindErrorPopup { it.catErrorNetwork }
            "cat_error_livestream" -> bindErrorPopup { it.catErrorLivestream }
            "cat_error_premiere" -> bindErrorPopup { it.catErrorPremiere }
            "cat_error_vod" -> bindErrorPopup { it.catErrorVod }
            "cat_error_livetv" -> bindErrorPopup { it.catErrorLivetv }
            "LIMIT_CCU" -> {
                // LIMIT_CCU swaps only the image; the texts stay as set earlier.
                requireView().findViewById<AppCompatImageView>(R.id.ivErrorCat)
                    ?.setImageResource(R.drawable.ic_limit_stream)
            }

            else -> {
                requireView().findViewById<AppCompatImageView>(R.id.ivErrorCat)
                    ?.setImageResource(R.drawable.ic_player_error)
            }
        }
        // Final call so the newly shown dialog matches the activity's system bars in landscape.
        applyImmersiveMode()
    }

    /**
     * Runs after the button wiring, so its labels replace earlier ones, including the exit label;
     * with a null Config, title and both button labels end up empty.
     */
    private fun bindErrorPopup(selector: (PopupConfig) -> Config?) {
        val config = popupConfig?.let(selector)
        requireView().findViewById<AppCompatImageView>(R.id.ivErrorCat)
            ?.setImageResource(R.drawable.ic_player_error)
        requireView().findViewById<TextView>(R.id.tvTitle)?.text = config?.title
        requireView().findViewById<TextView>(R.id.tvMessage)?.text =
            HtmlText.parse(config?.desc ?: "", 63)
        requireView().findViewById<Button>(R.id.btnRetry)?.text = config?.primaryButton
        requireView().findViewById<Button>(R.id.btnContact)?.text = config?.secondButton
    }
}
