package telledex

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.os.bundleOf
import app.bytes.NavigationUtils
import app.util2.findNavControllerOrNull
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.configs.AppConfigUrl
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment

/**
 * Span that opens the terms page in an in-app web view.
 */
class TermsClickableSpan(
    private val url: AppConfigUrl?, // use for open terms and service
    private val fragment: CreatePasswordFragment
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Without a config URL the click does nothing.
        url ?: return
        // Global installs read the global URL set instead.
        val app = if (fragment.preferenceStorage.isGlobal) url.browse_in_app_global else url.browse_in_app
        val bundle = bundleOf(
            "TITLE" to fragment.getString(R.string.term),
            "URL" to app.url_term
        )
        // With no nav controller, the click does nothing.
        findNavControllerOrNull(fragment)?.let {
            NavigationUtils.navigateSafe(it, R.id.action_to_moreWebviewFragment, bundle)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Drawn as white bold text with no underline.
        ds.isUnderlineText = false
        ds.color = Color.WHITE
        ds.isFakeBoldText = true
    }
}
