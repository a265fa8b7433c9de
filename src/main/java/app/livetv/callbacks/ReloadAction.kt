/*
 * Zero-argument callback that asks the live TV view model to reload the channel when invoked, and
 * returns nothing.
 */
package app.livetv.callbacks

import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.ui.livetv.LiveTvFragment

/**
 * Error refresh reload callback.
 */
class ReloadAction(
    private val fragment: LiveTvFragment
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        fragment.viewModel.reloadChannel()
    }
}
