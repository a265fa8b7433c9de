/*
 * Bottom sheet menu with comment, share and report options. Each option dismisses the sheet and
 * passes a fixed key string to onOptionSelected, while onDismissed runs on every dismissal. When
 * the view is created, the sheet shows a zero comment count, observes the parent fragment's
 * comment metadata through ResultDispatcher, and sizes itself to a fixed width on large screens.
 */
package ui.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.billing.DisplayUtils
import app.common2.BaseBottomSheet
import app.player.sheets.SheetShowListener
import app.popup.ResultDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.comment.CommentViewModel
import app.ui.setOnDebouncedClickListener
import app.bytes.NavigationUtils

class CommentBottomSheet(
    private val onOptionSelected: (String) -> Unit,
    private val onDismissed: () -> Unit,
) : BaseBottomSheet() {
    companion object {
        /**
         * Count written into the comment label when the view is created.
         */
        const val defaultValue = 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        BottomSheetDialog(
            requireContext(),
            R.style.AppBottomSheetDialog,
        ).also {
            it.setOnShowListener(SheetShowListener.SKIP_COLLAPSED)
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs for every way the dialog closes, including the dismiss() calls made by the option
     * handlers, so onDismissed fires on those paths too.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed.invoke()
    }

    /**
     * Scoped to the parent fragment, so this sheet shares that fragment's CommentViewModel
     * instance instead of creating its own. requireParentFragment throws if the sheet is not
     * hosted as a child fragment.
     */
    private val viewModel by viewModels<CommentViewModel>(ownerProducer = {
        requireParentFragment()
    })

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvComment)?.run {
            text = getString(R.string.comment_number, defaultValue.toString())
        }

        // Bound to the view lifecycle, so observation stops when the sheet's view is destroyed.
        viewModel.metadata.observe(viewLifecycleOwner, ResultDispatcher(this))
        requireView().findViewById<ConstraintLayout>(R.id.clBottomSheet)?.run {
            // On large screens the sheet width is capped at 480dp converted to pixels; otherwise
            // it fills the parent width.
            if (DisplayUtils.isLargeScreen(context)) {
                layoutParams.width =
                    NavigationUtils.dpToPx(
                        480f,
                        context,
                    ).toInt()
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // Tapping the outer parent layout closes the sheet without selecting any option.
        requireView().findViewById<ConstraintLayout>(R.id.bottomSheetParentLayout)
            ?.setOnDebouncedClickListener { dismiss() }

        // Dismisses first, then reports the option key to the caller.
        requireView().findViewById<LinearLayoutCompat>(R.id.itemComment)?.setOnDebouncedClickListener {
            dismiss()
            onOptionSelected("comment_press")
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.itemShare)?.setOnDebouncedClickListener {
            dismiss()
            onOptionSelected("share_press")
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.itemReport)?.setOnDebouncedClickListener {
            dismiss()
            onOptionSelected("report_press")
        }
    }

    override fun getLayoutResId(): Int = R.layout.layout_more_option_short_menu

    override fun clearViewCache() {
    }

    /**
     * Looks the view up on each call; returns null before the view exists or after it is
     * destroyed.
     */
    fun findViewCached(id: Int): View? = view?.findViewById(id)
}
