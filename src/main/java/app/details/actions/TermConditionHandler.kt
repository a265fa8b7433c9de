/*
 * Forwards the content of a successful terms response to termsDetailEvents; other statuses and
 * null data publish nothing.
 */
package app.details.actions

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponse
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

class TermConditionHandler(
    private val viewModel: LiveStreamViewModel,
) : Function1<Result<TermConditionResponse>, Unit> {
    override fun invoke(result: Result<TermConditionResponse>) {
        if (result.status == Result.Status.SUCCESS) {
            result.data?.let { viewModel.termsDetailEvents.setValue(it.content) }
        }
    }
}
