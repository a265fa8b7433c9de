/*
 * Zero-argument callback that collapses the live TV screen's bottom sheet when invoked.
 */
package app.livetv.callbacks

import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.ui.livetv.LiveTvFragment

class RefreshAction(
    private val fragment: LiveTvFragment
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        fragment.collapseBottomSheet()
    }
}
