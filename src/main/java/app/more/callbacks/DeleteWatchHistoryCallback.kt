/*
 * When the user accepts the popup, this asks the API to delete watch history, passing true, on the
 * IO scheduler and handles results and errors on the main thread. Rejecting the popup does
 * nothing.
 */
package app.more.callbacks

import android.annotation.SuppressLint
import app.popup.PopupDialogFragment.PopupListener
import dorvivio.phim.tv.shared.api.API
import dorvivio.phim.tv.ui.more.SettingAppFragment
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions

class DeleteWatchHistoryCallback(private val fragment: SettingAppFragment) : PopupListener {
    /**
     * The lint suppression covers discarding the Disposable that subscribe returns.
     */
    @SuppressLint("CheckResult")
    override fun onAccept(any: Any) {
        // Unlike the search-history callback, both of the first two handlers are
        // SettingAppListener, with codes 9 and 10.
        API.createApi(fragment.requireContext()).deleteHistoryWatch(true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SettingAppListener(fragment, 9),
                SettingAppListener(fragment, 10),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer(),
            )
    }
    override fun onReject(any: Any) = Unit
}
