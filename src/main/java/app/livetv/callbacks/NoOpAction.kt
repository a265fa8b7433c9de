/*
 * A single shared zero-argument callback that does nothing, for places that require an action but
 * need no behavior.
 */
package app.livetv.callbacks

import kotlin.jvm.internal.Lambda

/**
 * Shared no-op callback.
 */
object NoOpAction : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {}
}
