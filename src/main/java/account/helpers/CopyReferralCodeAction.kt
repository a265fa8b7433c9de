package account.helpers

import app.common2.showToast
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.AccountFragment

class CopyReferralCodeAction(private val fragment: AccountFragment) : (() -> Unit) {
    override fun invoke() {
        // Copies the referral code exactly as shown in tvReferralCode, then confirms with a toast.
        val referralCode = fragment.view
            ?.findViewById<AppCompatTextView>(R.id.tvReferralCode)?.text.toString()
        val clipboard = fragment.requireContext()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "text" is only the clip label. The copied content is referralCode.
        val clip = ClipData.newPlainText("text", referralCode)
        clipboard.setPrimaryClip(clip)
        fragment.showToast(
            fragment.getString(R.string.copy_code_success),
            icon = R.drawable.ic_copy_v2
        )
    }

}
