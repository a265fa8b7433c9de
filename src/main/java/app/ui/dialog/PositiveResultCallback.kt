/*
 * OK action: posts ACTION_POSITIVE to the parent fragment, keyed by the parent's simple class
 * name, then dismisses the dialog.
 */
package app.ui.dialog

import androidx.core.os.bundleOf

class PositiveResultCallback constructor(private val fragment: PopupDialogFragment<*>) : () -> Unit {
  override operator fun invoke() {
    // Without a parent fragment nothing is sent and the dialog stays open.
    fragment.parentFragment?.let { parent ->
      fragment.parentFragmentManager
              .setFragmentResult(
                      parent.javaClass.simpleName,
                      bundleOf(PopupDialogConfig.ACTION to PopupDialogConfig.ACTION_POSITIVE)
              )
      fragment.dismiss()
    }
  }
}
