/*
 * Opens a gender picker dialog listing the view model's current optional objects. A
 * GenderPickerHandler, built from that list, the fragment and the dialog, is set as its selection
 * listener, and the dialog is shown through the fragment's child fragment manager.
 */
package telledex

import app.dialog.GenderPickerDialog
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment

internal class OptionalProfilesAction(val fragment: CreatePasswordFragment) : Function0<Unit> {
    override fun invoke() {
        val objects = fragment.viewModel.optionalObjects.value
        // When the list is null or empty, nothing is shown.
        if (objects != null && objects.isNotEmpty()) {
            val dialogFragment = GenderPickerDialog.newInstance(objects)
            dialogFragment.setOnGenderSelectedListener(
                GenderPickerHandler(objects, fragment, dialogFragment)
            )
            dialogFragment.show(fragment.childFragmentManager, dialogFragment.tag)
        }


    }

}
