/*
 * Shows the support dialog with the fragment's context, which may be null once the fragment is
 * detached.
 */
package payment.ui

import app.support.ContextUtils
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class ShowSupportDialogAction(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        ContextUtils.showSupportDialog(fragment.context)
    }
}
