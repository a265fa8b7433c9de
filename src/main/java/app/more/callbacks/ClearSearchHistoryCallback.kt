/*
 * When the user accepts the popup, this asks the API to clear search history on the IO scheduler
 * and handles the outcome on the main thread. Rejecting the popup does nothing.
 */
package app.more.callbacks

import android.annotation.SuppressLint
import app.analytics4.MultiTypeHandler
import io.reactivex.functions.Consumer
import app.popup.PopupDialogFragment.PopupListener
import dorvivio.phim.tv.shared.api.API
import dorvivio.phim.tv.ui.more.SettingAppFragment
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions

class ClearSearchHistoryCallback(private val fragment: SettingAppFragment) : PopupListener {
    @SuppressLint("CheckResult")
    override fun onAccept(any: Any) {
        // The four subscribe arguments are onNext, onError, onComplete and onSubscribe. Results go
        // to SettingAppListener with code 8, errors go to MultiTypeHandler.TYPE_25, and the last
        // two are no-ops.
        API.createApi(fragment.requireContext()).clearSearchHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SettingAppListener(fragment, 8),
                MultiTypeHandler.TYPE_25,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer(),
            )
    }
    override fun onReject(any: Any) = Unit
}
