/*
 * Updates the purchased-TVOD ribbon section of a submenu child view model from a loaded Result. It
 * finds that section, replaces its ribbon items on success, sets its load state, and posts the
 * section update. It does nothing when no such section exists or the section's data is not a
 * RibbonResponseItem.
 */
package submenu

import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.shared.const_.HomeBlockType
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class RibbonResultHandler(val viewModel: SubMenuChildViewModel) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(o: Any?) {
        // A non-Result argument throws ClassCastException here.
        val result = o as Result<*>
        // Only the first CURRENT_PURCHASED_TVOD section is updated, and any later duplicates are
        // ignored.
        val wrapper: SectionWrapper? =
            viewModel.sections.firstOrNull { it.type == HomeBlockType.CURRENT_PURCHASED_TVOD }
        if (wrapper != null && wrapper.data is RibbonResponseItem) {
            when (result.status) {
                Result.Status.SUCCESS -> {
                    val received = (result.data as RibbonResponseItem?)?.items
                    // An empty or missing ribbon marks the section as empty instead of loaded
                    if (!received.isNullOrEmpty()) {
                        (wrapper.data as RibbonResponseItem).items =
                            result.data?.items as ArrayList<DetailsItem>
                        wrapper.state = LoadState.LOADED
                    } else {
                        wrapper.state = LoadState.EMPTY
                    }
                }
                else -> {
                    // Every status other than SUCCESS sets ERROR.
                    wrapper.state = LoadState.ERROR
                }
            }
            // The update is posted for each outcome, so observers see EMPTY and ERROR as well as
            // LOADED.
            viewModel.postSectionUpdate(wrapper, 0)
        }
    }
}
