/*
 * Adapts a callback typed for Result<BaseResp<Any>> to an (Any) -> Unit. A non-Result argument
 * throws ClassCastException, and the type arguments are never checked.
 */
package app.ui.otp

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp

internal class ResultCallbackWrapper(private val callback: (Result<BaseResp<Any>>) -> Unit) : (Any) -> Unit {
    override fun invoke(result: Any) {
        @Suppress("UNCHECKED_CAST")
        callback(result as Result<BaseResp<Any>>)
    }
}
