/*
 * Shows the voting history result screen. The toolbar's back is gated on the first-launch flag,
 * and the banner opens a winners link taken from remote config. While the view model's loadState
 * is INIT, the view starts a campaign request on IO-then-main schedulers and hands the results to
 * CampaignLoadHandler. Campaign and question LiveData are observed with ResultObserver instances,
 * told apart by a 0 or 1 argument. When the first-launch flag is set, the fragment navigates up as
 * soon as setup ends.
 */
package dorvivio.phim.tv.features.voting_zaltevan_s2.result

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import app.ui.applyIoMainSchedulers
import app.ui.setOnDebouncedClickListener as fadeOutWithAction
import app.ui.subscribeWithResult
import javax.inject.Inject
import app.voting.zaltevan.GsonHelper
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigHolder
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.voting.VotingBanner
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import app.voting.history.CampaignLoadHandler
import app.voting.history.HiltVotingResultFragment
import app.voting.history.ResultObserver
import app.voting.history.VotingViewModel

@AndroidEntryPoint
class VotingHistoryResultFragment : HiltVotingResultFragment() {
    /**
     * Scoped to this fragment through viewModels(), so the same instance outlives view recreation
     * while the fragment remains.
     */
    val viewModel: VotingViewModel by viewModels()
    @Inject
    lateinit var preferenceStorage: AppPreferences

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun isToolbarVisible() = false
    override fun isBottomNavVisible() = false

    /**
     * Inflated by the base class, which also reads the two visibility overrides above.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_voting_history_result

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            // Back only navigates up once the intro has been shown.
            setNavigationOnClickListener { _: View? ->
                if (!preferenceStorage.isFirstLaunch()) findNavController().navigateUp()
            }
            title = getString(R.string.voting_result_title)
        }


        view.findViewById<AppCompatImageView>(
            R.id.iv_result_banner
        )?.apply {
            fadeOutWithAction {
                // Tapping the banner reads the "key_voting_zaltevan" remote-config JSON as a
                // VotingBanner and opens its winners URL with ACTION_VIEW. A missing key, a null
                // parse result or an empty URL opens nothing.
                val url = RemoteConfigHolder.getInstance()?.getString("key_voting_zaltevan")?.let { votingRV ->
                    GsonHelper.fromJson(
                        votingRV, VotingBanner::class.java
                    )
                }?.votingRvListWinnersUrl
                if (!url.isNullOrEmpty()) {
                    startActivity(Intent(
                        Intent.ACTION_VIEW, Uri.parse(url)
                    ))
                }
            }

        }

        with(viewModel) {
            // The request starts only while loadState is INIT, so a view model already past that
            // state does not fetch again when the view is rebuilt. The subscription goes through
            // addDisposable.
            if (loadState == LoadState.INIT) {
                addDisposable(logger.getCampaign()
                    .applyIoMainSchedulers()
                    .subscribeWithResult(CampaignLoadHandler(viewModel)))
            }

            // Both observers are bound to viewLifecycleOwner, so they are removed when the view is
            // destroyed. The fragment registers them on every view creation.
            campaignLiveData.observe(
                viewLifecycleOwner, ResultObserver(this@VotingHistoryResultFragment, 0)
            )
            questionsLiveData.observe(
                viewLifecycleOwner, ResultObserver(this@VotingHistoryResultFragment, 1)
            )
        }
        // Runs after all listeners and observers are set up, leaving the screen at once on first
        // launch.
        if (preferenceStorage.isFirstLaunch()) {
            findNavController().navigateUp()
        }
    }
}
