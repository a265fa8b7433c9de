/*
 * Merges one page of a section's ribbon items into the view model's section with the matching id.
 * Page 0 replaces the section data, and later pages are appended up to a ribbon size read from
 * remote config, defaulting to 75. For logged-in users and ribbon type 8, it then requests
 * subscribed-content data for the page's item ids through RibbonFlagsHandler. Finally it publishes
 * the section through sectionUpdateLiveData and postSectionUpdate.
 */
package submenu

import app.remoteconfig.RemoteConfigHolder
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.min

class SectionLoadHandler(
    private val viewModel: SubMenuChildViewModel,
    private val sectionId: String,
    private val page: Int,
    private val limit: Int
) : (Result<RibbonResponseItem>) -> Unit {
    override fun invoke(result: Result<RibbonResponseItem>) {
        val wrapper = viewModel.sections.find {
            it.id == sectionId
        } ?: return

        if (wrapper.data !is RibbonResponseItem) return

        if (result.status == Result.Status.SUCCESS) {
            if (!result.data?.items.isNullOrEmpty()) {
                // Indexes are assigned from the page number before the items are stored, so they
                // are in place on both the replace and append paths.
                viewModel.assignItemIndexes(result.data?.items, page)

                if (page == 0) {
                    wrapper.data = result.data
                } else {
                    if (wrapper.data is RibbonResponseItem && result.data?.items != null) {
                        val maxRibbonItemCount =
                            RemoteConfigHolder.getInstance()?.config?.getLong("ribbon_limited_item_number")?.toInt()
                                ?: 75

                        // Never append beyond the configured ribbon size
                        val fitLimit = min(
                            limit,
                            maxRibbonItemCount - (wrapper.data as RibbonResponseItem).items.size
                        ).coerceAtLeast(0)

                        // Example: with limit 20, a cap of 75 and 70 items already held, fitLimit
                        // is min(20, 5) = 5, so only the first 5 items are appended. With 80 held
                        // the value is -5, which is coerced to 0, so nothing is appended.
                        if (result.data?.items!!.size <= fitLimit) {
                            (wrapper.data as RibbonResponseItem).items.addAll(result.data?.items!!)
                        } else {
                            val subItems =
                                result.data?.items!!.subList(
                                    0,
                                    fitLimit
                                )

                            (wrapper.data as RibbonResponseItem).items.addAll(subItems)
                        }
                    }
                }
                wrapper.state = LoadState.LOADED

                if (viewModel.preferenceStorage.isLoggedIn()
                    && result.data?.type == 8
                ) {
                    // Ids are collected from this page only, not from the whole section.
                    val list = ArrayList<String>()

                    for (i in 0 until result.data?.items!!.size) {
                        list.add(result.data?.items!![i].id)
                    }

                    val data = HashMap<String, ArrayList<String>>()
                    data["list_id"] = list

                    viewModel.addDisposable(
                        viewModel.api.fetchSubscribedContent(data).applyIoMainSchedulers()
                            .subscribeWithResult(RibbonFlagsHandler(wrapper, viewModel))
                    )
                }
                viewModel.sectionUpdateLiveData.value = Pair(wrapper, 0)
            } else if (page == 0) {
                // Only page 0 marks the section EMPTY. An empty later page leaves the state
                // unchanged, but the section is still posted.
                wrapper.state = LoadState.EMPTY
            }
        } else {
            wrapper.state = LoadState.ERROR
        }

        viewModel.postSectionUpdate(wrapper)
    }
}
