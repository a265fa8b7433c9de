/*
 * Result callback that reloads continue watching with arguments 50 and 0 after a successful
 * request; other statuses are ignored.
 */
package submenu

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class ReloadOnSuccess(private val model: SubMenuChildViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) model.loadContinueWatching(50, 0)
    }
}
