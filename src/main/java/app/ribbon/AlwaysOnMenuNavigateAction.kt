/*
 * Each time it is invoked, it sends one tracking event tagged always_on_menu_navigate, carrying
 * the wrapped section's data through the adapter's tracker.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

internal class AlwaysOnMenuNavigateAction(
    private val adapter: HomeSectionAdapter,
    private val wrapper: SectionWrapper,
) : Function0<Unit> {
    override fun invoke() {
        adapter.tracker.track(ActionWrapper("ui/ribbon/item/always_on_menu_navigate", wrapper.data))
    }
}
