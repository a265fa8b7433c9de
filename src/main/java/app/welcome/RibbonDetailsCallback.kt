package app.welcome

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.ui.welcome.WelcomeScreenViewModel

/**
 * Result of the welcome trigger's ribbon request: its items fill the shared ribbon resource as LOADED,
 * an error marks it ERROR; either way the resource is published again.
 */
class RibbonDetailsCallback(private val viewModel: WelcomeScreenViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        val details = viewModel.initialRibbonState
        when (result.status) {
            Result.Status.SUCCESS -> {
                details.data = (result.data as RibbonResponseItem?)?.items.orEmpty()
                details.state = LoadState.LOADED
            }
            Result.Status.ERROR -> details.state = LoadState.ERROR
            else -> return
        }
        viewModel.mutableRibbonResource.value = details
    }
}
