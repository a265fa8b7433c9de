/*
 * Opens a gender picker dialog for the add-profile form, but only for non-kid profiles that have
 * gender options. When a gender is picked, the callback logs it, checks only that option, writes
 * its name into the gender label and closes the dialog.
 */
package app.profile.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.dialog.GenderPickerDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment

class AddGenderPickerAction(
    private val fragment: AddUserProfileFragment
) : () -> Unit {
    override fun invoke() {
        if (!fragment.isKidProfile() && fragment.genderOptions.isNotEmpty()) {
            val genderPickerDialog = GenderPickerDialog.newInstance(fragment.genderOptions)
            genderPickerDialog.setOnGenderSelectedListener { model, position ->
                fragment.trackEvent(
                    "multi_profile_add_profile_choose_gender",
                    mutableMapOf<String, Any?>("profile_gender" to model.name)
                )
                // The option at the chosen position is checked and all others unchecked; for
                // example, position 1 of three options gives false, true, false.
                fragment.genderOptions.forEachIndexed { index, o -> o.isChecked = index == position }
                val selectedGender = model.name
                fragment.view?.findViewById<AppCompatTextView>(R.id.tvGender)?.text =
                    selectedGender
                genderPickerDialog.dismiss()
            }
            genderPickerDialog.show(fragment.childFragmentManager, genderPickerDialog.getTag())
            // The form counts as edited as soon as the dialog opens, even if no gender is picked.
            fragment.isEditing = true
        }
    }
}
