/*
 * On a successful result, sets the tip flag and loading LiveData to true and reloads the ribbon
 * with defaults; any other status does nothing.
 */
package submenu

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class SubMenuSuccessHandler(private val model: SubMenuChildViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            model.tipVisible = true
            model.loadingLiveData.value = true
            model.loadRibbonWithDefaults()
        }
    }
}
