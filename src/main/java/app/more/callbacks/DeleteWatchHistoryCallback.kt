package app.more.callbacks

import android.annotation.SuppressLint
import app.popup.PopupDialogFragment.PopupListener
import dorvivio.phim.tv.shared.api.API
import dorvivio.phim.tv.ui.more.SettingAppFragment

class DeleteWatchHistoryCallback(private val fragment: SettingAppFragment) : PopupListener {
    /**
     * The returned handle is dropped, so the CheckResult lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    override fun onAccept(any: Any) {
        // Unlike the search-history callback, both of the first two handlers are
        // MoreClickListener, with codes 9 and 10.
        API(fragment.requireContext()).deleteHistoryWatch(true)
            .p(ij.a_2.b)
            .l(oi.a_2.a())
            .n(
                MoreClickListener(fragment, 9),
                MoreClickListener(fragment, 10),
                ti.a_2.c,
                ti.a_2.d,
            )
    }
    override fun onReject(any: Any) = Unit
}
