/*
 * Callback that sets the view model's errorLiveData to true when a Result succeeds and ignores
 * every other status.
 */
package submenu

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class SuccessFlagHandler(
    val model: SubMenuChildViewModel
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            model.errorLiveData.value = true
        }
    }
}
