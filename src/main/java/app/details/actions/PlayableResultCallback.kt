/*
 * Passes a playable-link result on to a callback together with the Details captured at
 * construction. Only a successful result with non-null data reaches the callback, and every other
 * result is silently dropped.
 */
package app.details.actions

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.linkplay.PlayableData

internal class PlayableResultCallback(
    val callback: (Details, PlayableData) -> Unit,
    private val details: Details
) : Function1<Result<PlayableData?>, Unit> {
    override fun invoke(result: Result<PlayableData?>) {
        if (result.status == Result.Status.SUCCESS) {
            val link = result.data
            if (link != null) {
                callback.invoke(details, link)
            }
        }
    }
}
