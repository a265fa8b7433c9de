/*
 * Bottom sheet that lists options for a single choice and reports the picked one to a listener
 * before closing. The options travel in the fragment arguments, so they survive re-creation, while
 * the listener does not. onViewCreated builds an OptionAdapter, attaches it to the RecyclerView
 * and copies the options into it; the skip button only dismisses.
 */
package account.helpers

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseBottomSheet
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject

class OptionBottomSheet(options: ArrayList<OptionalObject> = ArrayList(), private val listener: OptionSelectListener? = null) : BaseBottomSheet() {
    init {
        // The list goes into the Bundle as a Serializable and is read back with getSerializable,
        // so OptionalObject must be serializable for the sheet to be restored.
        arguments = bundleOf("options" to options)
    }

    // Read from the arguments, which the system hands back when it re-creates the sheet (the
    // listener, an object over its screen, is not kept)
    @Suppress("UNCHECKED_CAST")
    private val options: ArrayList<OptionalObject> get() = requireArguments().getSerializable("options") as ArrayList<OptionalObject>

    interface OptionSelectListener {
        fun onOptionSelected(option: OptionalObject)
    }

    /**
     * The sheet caches nothing, so there is nothing to clear.
     */
    override fun clearViewCache() {
    }

    lateinit var mGenderAdapter: OptionAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pick informs the listener, which may be null, then closes the sheet.
        mGenderAdapter = OptionAdapter {
            listener?.onOptionSelected(it)
            dismiss()
        }

        with(requireView()) {
            findViewById<AppCompatTextView>(R.id.tvSkip)?.setOnDebouncedClickListener {
                dismiss()
            }
            findViewById<RecyclerView>(R.id.rvBottomSheet)?.apply {
                adapter = mGenderAdapter
                layoutManager = LinearLayoutManager(context)
            }
        }

        // Clearing first keeps the list from doubling if the view is created again on the same
        // instance.
        mGenderAdapter.mData.clear()
        mGenderAdapter.mData.addAll(options)
        mGenderAdapter.notifyDataSetChanged()

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_rad_bottom_sheet
    }
}
