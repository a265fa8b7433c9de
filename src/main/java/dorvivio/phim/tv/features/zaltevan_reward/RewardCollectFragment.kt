/*
 * Shows the campaign reward screen and leads on to the info form. Once the view exists, it asks
 * RewardCollectViewModel for the reward and passes view-state changes to CallbackDispatcher. The
 * collect button reads the latest state to choose what to hand the form: the already-submitted
 * info when present, otherwise the campaign id and award.
 */
package dorvivio.phim.tv.features.zaltevan_reward

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import app.ui.setOnDebouncedClickListener

import app.dispatch2.CallbackDispatcher

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_reward_collect.*

import app.prefs.AppPreferences

import app.talsaria.HiltRewardFragmentBase
import app.talsaria.RewardCollectViewModel

import dorvivio.phim.tv.R

class RewardCollectFragment :
    HiltRewardFragmentBase() {

    override fun getLayoutResId() = R.layout.fragment_reward_collect
    override fun isHeaderVisible() = false

    override fun isBottomBarVisible() = false

    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Scoped to this fragment; the viewModel getter returns this same instance.
     */
    private val viewModelLazy = viewModels<RewardCollectViewModel>()

    val viewModel: RewardCollectViewModel
        get() = viewModelLazy.value

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.title = getString(R.string.zaltevan_collect_reward)
        toolbar.setNavigationIcon(R.drawable.ic_back_small)
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

        // Popping the back stack does not end this method, so it returns before the click
        // listener and reward request below are set up.
        if (!preferenceStorage.isLoggedIn()) {
            findNavController().popBackStack()
            return
        }

        btnCollect.setOnDebouncedClickListener {
            // Read at click time; before any state arrives this is null, and the else branch sends
            // a null id and award.
            val campaignInfo = viewModelLazy.value.viewStateLiveData.value?.submittedInfo
            if (campaignInfo !== null) {
                findNavController().navigate(
                    R.id.action_rewardCollectFragment_to_infoSubmitFormFragment,
                    bundleOf("CAMPAIGN" to campaignInfo)
                )
            } else {
                val campaignId = viewModelLazy.value.viewStateLiveData.value?.reward?.campaignId
                val campaignAward = viewModelLazy.value.viewStateLiveData.value?.reward?.award
                findNavController().navigate(
                    R.id.action_rewardCollectFragment_to_infoSubmitFormFragment,
                    bundleOf("CAMPAIGN_ID" to campaignId, "CAMPAIGN_AWARD" to campaignAward)
                )
            }
        }
        // Observing starts before requestGetReward, and because it is tied to viewLifecycleOwner
        // it stops when this view is destroyed.
        viewModel.viewStateLiveData.observe(viewLifecycleOwner, CallbackDispatcher(this))
        viewModel.requestGetReward()
    }

    /**
     * Looks up the progress view on each call and does nothing when the view is not created.
     */
    override fun showLoading() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }
}
