/*
 * Shows a gender picker dialog with the edit-profile fragment's gender options. When a gender is
 * picked, it logs the choice, shows its name in the gender label, refreshes the confirm button,
 * leaves only that option checked and closes the dialog.
 */
package app.profile.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.dialog.GenderPickerDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment

class EditGenderPickerAction(
    private val fragment: EditUserProfileFragment
) : () -> Unit {
    override fun invoke() {
        val genderPickerDialog = GenderPickerDialog.newInstance(fragment.genderOptions)
        genderPickerDialog.setOnGenderSelectedListener { model, position ->
            fragment.trackProfileEvent(
                "multi_profile_config_choose_gender",
                mutableMapOf<String, Any?>("profile_gender" to model.name)
            )
            val selectedGender = model.name
            fragment.view?.findViewById<AppCompatTextView>(R.id.tvGender)?.text =
                selectedGender
            fragment.updateConfirmButtonState()
            // Every option is rewritten, so only the one at the chosen position stays checked; for
            // example, position 0 of two options gives true, false.
            fragment.genderOptions.forEachIndexed { index, o ->
                if (index == position) {
                    o.isChecked = true
                } else {
                    o.isChecked = false
                }
            }
            genderPickerDialog.dismiss()
        }
        genderPickerDialog.show(fragment.childFragmentManager, genderPickerDialog.getTag())
    }
}
