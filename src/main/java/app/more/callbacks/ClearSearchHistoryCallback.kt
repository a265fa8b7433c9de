package app.more.callbacks

import android.annotation.SuppressLint
import app.analytics4.MultiTypeHandler
import app.popup.PopupDialogFragment.PopupListener
import dorvivio.phim.tv.shared.api.API
import dorvivio.phim.tv.ui.more.SettingAppFragment

class ClearSearchHistoryCallback(private val fragment: SettingAppFragment) : PopupListener {
    @SuppressLint("CheckResult")
    override fun onAccept(any: Any) {
        // Runs only on accept. The returned handle is not kept, which is why CheckResult is
        // suppressed.
        API(fragment.requireContext()).clearSearchHistory()
            .p(ij.a_2.b)
            .l(oi.a_2.a())
            .n(
                MoreClickListener(fragment, 8),
                MultiTypeHandler.TYPE_25,
                ti.a_2.c,
                ti.a_2.d,
            )
    }
    /**
     * Rejecting the popup leaves the search history untouched.
     */
    override fun onReject(any: Any) = Unit
}
