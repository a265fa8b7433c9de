/*
 * Callback that, on a successful Result, hides the tip and the loading indicator and reloads the
 * ribbon with default arguments.
 */
package submenu

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class ResetLoadingHandler(
    val model: SubMenuChildViewModel
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status != Result.Status.SUCCESS) return
        model.tipVisible = false
        model.loadingLiveData.value = false
        model.loadRibbonWithDefaults()
    }
}
