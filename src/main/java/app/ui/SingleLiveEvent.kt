/*
 * A LiveData that delivers each value to an observer at most once. setValue raises the pending
 * flag, and the wrapper registered in observe forwards a value only if it can switch the flag back
 * to false, so values set before observing or replayed on re-subscription are skipped.
 */
package app.ui

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {


    companion object {

        private const val INITIAL_VERSION = 0

    }


    /**
     * A single flag shared by all wrapped observers, so only the first to see a change receives
     * it.
     */
    @JvmField
    val pending = AtomicBoolean(false) // false


    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasObservers()) {
            Log.w(
                "SingleLiveEvent",
                "Multiple observers registered but only one will be notified of changes."
            )
        }


        // Each value set is delivered to the observer only once
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)
            ) {
                observer.onChanged(value)
            }
        }
    }

    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }
}
