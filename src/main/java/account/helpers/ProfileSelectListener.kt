/*
 * Applies a choice from the option bottom sheet. It moves the check mark to the picked option,
 * then sends the option's id as text in the third argument of updateProfile, with empty strings
 * for the other profile fields and the stored device name, the device model and the device type.
 */
package account.helpers

import android.annotation.SuppressLint
import android.os.Build
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.ui.user.UserInfoFragment
import util.asInteger

class ProfileSelectListener(private val userInfoFragment: UserInfoFragment) : OptionBottomSheet.OptionSelectListener {

    @SuppressLint("CheckResult")
    override fun onOptionSelected(obj: OptionalObject) {
        userInfoFragment.viewModel.options.value?.forEach { it.isChecked = it.id.asInteger() == obj.id.asInteger() }
        // The update is skipped when the id gives no integer or when the fragment has no context.
        obj.id.asInteger()?.let {
            userInfoFragment.context?.run { userInfoFragment.viewModel.updateProfile("", "", it.toString(), "", userInfoFragment.preferenceStorage.appDeviceName, Build.MODEL, userInfoFragment.preferenceStorage.appDeviceType) }
        }
    }
}
