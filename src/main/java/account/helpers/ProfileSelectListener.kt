package account.helpers

import android.annotation.SuppressLint
import android.os.Build
import utils.parseIntOrNull
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.ui.user.UserInfoFragment

class ProfileSelectListener(private val userInfoFragment: UserInfoFragment) : OptionBottomSheet.OptionSelectListener {

    @SuppressLint("CheckResult")
    override fun onOptionSelected(obj: OptionalObject) {
        // Only the chosen option stays selected; ids are compared as ints.
        userInfoFragment.viewModel().options.value?.forEach { it.selected = parseIntOrNull(it.id) == parseIntOrNull(obj.id) }
        // Nothing is sent when the id does not parse or the fragment has no context.
        parseIntOrNull(obj.id)?.let {
            userInfoFragment.context?.run { userInfoFragment.viewModel().updateUserInfo("", "", it.toString(), "", userInfoFragment.preferences().accessToken(), Build.MODEL, userInfoFragment.preferences().deviceId()) }
        }
    }
}
