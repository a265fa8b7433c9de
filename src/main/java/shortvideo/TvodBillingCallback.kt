/*
 * Turns a billing result into a TVODBilling for onBillingResult. On success it unwraps the
 * response's data and converts it, which may give null. Any non-success result passes null.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.DefaultResponse
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.billing.TVODBillingResp

internal class TvodBillingCallback(
    private val onBillingResult: (TVODBilling?) -> Unit,
) : (ResultWrapper<*>) -> Unit {
    override fun invoke(result: ResultWrapper<*>) {
        if (result is ResultWrapper.Success<*>) {
            onBillingResult(((result.data as DefaultResponse<*>).getData() as TVODBillingResp?)?.toTVODBilling())
            return
        }
        onBillingResult(null)
    }
}
