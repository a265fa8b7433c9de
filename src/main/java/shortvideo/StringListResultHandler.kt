/*
 * Sends the data of a success to onSuccess and calls onError on error; other statuses, or a
 * success with null data, do nothing.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.Result

class StringListResultHandler(
    private val onSuccess: (List<String>) -> Unit,
    private val onError: () -> Unit
) : (Result<List<String>>) -> Unit {

    override fun invoke(result: Result<List<String>>) {
        if (result.status == Result.Status.SUCCESS) {
            result.data?.let(onSuccess)
        } else if (result.status == Result.Status.ERROR) {
            onError()
        }
    }
}
