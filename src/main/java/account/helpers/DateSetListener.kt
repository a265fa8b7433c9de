package account.helpers

import android.app.DatePickerDialog
import android.os.Build
import android.widget.DatePicker
import dorvivio.phim.tv.ui.user.UserInfoFragment

/**
 * Sends the picked birthday as the profile's dob, in the yyyy-MM-dd form the screen reads back;
 * the other profile fields go as empty strings.
 */
class DateSetListener(private val userInfoFragment: UserInfoFragment) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based.
        val dob = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth)
        userInfoFragment.viewModel.updateProfile("", dob, "", "", userInfoFragment.preferenceStorage.appDeviceName, Build.MODEL, userInfoFragment.preferenceStorage.appDeviceType)
    }
}
