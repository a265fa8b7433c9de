/*
 * Bottom-sheet dialog base that keeps a cache of looked-up views, an optional sheet behavior and a
 * callback that turns the hidden state into a call to onSheetHidden. Once the view exists it sets
 * SheetShowListener(this) as the dialog's show listener. On view destruction it detaches the
 * callback, drops the behavior and empties the cache. hideSheet does nothing while behavior is
 * null.
 */
package app.popup

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import packagedetails.SheetShowListener
import dorvivio.phim.tv.R

abstract class BasePopupDialog : BottomSheetDialogFragment() {

    // Cache of looked-up views
    val views = mutableMapOf<Int, View>()
    var behavior: BottomSheetBehavior<View>? = null

    var dismissable = true

    val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(
            bottomSheet: View,
            newState: Int,
        ) {
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> onSheetHidden()
            }
        }

        override fun onSlide(
            bottomSheet: View,
            slideOffset: Float,
        ) = Unit
    }

    /**
     * Does nothing by default; subclasses override it to react when the sheet reaches
     * STATE_HIDDEN.
     */
    open fun onSheetHidden() = Unit

    override fun onDestroyView() {
        super.onDestroyView()

        // The callback is removed before the reference is dropped, so the old behavior no longer
        // calls back into this fragment after its view is gone.
        behavior?.removeBottomSheetCallback(bottomSheetCallback)
        behavior = null
        clearViews()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setOnShowListener(SheetShowListener(this))
    }

    /**
     * Called from onDestroyView, so an override should call super to keep the shared cache
     * emptied.
     */
    open fun clearViews() {
        views.clear()
    }

    override fun getTheme(): Int = R.style.BottomSheetThemeFullScreen

    fun hideSheet() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
