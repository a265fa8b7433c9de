/*
 * Handles clicks on the user info edit screen, chosen by type: type 0 pops the navigation back
 * stack, any other type submits the etname field. What the submit does depends on the id of the
 * fragment's setting item. The email ids start an email update, menu_name updates the profile, and
 * menu_phone registers the phone number. All three send the stored device name, device type and
 * Build.MODEL.
 */
package account.helpers

import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.navigation.fragment.NavHostFragment
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.editext.CustomEditText
import dorvivio.phim.tv.ui.user.UpdateUserInfoFragment

class UpdateInfoClickListener(
    private val fragment: UpdateUserInfoFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (type == 0) {
            NavHostFragment.findNavController(fragment).popBackStack()
        } else {
            // With no setting item nothing is submitted.
            val settingItem = fragment.setting ?: return
            // Ids not listed here do nothing.
            when (settingItem.id) {
                "email_report_kid", "menu_email" -> {
                    val context = fragment.requireContext()
                    fragment.view?.findViewById<CustomEditText>(
                            R.id.etname)?.let {
                        val imm = context.getSystemService(
                                Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(it.windowToken, 0)
                    }
                    fragment.userInfoViewModel?.let {
                        // The email is trimmed, so surrounding spaces never reach the request; a
                        // missing view gives an empty string.
                        val email = fragment.view?.findViewById<CustomEditText>(
                                R.id.etname)?.text?.toString()?.trim() ?: ""
                        val deviceName = fragment.preferenceStorage.appDeviceName
                        val model = Build.MODEL
                        val deviceType = fragment.preferenceStorage.appDeviceType
                        // Replace a pending email update request with the new one
                        it.updateEmailDisposable?.let { previous ->
                            it.removeDisposable(previous)
                        }
                        // The result goes to EmailUpdateResultLambda with this view model.
                        val request = it.accountApi.updateEmail(email, deviceName, model, deviceType)
                                .applyIoMainSchedulers()
                                .subscribeWithResult(EmailUpdateResultLambda(it))
                        it.addDisposable(request)
                        // Storing the request lets the next click find and remove it before
                        // starting again.
                        it.updateEmailDisposable = request
                    }
                }
                "menu_name" -> {
                    val context = fragment.requireContext()
                    fragment.view?.findViewById<CustomEditText>(
                            R.id.etname)?.let { et_name ->
                        val imm = context.getSystemService(
                                Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(et_name.windowToken, 0)
                    }
                    fragment.userInfoViewModel?.let {
                        // Unlike the email, the name is sent untrimmed.
                        val name = fragment.view?.findViewById<CustomEditText>(
                                R.id.etname)?.text?.toString() ?: ""
                        // The three empty strings leave the other profile fields empty in this
                        // call.
                        it.updateProfile(
                                name, "", "", "",
                                fragment.preferenceStorage.appDeviceName,
                                Build.MODEL,
                                fragment.preferenceStorage.appDeviceType
                        )
                    }
                }

                "menu_phone" -> {
                    // This branch does not hide the keyboard before registering the number.
                    fragment.userInfoViewModel?.let {
                        val phoneNumber = fragment.view?.findViewById<CustomEditText>(
                                R.id.etname)?.text?.toString() ?: ""
                        val deviceName = fragment.preferenceStorage.appDeviceName
                        it.register(phoneNumber, deviceName, Build.MODEL,
                                fragment.preferenceStorage.appDeviceType)
                    }
                }
            }
        }
    }

}
