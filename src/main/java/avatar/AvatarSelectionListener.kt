package avatar

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.shared.models.multi_profile.AvatarItem
import dorvivio.phim.tv.shared.models.multi_profile.AvatarMoreInfoDTO
import dorvivio.phim.tv.ui.user.chooseavatar.ChooseAvatarFragment

/**
 * Hands the chosen avatar back to the profile screen ("AVATAR_RESULT": AVATAR_ITEM and
 * AVATAR_MORE_INFO) and closes the choose-avatar screen.
 */
class AvatarSelectionListener(private val fragment: ChooseAvatarFragment) : (AvatarItem, AvatarMoreInfoDTO) -> Unit {
    override fun invoke(avatar: AvatarItem, moreInfo: AvatarMoreInfoDTO) {
        fragment.setFragmentResult("AVATAR_RESULT", bundleOf("AVATAR_ITEM" to avatar, "AVATAR_MORE_INFO" to moreInfo))
        fragment.findNavController().navigateUp()
    }
}
