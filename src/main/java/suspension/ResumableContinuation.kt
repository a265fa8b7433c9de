/*
 * Holds a lock-free state field that moves between ResumeStates markers, a list of results and
 * other values. Every change goes through compare-and-set on STATE_UPDATER. updateState folds a
 * result into the state and tryResume reports whether that worked. cancel and invoke switch the
 * state to cancelled unless it is already completed.
 */
package suspension

import `in`.f_2
import `in`.h_2
import `in`.i2_2
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import nn.a0_2

open class ResumableContinuation<R> : f_2(), ResumableCallback<R>, i2_2 {

    @Volatile
    private var state: Any? = null

    @JvmField
    var result: Any? = null

    override fun tryResume(result: Any?, onCancellation: Any?): Boolean {
        return updateState(result, onCancellation) == 1
    }

    override fun getContext(): jk.f_2? {
        return null
    }

    override fun setResult(value: Any?) {
        this.result = value
    }

    override fun a(cause: a0_2<*>, handle: Int) {

    }

    fun cancel(cause: Throwable?) {
        // Compare-and-set loop that retries when another thread changed the state between the read
        // and the swap. A completed state is left as is, and any other state becomes cancelled.
        while (true) {
            val currentState = STATE_UPDATER.get(this)
            if (currentState === ResumeStates.STATE_COMPLETED) return
            if (STATE_UPDATER.compareAndSet(this, currentState, ResumeStates.STATE_CANCELLED)) {
                return
            }
        }
    }

    // Returns 1 when the state was updated, 2 when cancelled, 3 when already completed.
    fun updateState(result: Any?, onCancellation: Any?): Int {
        while (true) {
            val currentState = STATE_UPDATER.get(this)
            // While the state is an h_2, the loop spins until another thread replaces it.
            if (currentState is h_2<*>) {
                continue
            }
            if (currentState == ResumeStates.STATE_COMPLETED
                || currentState is ResumableContinuation<*>.Sentinel
            ) {
                return 3
            }
            if (currentState == ResumeStates.STATE_CANCELLED) {
                return 2
            }
            // From STATE_REG, the state becomes the value that z8.a_2.z builds from result. A lost
            // race re-reads the state and tries again.
            if (currentState == ResumeStates.STATE_REG) {
                if (STATE_UPDATER.compareAndSet(this, currentState, z8.a_2.z(result))) {
                    return 1
                }
                continue
            }

            // A list state gets result appended as a new list, so [a, b] plus c becomes [a, b, c].
            // The old list is not changed, which the compare-and-set against it depends on.
            if (currentState is List<*>) {
                if (STATE_UPDATER.compareAndSet(
                        this,
                        currentState,
                        currentState + result
                    )
                ) {
                    return 1
                }
                continue
            }
            throw IllegalStateException("Unexpected state: $currentState")
        }
    }

    /**
     * cause must be a Throwable or null, otherwise the cast throws ClassCastException.
     */
    override fun invoke(cause: Any?): Any {
        cancel(cause as Throwable?)
        return Unit
    }

    companion object {
        /**
         * This reflection-based updater is bound to the field named state, so renaming that field
         * makes class initialization fail.
         */
        @JvmField
        val STATE_UPDATER: AtomicReferenceFieldUpdater<ResumableContinuation<*>, Any?> =
            AtomicReferenceFieldUpdater
                .newUpdater(
                    ResumableContinuation::class.java, Any::class.java, "state"
                )
    }

    inner class Sentinel
}
