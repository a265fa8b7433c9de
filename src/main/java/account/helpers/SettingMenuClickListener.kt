/*
 * Routes taps on user-info setting rows. The day row opens the birth-date picker. The name, email
 * and phone rows navigate to their edit screens. The xyz row opens the option bottom sheet with
 * the stored gender checked. Any other id requests an OTP whose type depends on whether the stored
 * mobile number is verified. Kids mode turns every row into a no-op.
 */
package account.helpers

import android.app.DatePickerDialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.bytes.navigateSafe
import app.ribbon.SettingAdapter
import app.util2.findNavControllerOrNull
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.SettingVO
import dorvivio.phim.tv.ui.user.UserInfoFragment
import util.asInteger

class SettingMenuClickListener(private val userInfoFragment: UserInfoFragment, private val dateOfBirth: DatePickerDialog) : SettingAdapter.SettingClickListener {

    override fun onItemClick(vo: SettingVO, position: Int) {
        // This check runs before every branch, so the date picker is blocked in kids mode too.
        if (userInfoFragment.preferenceStorage.isKidsMode()) return

        when {
            vo.id == "menu_day" -> dateOfBirth.show()

            else -> {
                // Each matched id returns from its own branch, so only ids not listed here reach
                // the OTP request below.
                val bundle: Bundle
                when (vo.id) {
                    "menu_name" -> {
                        bundle = bundleOf("SETTING" to vo)
                        NavHostFragment.findNavController(userInfoFragment).navigate(R.id.action_to_updateUserInfoFragment, bundle, null)
                        return
                    }
                    "menu_xyz" -> {
                        // Without a fragment manager the sheet cannot be shown, so the tap is
                        // dropped.
                        val fragmentManager = userInfoFragment.fragmentManager ?: return
                        // Checks the option whose id matches the stored gender before the sheet
                        // opens. ProfileSelectListener moves the check when the user picks another
                        // option.
                        userInfoFragment.viewModel.options.value?.forEach { it.isChecked = it.id.asInteger() == userInfoFragment.preferenceStorage.userGender }
                        userInfoFragment.optionBottomSheet?.show(fragmentManager, OptionBottomSheet::class.java.simpleName) ?: return
                        return
                    }
                    "menu_email" -> {
                        bundle = bundleOf("SETTING" to vo)
                        userInfoFragment.findNavControllerOrNull()?.navigateSafe(R.id.action_to_updateEmailFragment, bundle) ?: return
                        return
                    }
                    "menu_phone" -> {
                        // POPBACK_ACTION carries the id of the current back-stack destination, or
                        // 0 when there is none.
                        bundle = bundleOf("FROM" to "UPDATE_PHONE", "POPBACK_ACTION" to (userInfoFragment.findNavControllerOrNull()?.currentBackStackEntry?.destination?.id
                                ?: 0))
                        userInfoFragment.findNavControllerOrNull()?.navigate(R.id.updatePhoneNumberFragment, bundle, null) ?: return
                        return
                    }
                }
                // A non-empty mobile number that is also verified requests OTP type 1. A missing,
                // empty or unverified number requests type 2.
                if (!userInfoFragment.preferenceStorage.userMobile.isNullOrEmpty() && userInfoFragment.preferenceStorage.userMobileVerified) userInfoFragment.viewModel.requestOtp(1)
                else userInfoFragment.viewModel.requestOtp(2)
            }
        }
    }
}
