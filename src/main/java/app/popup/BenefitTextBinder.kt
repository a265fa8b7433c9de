/*
 * Function object that fills or hides the benefit texts of a TVOD popup. Given true, it fills the
 * two benefit views with HTML-parsed strings built from the currency and title of the first
 * bizInfo entry. Given false, it hides the extra view and both benefit views.
 */
package app.popup

import android.widget.TextView
import app.text.HtmlText
import app.ui.hide
import dorvivio.phim.tv.R

class BenefitTextBinder(
    private val benefitOneView: TextView?,
    private val fragment: TvodPopupFragment,
    private val payload: PopupPayload.PopupBillingPayload,
    private val benefitTwoView: TextView?,
    private val extraView: TextView?,
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) {
            // Reading bizInfo[0] needs at least one entry; an empty list throws here. Views that
            // are null are skipped.
            benefitOneView?.text = HtmlText.parse(
                fragment.getString(
                    R.string.tvod_content_benefit1,
                    payload.tvodInfo.bizInfo[0].currency,
                ),
                63,
            )
            benefitTwoView?.text = HtmlText.parse(
                fragment.getString(
                    R.string.tvod_content_benefit2,
                    payload.tvodInfo.bizInfo[0].title,
                ),
                63,
            )
        } else {
            extraView?.let { it.hide() }
            benefitOneView?.let { it.hide() }
            benefitTwoView?.let { it.hide() }
        }
    }
}
