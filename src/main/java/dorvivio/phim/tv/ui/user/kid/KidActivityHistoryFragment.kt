/*
 * Shows a kid profile's viewing report in two switchable tabs: one for watch-time summaries and
 * one for a paged list of watched items. The profile arrives in the fragment arguments and is
 * stored on the view model. Each time the view is created, the view model requests the summary and
 * the first history page. Results come back through the view model's two live data fields to
 * HistoryObserver instances tagged 0 and 1. Scrolling the detail list is handed to
 * HistoryLoadMoreScrollListener, the two tab buttons go to toggle actions, and updateTabState sets
 * button and panel state from a data flag and a tab index.
 */
package dorvivio.phim.tv.ui.user.kid

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.ui.setOnDebouncedClickListener
import kid.report.BaseWatchFragment
import kid.report.DetailWatchAdapter
import kid.report.HistoryLoadMoreScrollListener
import kid.report.HistoryObserver
import kid.report.SummaryWatchAdapter
import kid.report.ToggleHistoryOneAction
import kid.report.ToggleHistoryZeroAction
import kotlin.properties.Delegates
import app.player.sheets.ActionClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class KidActivityHistoryFragment : BaseWatchFragment() {

    /** Properties **/
    val viewModel: KidActivityHistoryViewModel by viewModels()
    /**
     * Both adapters are created on first access and kept for the fragment's lifetime, so a
     * recreated view reattaches the same adapter instances.
     */
    val timeWatchedAdapter by lazy { SummaryWatchAdapter() }
    val viewWatchedAdapter by lazy { DetailWatchAdapter() }

    // Once both the summary and the detail data are ready, refresh the tabs and reset the flags
    var mOnDataReadyObserver: Pair<Boolean, Boolean> by Delegates.observable(Pair(false, false)) { _, _, newVal ->
        if (newVal.first && newVal.second) {
            updateTabState(!viewModel.isReady(), 0)
            // Resetting inside the observer re-enters it with (false, false), which fails the
            // check, so there is no loop; the next time both flags turn true, the tabs refresh
            // again.
            mOnDataReadyObserver = Pair(false, false)
        }
    }

    /** Override methods **/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // This is the same key KidManagementFragment uses when it navigates here. A missing
            // value, or one of another type, leaves the view model's userProfile as it was; while
            // that is null, loadSummary and loadHistory send nothing.
            val userProfile = it.get("USER_PROFILE_KID")
            if (userProfile != null && userProfile is UserProfile) {
                viewModel.userProfile = userProfile
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            title = getString(R.string.kid_activity_report)
            setNavigationIcon(R.drawable.ic_back_small)
            setNavigationOnClickListener(ActionClickListener(this@KidActivityHistoryFragment))
        }
        viewModel.userProfile?.let { userProfile ->
            requireView().findViewById<AppCompatImageView>(R.id.ivAvatar)?.apply {
                val avatarUrl = userProfile.avatarUrl
                context?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .placeholder(R.drawable.ic_avatar_default_comment)
                        .centerCrop()
                        .into(this)
                }
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvUserName)?.apply {
                text = userProfile.name
            }
        }
        // The summary and page 0 of the history are requested on every view creation, including
        // when the screen is shown again from the back stack.
        viewModel.loadSummary()
        requireView().findViewById<RecyclerView>(R.id.rvTimeWatched)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = timeWatchedAdapter
        }
        viewModel.loadHistory(0)
        requireView().findViewById<RecyclerView>(R.id.rvViewWatched)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = viewWatchedAdapter
            // The cast succeeds here because the manager was set two lines above, and the second
            // lookup of rvViewWatched yields this same list.
            val linearLayoutManager = layoutManager as? LinearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rvViewWatched)?.addOnScrollListener(
                HistoryLoadMoreScrollListener(linearLayoutManager, this@KidActivityHistoryFragment)
            )
        }
        // Index 0 goes with the summary stream and 1 with the detail stream, the same numbering
        // updateTabState uses for its tabs.
        viewModel.summaryLiveData.observe(viewLifecycleOwner, HistoryObserver(this, 0))
        viewModel.detailLiveData.observe(viewLifecycleOwner, HistoryObserver(this, 1))

        requireView().findViewById<AppCompatButton>(R.id.btnTimeWatched)?.setOnDebouncedClickListener(action = ToggleHistoryZeroAction(this))
        requireView().findViewById<AppCompatButton>(R.id.btnViewWatched)?.setOnDebouncedClickListener(action = ToggleHistoryOneAction(this))
    }

    override fun hasBottomNavigation(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.kid_activity_history_fragment
    }

    /** Custom methods **/

    // Tab 0 shows the time watched, tab 1 the watched videos
    fun updateTabState(hasData: Boolean, tabIndex: Int) {
        // With hasData false, the empty layout shows, both buttons are disabled and both panels
        // are hidden whatever the index. Example: (true, 1) hides the empty layout, enables both
        // buttons, selects btnViewWatched and shows only layoutViewWatched. An index other than 0
        // or 1 selects no button and shows no panel.
        view?.findViewById<View>(R.id.layoutEmpty)?.visibility = if (!hasData) View.VISIBLE else View.GONE
        view?.findViewById<AppCompatButton>(R.id.btnTimeWatched)?.isEnabled = hasData
        view?.findViewById<AppCompatButton>(R.id.btnTimeWatched)?.isSelected = tabIndex == 0
        view?.findViewById<AppCompatButton>(R.id.btnViewWatched)?.isEnabled = hasData
        view?.findViewById<AppCompatButton>(R.id.btnViewWatched)?.isSelected = tabIndex == 1
        view?.findViewById<View>(R.id.layoutTimeWatched)?.visibility =
            if (tabIndex == 0 && hasData) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.layoutViewWatched)?.visibility =
            if (tabIndex == 1 && hasData) View.VISIBLE else View.GONE
    }
}
