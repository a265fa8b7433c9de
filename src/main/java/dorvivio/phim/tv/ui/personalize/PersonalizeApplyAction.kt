/*
 * Runs once personalization is applied: it pops the fragment's back stack if the fragment is still
 * added, and stores the apply event either way.
 */
package dorvivio.phim.tv.ui.personalize

import app.remoteconfig.CacheHolder
import androidx.navigation.fragment.NavHostFragment
import dorvivio.phim.tv.shared.models.event.EventProperties

class PersonalizeApplyAction(private val fragment: GenrePersonalizeFragment) : () -> Unit {
    override fun invoke() {
        // findNavController throws on a fragment that is not attached, so the pop is skipped then.
        if (fragment.isAdded) {
            NavHostFragment.findNavController(fragment).popBackStack()
        }
        CacheHolder.store(
            EventProperties().apply {
                eventName = "global_event/guest_flow_apply_personalize"
                // True only with at least one saved genre; a missing list counts as 0, which gives
                // false.
                params.put(
                    "animated",
                    (fragment.vm.savedGenres.value?.size ?: 0) > GenrePersonalizeFragment.DEFAULT_INDEX,
                )
            },
        )
    }
}
