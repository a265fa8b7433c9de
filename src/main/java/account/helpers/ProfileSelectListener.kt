package account.helpers

import android.annotation.SuppressLint
import android.os.Build
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.ui.user.UserInfoFragment

class ProfileSelectListener(private val userInfoFragment: UserInfoFragment) : OptionBottomSheet.OptionSelectListener {

    @SuppressLint("CheckResult")
    override fun onOptionSelected(obj: OptionalObject) {
        // Only the chosen option stays selected; ids are compared as ints.
        userInfoFragment.viewModel.options.value?.forEach { it.isChecked = it.id.toString().toIntOrNull() == obj.id.toString().toIntOrNull() }
        // Nothing is sent when the id does not parse or the fragment has no context.
        obj.id.toString().toIntOrNull()?.let {
            userInfoFragment.context?.run { userInfoFragment.viewModel.updateProfile("", "", it.toString(), "", userInfoFragment.preferenceStorage.accessToken, Build.MODEL, userInfoFragment.preferenceStorage.getDeviceId().orEmpty()) }
        }
    }
}
