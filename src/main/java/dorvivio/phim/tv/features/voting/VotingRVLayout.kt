/*
 * Chooses which voting campaign to show from a list of ResultCampaign and keeps that choice as
 * campaignIndex in the view model. setupShowCampain settles an unset index (-1) on the first
 * enabled campaign, or on 0 if none is enabled. It then asks for that campaign's questions through
 * setupShowQuestion, and also loads the campaign when the index is not 0. The selection callback
 * applies the same index-0 rule to later picks. Questions are observed at most once per lifecycle
 * owner.
 */
package dorvivio.phim.tv.features.voting

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import dorvivio.phim.tv.shared.models.voting.ResultCampaign
import app.util2.CampaignAdapter
import app.util2.EmptyAdapter
import app.util2.QuestionAdapter
import app.util2.VotingViewModel

@SuppressLint("ViewConstructor")
class VotingRVLayout protected constructor(context: Context) : FrameLayout(context), LifecycleObserver {
    companion object {

        private const val DEFAULT_INDEX = 0
    }
    var mContext: Context? = null
    var optionAdapter: EmptyAdapter?
        get() = null
        set(value) {}
    @JvmField
    var questionAdapter: QuestionAdapter? = null
    private var questionsOwner: LifecycleOwner? = null
    private fun setTextLeaderBoard(pos: String) {
        throw NullPointerException()
    }
    private fun setupShowCampain(presults: List<ResultCampaign>) {
        // An index of -1 passes this guard because -1 is less than any size. An empty list skips
        // the whole block.
        if (viewModel.campaignIndex < (presults.size) && presults.isNotEmpty()) {
            val indexEnable = presults.indexOfFirst {
                it.statusEnable == true
            }
            // Example: for statuses [false, true, true], indexFirst returns 1, so the index
            // becomes 1 and questions and the campaign load for the id of element 1.
            if (viewModel.campaignIndex == -1) {
                if(indexEnable != -1) {
                    viewModel.campaignIndex = indexEnable
                } else viewModel.campaignIndex = DEFAULT_INDEX
            }

            setupShowQuestion("${(presults[viewModel.campaignIndex].id)}")
            // Index 0 only loads questions.
            if (viewModel.campaignIndex != DEFAULT_INDEX) {
                loadCampaign("${(presults[viewModel.campaignIndex].id)}")
            }
        }

        val campaignAdapter = CampaignAdapter(viewModel.campaignIndex) { result, iPos ->
            viewModel.campaignIndex = iPos
            if (viewModel.campaignIndex != DEFAULT_INDEX) {
                if (viewModel.campaignIndex < (presults.size)) {
                    setupShowQuestion("${(presults[viewModel.campaignIndex].id)}")
                    loadCampaign("${(presults[viewModel.campaignIndex].id)}")
                }

            } else {
                if (viewModel.campaignIndex < (presults.size) &&
                    viewModel.campaignIndex != -1) {
                    setupShowQuestion("${(presults[viewModel.campaignIndex].id)}")
                }
            }
        }
    }

    private fun setupShowQuestion(id: String) {
        viewModel.loadQuestions(id)
        // Without a lifecycle owner, for example when the view is not attached, questions are
        // still requested but not observed.
        val owner = findViewTreeLifecycleOwner() ?: return
        // The identity check stops a second observer on the same owner, so repeated calls only
        // reload.
        if (owner === questionsOwner) return
        questionsOwner = owner
        viewModel.questions.observe(owner, { list ->

        })
    }

    fun loadCampaign(camp: String) {viewModel.loadCampaign()}

    val viewModel: VotingViewModel
        get() = throw NullPointerException()
}
