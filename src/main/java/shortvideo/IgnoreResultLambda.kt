/*
 * A shared callback that accepts any Result and discards it.
 */
package shortvideo

import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.shared.models.Result

object IgnoreResultLambda : Lambda<Unit>(1), Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
    }
}
