/*
 * Callable that removes one section from HomeSectionAdapter, reports the removal at its old index,
 * and then calls showPendingSection.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.SectionWrapper

/**
 * Action to remove section
 */
class SectionRemoveAction (val adapter: HomeSectionAdapter, val wrapper: SectionWrapper
) : () -> Unit {

    override fun invoke() {
        val index = adapter.sections.indexOf(wrapper)
        // The index > 0 check means the section at index 0, and any wrapper not found (-1), are
        // never removed.
        if (index > 0 && index < adapter.sections.count()) {
            adapter.sections.remove(wrapper)
            adapter.notifyItemRemoved(index)
            adapter.showPendingSection()
        }
    }
}
