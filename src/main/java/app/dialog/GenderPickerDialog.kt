package app.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.helpers.OptionAdapter
import app.common2.BaseBottomSheet
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject

/**
 * Single-choice sheet of the gender options of a profile. A pick reports the option and its
 * position in the list; the listener closes the sheet. Skip closes it without a choice.
 */
class GenderPickerDialog : BaseBottomSheet() {

    // Kept in the arguments, which the system hands back when it re-creates the sheet (the
    // listener, set by the opening screen, is not kept)
    @Suppress("UNCHECKED_CAST")
    private var options: List<OptionalObject>
        get() = arguments?.getSerializable("options") as List<OptionalObject>? ?: emptyList()
        set(value) { arguments = bundleOf("options" to value) }
    private var onGenderSelected: ((OptionalObject, Int) -> Unit)? = null

    fun setOnGenderSelectedListener(listener: (OptionalObject, Int) -> Unit) {
        onGenderSelected = listener
    }

    override fun getLayoutId(): Int = R.layout.layout_rad_bottom_sheet

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val optionAdapter = OptionAdapter { option ->
            onGenderSelected?.invoke(option, options.indexOf(option))
        }
        view.findViewById<AppCompatTextView>(R.id.tvSkip)?.setOnClickListener { dismiss() }
        view.findViewById<RecyclerView>(R.id.rvBottomSheet)?.apply {
            adapter = optionAdapter
            layoutManager = LinearLayoutManager(context)
        }
        optionAdapter.mData.addAll(options)
        optionAdapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(options: List<OptionalObject>): GenderPickerDialog =
            GenderPickerDialog().apply { this.options = options }
    }
}
