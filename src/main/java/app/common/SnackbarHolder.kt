/*
 * Mutable pairing of a Context with an optional Snackbar that starts out null.
 */
package app.common

import android.content.Context
import com.google.android.material.snackbar.Snackbar

class SnackbarHolder(var context: Context) {
	var snackbar: Snackbar? = null
}
