/*
 * Shows an API error message by making the tvErrorApi text view visible and setting its text; when
 * the fragment has no view, nothing happens.
 */
package update.email

import androidx.appcompat.widget.AppCompatTextView
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment

class EmailErrorHandler(
    val fragment: UpdateEmailFragment
) : (String) -> Unit {
    override fun invoke(error: String) {
        fragment.view?.findViewById<AppCompatTextView>(R.id.tvErrorApi)?.show()
        fragment.view?.findViewById<AppCompatTextView>(R.id.tvErrorApi)?.text = error
    }
}
