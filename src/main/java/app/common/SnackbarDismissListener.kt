/*
 * Adapts a no-argument lambda to a Snackbar callback and runs it on every dismissal, whatever the
 * event code.
 */
package app.common

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissListener(val onDismissAction: () -> Unit) : BaseTransientBottomBar.BaseCallback<Snackbar>() {
	override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
		onDismissAction()
	}
}
