/*
 * Adapts a plain callback into a result listener that runs it whatever the result is.
 */
package app.activity

import dorvivio.phim.tv.shared.models.Result

class ResultActionCallback(
    private val onClick: () -> Unit
) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        onClick()
    }
}
