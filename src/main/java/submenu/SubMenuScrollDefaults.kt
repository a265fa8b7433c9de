/*
 * Two helpers with default arguments 50 and 0 cast their argument to SubMenuChildViewModel and
 * call loadMoreVod or loadContinueWatching, so callers must pass that class or the cast throws.
 */
package submenu

import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

interface SubMenuScrollDefaults {
    object ScrollDefaults {
        fun scrollToStart(viewModel: SubMenuScrollDefaults, variant: Int = 50, sectionIndex: Int = 0) {
            (viewModel as SubMenuChildViewModel).loadMoreVod(variant, sectionIndex)
        }

        fun resetScroll(viewModel: SubMenuScrollDefaults, variant: Int = 50, sectionIndex: Int = 0) {
            (viewModel as SubMenuChildViewModel).loadContinueWatching(variant, sectionIndex)
        }
    }
}
