/*
 * Splits a forgot-PIN Result into two callbacks: SUCCESS unwraps the inner response for onSuccess,
 * and any other status calls onFailure with no arguments.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileRequestForgotPinRes
import dorvivio.phim.tv.shared.models.user.BaseResp

class ForgotPinResultHandler(
    private val onSuccess: (MultiProfileRequestForgotPinRes?) -> Unit,
    private val onFailure: () -> Unit
) : (Result<*>) -> Unit {

    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            // Both casts are nullable, so null data or a null inner result reaches onSuccess as
            // null, while data of another type throws ClassCastException.
            val baseResp = result.data as BaseResp<*>?
            onSuccess(baseResp?.result as MultiProfileRequestForgotPinRes?)
        } else {
            onFailure()
        }
    }
}
