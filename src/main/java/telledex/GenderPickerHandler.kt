package telledex

import app.dialog.GenderPickerDialog
import kotlin.jvm.functions.Function2
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment

class GenderPickerHandler(
    private val list: ArrayList<OptionalObject>,
    private val fragment: CreatePasswordFragment,
    private val bottomSheet: GenderPickerDialog
) : Function2<OptionalObject, Int, Unit> {
    /**
     * Handles one pick in the gender bottom sheet; index is the picked row in list.
     */
    override fun invoke(model: OptionalObject, index: Int) {
        // Marks only the picked row, so exactly one item stays checked.
        list.onEachIndexed { i, item ->
            item.isChecked = i == index
        }

        (fragment.findCachedViewById(R.id.etGender) as CustomInput?)?.run {
            setInputTextView(model.name)
            textViewMask?.text = model.name
            setDrawEndTvMask(R.drawable.ic_arrow_down)
        }

        // The sheet closes even when the gender field is not found.
        bottomSheet.dismiss()
    }
}
