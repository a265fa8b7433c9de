/*
 * Tracks one pending call by its request code, a random UUID id and an optional intent, and keeps
 * a single process-wide current call in the companion object. Each accessor returns a default
 * (null, 0 or false) when CrashGuard flags the object or its class, or when the body throws.
 * replaceCurrent delegates to swapCurrent, so making a call current and learning whether one was
 * already pending happen in one synchronized step.
 */
package app.activityresult

import android.content.Intent
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashGuard
import java.util.UUID

/**
 * Request code, call id and intent of a pending call; at most one call is current at a time.
 */
class PendingCall(private var requestCode: Int, private val callId: UUID = UUID.randomUUID()) {

    /**
     * Starts null and changes only through setIntent, so getIntent returns null until an intent is
     * stored.
     */
    private var intent: Intent? = null

    fun getCallId(): UUID? {
        if (CrashGuard.isObjectCrashing(this)) return null
        try {
            return callId
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, this)
            return null
        }
    }

    fun getRequestCode(): Int {
        if (CrashGuard.isObjectCrashing(this)) return 0
        try {
            return requestCode
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, this)
            return 0
        }
    }

    fun getIntent(): Intent? {
        if (CrashGuard.isObjectCrashing(this)) return null
        try {
            return intent
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, this)
            return null
        }
    }

    /**
     * True means this call displaced another current call; false means none was current or
     * CrashGuard intervened.
     */
    fun replaceCurrent(): Boolean {
        if (CrashGuard.isObjectCrashing(this)) return false
        try {
            return swapCurrent(this)
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, this)
            return false
        }
    }

    fun setIntent(intent: Intent?) {
        if (CrashGuard.isObjectCrashing(this)) return
        try {
            this.intent = intent
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, this)
        }
    }


    companion object {

        /**
         * Reads go through the class-level CrashGuard check; only swapCurrent inside this object
         * can write it.
         */
        var current: PendingCall? = null
            get() {
                if (CrashGuard.isObjectCrashing(PendingCall::class.java)) return null
                return try {
                    field
                } catch (th: Throwable) {
                    CrashGuard.handleThrowable(th, PendingCall::class.java)
                    null
                }
            }
            private set

        // Makes the given call current; returns whether another call was current before.
        @Synchronized
        fun swapCurrent(call: PendingCall): Boolean {
            // Captured before the write so the result reports the previous call; when the class is
            // flagged, the getter yields null and the write is skipped, so the method returns
            // false without replacing anything.
            val pendingCall = current
            if (!CrashGuard.isObjectCrashing(PendingCall::class.java)) {
                try {
                    current = call
                } catch (th: Throwable) {
                    CrashGuard.handleThrowable(th, PendingCall::class.java)
                }
            }
            return pendingCall != null
        }

    }


}
