package profile

import androidx.lifecycle.Observer
import dorvivio.phim.tv.shared.models.multi_profile.AvatarItem
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment

/**
 * Observer of the add-profile form's data; kind 0 the chosen avatar, 1 the adult age ranges, 2 the
 * kid age ranges, 3 the gender options. An age range defaults to the checked option, else the
 * first; the profile is sent with the one of its type.
 */
class ProfileFieldObserver(private val fragment: AddUserProfileFragment, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (value as AvatarItem?)?.let { fragment.loadAvatar(it.url) }
            1 -> defaultId(value)?.let { fragment.selectedGender = it }
            2 -> defaultId(value)?.let { fragment.lastGender = it }
            else -> if (fragment.profileType == "profile_non_kid") fragment.initGenderOptions()
        }
    }

    private fun defaultId(value: Any?): String? {
        val options = (value as List<*>?)?.filterIsInstance<OptionalObject>() ?: return null
        return (options.firstOrNull { it.isChecked } ?: options.firstOrNull())?.id?.toString()
    }
}
