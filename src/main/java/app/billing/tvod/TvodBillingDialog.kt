/*
 * Shows a bottom-sheet purchase prompt for a single title, filling the price and title from
 * fragment arguments and the policy link from remote config. remoteConfigsProvider and
 * preferenceStorage are lateinit and must be assigned before onViewCreated runs. Every clickable
 * view dismisses the sheet first and then reports the choice to the optional listener, which is
 * cleared in onDestroy.
 */
package app.billing.tvod

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.common2.BaseDialogFragment
import app.util2.fromJson
import kotlinx.android.synthetic.main.dialog_billing_tvod_short_video.*
import ui.listeners.DialogShowListener
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.setPolicyText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.configs.AppConfigUrl
import dorvivio.phim.tv.shared.models.configs.BrowseInApp

class TvodBillingDialog : BaseDialogFragment() {

    lateinit var remoteConfigsProvider: RemoteConfigSource
    lateinit var preferenceStorage: AppPreferences

    /**
     * Chosen in onViewCreated; it stays null when fromJson yields no config, and the contract link
     * is then passed on as null.
     */
    var browseInApp: BrowseInApp? = null
    var listener: BillingDialogListener? = null

    interface BillingDialogListener {
        fun onLoginClick()
        fun onContractClick(url: String?)
        fun onSubscribeClick()
        fun onDismiss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_billing_tvod_short_video
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The sheet takes the fragment's theme, and the show listener is given both the dialog and
        // this fragment.
        val dialog = BottomSheetDialog(requireContext(), theme)
        val dialogShowListener = DialogShowListener(dialog, this)
        dialog.setOnShowListener(dialogShowListener)
        return dialog
    }

    override fun onDestroy() {
        // The fragment stops holding the listener object once destroyed, so no callback reaches it
        // afterwards.
        listener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appConfig: AppConfigUrl? =
            remoteConfigsProvider.getString("app_config_url").fromJson(AppConfigUrl::class.java)
        // Global users get the global variant of the in-app browse config; all others get the
        // default one.
        browseInApp = if (preferenceStorage.isGlobalUser) {
            appConfig?.browseInAppGlobal
        } else {
            appConfig?.browseInApp
        }

        val tvCondition = tvContractAndPolicy
        tvCondition?.let {
            // Tapping the policy text closes the dialog, then forwards the contract URL from the
            // chosen config.
            setPolicyText(it, false) {
                dismiss()
                listener?.onContractClick(browseInApp?.urlContractPolicy)
            }
        }

        // Missing arguments or a missing key both give 0, which is shown as "0".
        val price = arguments?.getLong("price") ?: 0L
        tvPrice?.let {
            // Fixed US symbols keep comma grouping and a dot decimal separator whatever the device
            // locale; for example 150000 becomes "150,000", and since price is a Long, no decimal
            // part ever appears.
            val symbols = DecimalFormatSymbols(Locale.US)
            symbols.groupingSeparator = ','
            symbols.decimalSeparator = '.'
            it.text = DecimalFormat("#,###.##", symbols).format(price)
        }

        // A missing title leaves the text view empty rather than failing.
        val title = arguments?.getString("title") ?: ""
        tvTitle?.text = title

        // Logged-in users do not see the login prompt; other users see the HTML string, parsed in
        // compact mode.
        if (preferenceStorage.isLoggedIn()) {
            tvLogin?.hide()
        } else {
            tvLogin?.visibility = View.VISIBLE
            tvLogin?.text = HtmlCompat.fromHtml(
                getString(R.string.tvod_login_short_content),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }

        bottomSheetParentLayout?.setOnDebouncedClickListener {
            dismiss()
            listener?.onDismiss()
        }

        tvLogin?.setOnDebouncedClickListener {
            dismiss()
            listener?.onLoginClick()
        }

        bottomSheetParentLayout?.setOnDebouncedClickListener {
            dismiss()
            listener?.onDismiss()
        }

        ivClose?.setOnDebouncedClickListener {
            dismiss()
            listener?.onDismiss()
        }

        // Like every other action here, subscribe closes the sheet before notifying the listener.
        btnSubscribe?.setOnDebouncedClickListener {
            dismiss()
            listener?.onSubscribeClick()
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

}
