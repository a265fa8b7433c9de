/*
 * Submits a lucky-number guess from a dialog. It clears focus and hides the keyboard on the number
 * field, dismisses the dialog, then reads and cleans the typed number. It sends the number with
 * the lucky draw and option ids and logs an analytics event. The request goes out only when the
 * fragment has a voting view model, but the event is logged either way.
 */
package submenu

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.dispatch2.UiUtils
import kotlin.jvm.internal.Ref
import request.RequestUtils
import app.util2.LuckyDrawCallback
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.voting.ResultOption
import dorvivio.phim.tv.shared.models.voting.ResultQuestion
import dorvivio.phim.tv.shared.models.voting.Turn

class LuckyNumberSubmitAction(
    private val view: View,
    private val dialogRef: Ref.ObjectRef<AlertDialog?>,
    private val fragment: SubMenuChildFragment,
    private val option: ResultOption,
    private val turn: Turn,
    private val question: ResultQuestion
) : () -> Unit {
    override fun invoke() {
        view.findViewById<EditText?>(R.id.edtLuckyNumber)?.clearFocus()
        UiUtils.hideKeyboard(
            view.findViewById<EditText?>(R.id.edtLuckyNumber)?.context,
            view.findViewById(R.id.edtLuckyNumber)
        )
        dialogRef.element?.dismiss()

        val luckyNumberEdt = view.findViewById<EditText?>(R.id.edtLuckyNumber)
        // A missing field gives an empty guess, and dots are removed, so 1.000 becomes 1000.
        var luckyNumber = luckyNumberEdt?.text?.toString() ?: ""
        if (luckyNumber.contains(".")) {
            luckyNumber = luckyNumber.replace(".", "")
        }

        // The option id is sent as a string; the request runs through RequestUtils.schedule and
        // its result goes to LuckyDrawCallback.
        fragment.votingViewModel?.let { viewModel ->
            val optionId = option.id.toString()
            val luckyDrawId = turn.luckyDraw.id
            RequestUtils.subscribe(
                RequestUtils.schedule(viewModel.api.submitLuckyDraw(luckyDrawId, luckyNumber, optionId)),
                LuckyDrawCallback(viewModel)
            )
        }

        // The event records the same cleaned guess that was submitted, with the option and
        // question ids and names.
        val properties = EventProperties()
        properties.eventName = "sending_guess_button_selected"
        val params = properties.params
        params["artist_id"] = option.id.toString()
        params["artist_name"] = option.name
        params["episode_id"] = question.id.toString()
        params["episode_name"] = question.content
        params["guess_number"] = luckyNumber
        AnalyticsManager.trackEvent(properties)
    }
}
