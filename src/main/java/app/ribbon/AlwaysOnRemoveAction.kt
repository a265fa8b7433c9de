/*
 * Removes the pending always-on section from the adapter's list, tracks a deeplink event, then
 * stamps the section's slug with the current date in the stored always-on menu map.
 */
package app.ribbon

import app.billing.DateFormats
import app.timeunit.DateTimeUtils
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.always_on.DataAlwaysOn
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

internal class AlwaysOnRemoveAction(
    private val adapter: HomeSectionAdapter,
    private val wrapper: SectionWrapper,
) : Function0<Unit> {
    override fun invoke() {
        // With no pending section the index falls back to 0, so the first section becomes the
        // removal candidate.
        val toRemove = adapter.pendingSection?.alwaysOnIndex ?: 0
        // The bounds check skips removal for an out-of-range index, for example 0 on an empty
        // list.
        if (toRemove in adapter.sections.indices) {
            adapter.sections.removeAt(toRemove)
            adapter.notifyItemRemoved(toRemove)
        }
        // The pending section is cleared even when nothing was removed.
        adapter.pendingSection = null
        adapter.tracker.track(ActionWrapper("ui/ribbon/item/always_on_navigate_deeplink", wrapper.data))
        val slug = (wrapper.data as? DataAlwaysOn)?.slug.orEmpty()
        val extras = adapter.configProvider.getAlwaysOnMenu()
        // The stored map is read, updated for this slug, and written back whole. A date that fails
        // to format is stored as an empty string.
        extras[slug] = DateTimeUtils.formatDate(DateTimeUtils.now(), DateFormats.isoDateFormat).orEmpty()
        adapter.configProvider.saveAlwaysOnMenu(extras)
    }
}
