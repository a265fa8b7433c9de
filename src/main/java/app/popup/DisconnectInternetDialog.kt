/*
 * Shows a non-cancelable reconnect dialog. Once its view exists, it subscribes to a cache of
 * EventProperties made by CacheHolder and hands each item to a CallbackDispatcher built on the
 * dialog. The subscription is kept in disposable and released in onDestroy, so it lives on past a
 * destroyed view until the fragment itself goes. The reconnect button does no more than swap a
 * progress indicator and the retry label for a fixed interval.
 */
package app.popup

import android.os.Bundle
import android.view.View
import app.common2.BaseDialog
import app.dispatch2.CallbackDispatcher
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import kotlinx.android.synthetic.main.layout_disconnect_internet.*
import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import app.ui.hide
import app.ui.show
import app.ui.applyIoMainSchedulers
import app.ui.setOnDebouncedClickListener

class DisconnectInternetDialog : BaseDialog() {
    override fun getLayoutResId() = R.layout.layout_disconnect_internet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Neither back nor a tap outside the window dismisses this dialog.
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.DialogThemePersonalize)
    }

    /**
     * Holds the cache subscription; it is set in onViewCreated and disposed in onDestroy.
     */
    var disposable: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cache =
            CacheHolder.createCache(
                EventProperties::class.java
            )

        // An error goes to RxJava's global error handler instead of a handler here, completion
        // does nothing, and the onSubscribe hook is ignored.
        disposable =
            cache.applyIoMainSchedulers().subscribe(
                CallbackDispatcher(this),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
        btnReConnect?.let {
            it.setOnDebouncedClickListener {
                indicator?.show()
                tvRetry?.hide()
                // Restores the retry state once the reconnect attempt has had time to finish
                indicator?.postDelayed(
                    {
                        indicator?.hide()
                        tvRetry?.show()
                    },
                    3000
                )
            }
        }
    }

    /**
     * Looks the id up in the current view on every call and keeps nothing; the result is null once
     * the view is gone.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    companion object {
        const val defaultCode = 0
    }
}
