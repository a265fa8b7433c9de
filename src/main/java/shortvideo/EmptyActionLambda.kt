/*
 * A shared no-argument callback that does nothing when invoked.
 */
package shortvideo

import kotlin.jvm.internal.Lambda

object EmptyActionLambda : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
