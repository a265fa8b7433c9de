/*
 * Adapts a ResultWrapper of TVOD billing into a nullable callback: a Success passes its data on,
 * and every other outcome passes null.
 */
package app.player.vod

import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.billing.TVODBilling

class BillingResultHandler(
    private val callback: (TVODBilling?) -> Unit
) : Function1<ResultWrapper<TVODBilling>, Unit> {
    
    override operator fun invoke(result: ResultWrapper<TVODBilling>) {
        when (result) {
            is ResultWrapper.Success -> callback(result.data)
            else -> callback(null)
        }
    }
}
