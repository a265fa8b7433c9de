package app.profile.callbacks

import kotlin.random.Random
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.AvatarResp
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.user.multi_profile.info.UserProfileViewModel

/**
 * Handles the result of the Avatar List API call.
 */
class AvatarListResultHandler(private val viewModel: UserProfileViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            val resp = result.data as BaseResp<*>?
            val avatares = resp?.result as AvatarResp?
            var totalAvatares = avatares?.items?.firstOrNull()?.items
            if (totalAvatares == null) totalAvatares = emptyList()
            // A failed call or an empty list leaves selectedAvatar untouched.
            if (totalAvatares.isNotEmpty()) {
                // The list is shuffled on each load, so a different avatar is picked between calls.
                val avatarShuffle = totalAvatares.shuffled(Random.Default)
                viewModel.selectedAvatar.setValue(avatarShuffle.first())
            }
        }
    }
}
