/*
 * Opens the artist screen for a tapped actor, passing the actor's id under ACTOR_ID as the
 * navigation arguments and no navigation options.
 */
package app.artist.ui

import androidx.core.os.bundleOf
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.Actor
import dorvivio.phim.tv.ui.artist.ArtistFragment

class ActorClickAction(private val fragment: ArtistFragment) : Function1<Actor, Unit> {
    override fun invoke(item: Actor) {
        val actorId = item.id
        val args = bundleOf("ACTOR_ID" to actorId)
        val fragment = fragment
        MiscUtils.findNavController(fragment).navigate(R.id.action_to_artistFragment, args, null)
    }
}
