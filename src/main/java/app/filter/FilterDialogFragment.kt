/*
 * Shows a list of Filter choices in a dialog and returns the pick through the parent
 * FragmentManager's fragment-result API. newInstance packs a result key, the list and the current
 * position into arguments. onViewCreated unpacks them, fills a FilterAdapter, and highlights and
 * scrolls to that position. Choosing a row posts SELECTED_FILTER and SELECTED_INDEX under the key
 * and dismisses, while the close button posts both as null, letting a listener tell a cancel from
 * a choice.
 */
package app.filter

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bytes.NavigationUtils
import app.common2.BaseDialog
import app.ui.decoration.SpacingItemDecoration
import app.ui.setOnDebouncedClickListener as setOnSafeClickListener

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Filter

class FilterDialogFragment : BaseDialog() {
    private var currentPosition: Int = 0

    companion object {
        /**
         * A null or empty key turns off result delivery, and a null list leaves the dialog without
         * rows while the close button still dismisses it.
         */
        fun newInstance(
            key: String?,
            data: ArrayList<Filter>?,
            currentPosition: Int
        ): FilterDialogFragment {
            val fragment = FilterDialogFragment()
            val bundle = Bundle().apply {
                this.putString("FILTER_RESULT_KEY", key)
                this.putParcelableArrayList("FILTER_LIST_ITEM", data)
                this.putInt("FILTER_CURRENT_POS", currentPosition)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override val layoutRes: Int
        get() = R.layout.filter_layout

    override fun getTheme(): Int {
        return R.style.DialogFilter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = arguments?.getParcelableArrayList<Filter>("FILTER_LIST_ITEM")
        val key = arguments?.getString("FILTER_RESULT_KEY")
        // getInt already yields 0 for a missing entry, so the fallback only applies when arguments
        // itself is null.
        this.currentPosition = arguments?.getInt("FILTER_CURRENT_POS") ?: 0
        val currentOrientation = resources.configuration.orientation
        // In landscape the dialog takes over the activity's system UI flags without stealing focus while shown
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            dialog?.show()
            // Copying the flags and clearing FLAG_NOT_FOCUSABLE happen only when the activity's
            // decor view is available; otherwise the dialog stays non-focusable.
            activity?.window?.decorView?.systemUiVisibility?.also {
                dialog?.window?.decorView?.systemUiVisibility = it
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvFilter)
        if (data != null) {
            // index is the tapped row's absoluteAdapterPosition, passed on by FilterViewHolder.
            val adapter = FilterAdapter { index, filter ->
                if (!key.isNullOrEmpty()) {
                    parentFragmentManager.setFragmentResult(
                        key,
                        bundleOf(
                            "SELECTED_FILTER" to filter,
                            "SELECTED_INDEX" to index
                        )
                    )
                }
                this.dismiss()
            }
            recyclerView?.apply {
                this.layoutManager = LinearLayoutManager(
                    this@FilterDialogFragment.context, RecyclerView.VERTICAL, false
                )
            }
            adapter.filters.clear()
            adapter.filters.addAll(data)
            // Set before the adapter is attached, so the first bind already highlights the current
            // row.
            adapter.selectedPosition = currentPosition
            adapter.notifyDataSetChanged()
            recyclerView?.adapter = adapter
            // Spacing of 80 and 150 dp, converted to pixels for this context and truncated by
            // toInt.
            recyclerView?.addItemDecoration(
                SpacingItemDecoration(
                    NavigationUtils.dpToPx(80f, requireContext()).toInt(),
                    NavigationUtils.dpToPx(150f, requireContext()).toInt()
                )
            )
            // Brings the highlighted row into view when the dialog opens.
            recyclerView?.scrollToPosition(currentPosition)
        }
        requireView().findViewById<AppCompatImageView>(R.id.imgClose)?.setOnSafeClickListener {
            if (!key.isNullOrEmpty()) {
                parentFragmentManager.setFragmentResult(
                    key,
                    bundleOf(
                        "SELECTED_FILTER" to null,
                        "SELECTED_INDEX" to null
                    )
                )
            }
            this.dismiss()
        }
    }
}
