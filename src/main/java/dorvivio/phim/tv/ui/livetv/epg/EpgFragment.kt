/*
 * Shows the program guide for one date of the live channel in a vertical list, with the parent
 * fragment's LiveTvViewModel as the data source. onViewCreated builds the adapter and layout
 * manager. When a DATE argument exists, it wires observers and calls loadEpg, which fetches into a
 * per-date LiveData cached in epgResponses and refills the adapter on each emission.
 * setSelectedDate marks the current program and scrolls to it. A one-time layout callback shows a
 * reminder onboarding overlay on the parent LiveTvFragment.
 */
package dorvivio.phim.tv.ui.livetv.epg

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.livetv.callbacks.LiveTvClickListener
import app.billing.DisplayUtils
import livetv.epg.EpgActionHandler
import livetv.epg.EpgListAdapter
import livetv.epg.EpgObserver
import livetv.epg.HiltEpgFragment
import javax.inject.Inject
import app.prefs.AppPreferences
import app.tutorial.TutorialPresenter
import app.util.dpToPx
import app.shop.ViewModelUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.models.live.epg.EpgResponse
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

class EpgFragment : HiltEpgFragment() {
    /**
     * Only read here: the reminder onboarding is considered while
     * configLiveTvCoachmarkReminderTimes is below 2.
     */
    @Inject
    lateinit var preferenceStorage: AppPreferences
    /**
     * Null before onViewCreated and after onDestroyView, so every use goes through ?. and quietly
     * skips then.
     */
    var epgAdapter: EpgListAdapter? = null
    /**
     * Set by the first qualifying layout so the onboarding check runs once per fragment instance;
     * onDestroyView does not reset it.
     */
    private var onboardingShown = false

    /**
     * Exit to the right is blocked unless the view model reports full screen, and also blocked
     * when there is no view model.
     */
    override fun isRightExitBlocked(): Boolean {
        return viewModel?.let {
            it.isFullScreen.value != true
        } ?: true
    }

    /**
     * Same rule as the right edge.
     */
    override fun isLeftExitBlocked(): Boolean {
        return viewModel?.let {
            it.isFullScreen.value != true
        } ?: true
    }

    override fun getItemLayoutId(): Int {
        return R.layout.fragment_livetv_epg_item
    }

    /**
     * Releases the adapter along with the view; the loadEpg observer and setSelectedDate then do
     * nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        epgAdapter = null
    }

    /**
     * Looked up through the parent fragment on every access; null when there is no parent
     * fragment.
     */
    val viewModel: LiveTvViewModel?
        get() {
            return parentFragment?.let {
                ViewModelUtils.getViewModel(it, LiveTvViewModel::class.java) as LiveTvViewModel?
            }
        }

    /**
     * params is the date string and also the cache key in epgResponses. Nothing is fetched when it
     * or the current channel id is null. A missing or empty cached LiveData is replaced by a new
     * one before the fetch; a filled one is fetched again in place so its observers see the
     * update. For example, the first call for a date stores and fetches a new LiveData, and a
     * later call with the same date reuses it.
     */
    fun loadEpg(params: String?) {
        viewModel?.let {
            val currentChannel = it.channelBundle.value?.channelId
            var liveData: MutableLiveData<EpgResponse>? = null
            if (params != null && currentChannel != null) {
                val value = it.epgResponses[params]
                if (value == null || value.value == null) {
                    liveData = MutableLiveData<EpgResponse>()
                    it.epgResponses[params] = liveData
                    it.fetchEpg(currentChannel, params, liveData)
                } else if (value.value != null) {
                    it.fetchEpg(currentChannel, params, value)
                    liveData = value
                }
            }
            // Each call replaces this view's observer on the LiveData, tied to the view lifecycle.
            liveData?.removeObservers(viewLifecycleOwner)
            // Each emission replaces the adapter's list wholesale, then reapplies the current
            // program id, which also redraws the list.
            liveData?.observe(viewLifecycleOwner, Observer { response ->
                epgAdapter?.apply {
                    epgList.clear()
                    epgList.addAll(response)
                }
                setSelectedDate(it.currentEpgIdLiveData.value)
            })

        }
    }

    /**
     * startTime becomes the adapter's currentChannelId; permission 206 sets isPlaying, and any
     * other or missing permission clears it. Both branches redraw every row.
     */
    fun setSelectedDate(startTime: String?) {
        if (viewModel?.liveChannel?.value?.permission == 206) {
            epgAdapter?.apply {
                currentChannelId = startTime
                isPlaying = true
                notifyDataSetChanged()
            }
        } else {
            epgAdapter?.apply {
                currentChannelId = startTime
                isPlaying = false
                notifyDataSetChanged()
            }
        }
        epgAdapter?.apply {
            val currentlyAiringPosition = indexOfCurrentChannel()
            // No current program in the list means no scroll.
            if (currentlyAiringPosition < 0) return@apply
            // The last row is never scrolled to: with 10 items, index 4 scrolls but index 9 does
            // not.
            if (currentlyAiringPosition < itemCount - 1) {
                val recyclerView =
                    this@EpgFragment.view?.findViewById<RecyclerView>(R.id.rvEpg)
                recyclerView?.scrollToPosition(currentlyAiringPosition)
            }
        }
    }

    /**
     * The layout manager, animator and observers are set up first; the adapter is attached at the
     * end.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        val handler = EpgActionHandler(this)
        val callback = handler
        // The tablet thumbnail is chosen on large screens; the backdrop is read once, when the
        // view is created.
        val isTablet = DisplayUtils.isLargeScreen(context)
        val backdropUrl = if (isTablet)
            viewModel?.liveChannel?.value?.images?.thumbnail_v4_tablet
        else
            viewModel?.liveChannel?.value?.images?.thumbnail_v4

        this.epgAdapter = EpgListAdapter(requireContext(), callback, backdropUrl)

        requireView().findViewById<RecyclerView>(R.id.rvEpg)?.layoutManager =
            object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                // Anchors the reminder onboarding to the program after the current one, only once
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                    if (state != null) {
                        // Needs items and a live index of at least 0. onboardingShown is set
                        // before the later checks, so a failed check still spends this fragment's
                        // only attempt.
                        if (state.itemCount > 0 && epgAdapter?.liveIndex ?: -1 > -1 && !onboardingShown) {
                            onboardingShown = true
                            val index = epgAdapter?.indexOfCurrentChannel() ?: return
                            if (preferenceStorage.configLiveTvCoachmarkReminderTimes < 2 && index >= 0) {
                                if (requireView().findViewById<RecyclerView>(R.id.rvEpg).childCount > 0) {
                                    // The anchor is the row after the current program, and it must
                                    // already be laid out: with the current program at 3, row 4
                                    // needs a view holder, or no overlay appears.
                                    if (requireView().findViewById<RecyclerView>(R.id.rvEpg)
                                            .findViewHolderForAdapterPosition(index + 1) != null
                                    ) {
                                        val currentlyPlayingItem =
                                            requireView().findViewById<RecyclerView>(R.id.rvEpg)
                                                .findViewHolderForAdapterPosition(index + 1)
                                        val reminderView =
                                            currentlyPlayingItem?.itemView?.findViewWithTag<ImageView>("reminderIcon")

                                        parentFragment.let {
                                            // The parent's isOnboardingShown flag is set before
                                            // showing, so this path shows the overlay at most once
                                            // per parent.
                                            if (it is LiveTvFragment && it.isAdded && !it.isOnboardingShown) {
                                                it.isOnboardingShown = true
                                                // Created on first use and kept on the parent for
                                                // reuse.
                                                if (it.onboardingOverlay == null) {
                                                    it.onboardingOverlay =
                                                        TutorialPresenter.create(it.requireActivity())
                                                }
                                                it.onboardingOverlay?.let { o ->
                                                    o.anchorView = reminderView
                                                    o.gravity = Gravity.CENTER_HORIZONTAL
                                                    o.xOffset = 0f
                                                    o.backgroundColor = ContextCompat.getColor(
                                                        it.requireContext(),
                                                        R.color.backgroundOnBoardingColor
                                                    )
                                                    o.setLayout(R.layout.layout_live_tv_onboard_got_it)
                                                }

                                                // Full screen picks a different reminder layout;
                                                // both are placed at the top with a 25 dp offset.
                                                if (it.viewModel.isFullScreen.value == true) {
                                                    it.onboardingOverlay?.show(
                                                        R.layout.layout_live_tv_onboard_reminder_fullscreen,
                                                        Gravity.TOP,
                                                        dpToPx(25f, it.requireContext())
                                                    )
                                                } else {
                                                    it.onboardingOverlay?.show(
                                                        R.layout.layout_live_tv_onboard_reminder,
                                                        Gravity.TOP,
                                                        dpToPx(25f, it.requireContext())
                                                    )
                                                }
                                                it.onboardingOverlay?.display()
                                                // The got-it button gets a LiveTvClickListener for
                                                // the parent with code 0.
                                                it.onboardingOverlay?.setButtonListener(
                                                    R.id.btn_gotcha,
                                                    LiveTvClickListener(
                                                        it,
                                                        0
                                                    )
                                                )

                                            }

                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

        // Changed rows are animated on their existing view holder rather than on a copy.
        val itemAnimator: RecyclerView.ItemAnimator = EpgItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvEpg)?.itemAnimator = itemAnimator

        val bundle = arguments
        if (bundle != null) {
            // Without a DATE argument, no observers are registered and nothing is loaded.
            val date = bundle.getString("DATE")
            if (date != null) {
                viewModel?.let {
                    // The current program id and scroll index go to EpgObserver with codes 0 and
                    // 1.
                    it.currentEpgIdLiveData.observe(viewLifecycleOwner, EpgObserver(this, 0))
                    loadEpg(date)
                    // Reloads the same date whenever the channel changes, and also when the
                    // observer first becomes active while liveChannel already holds a value.
                    it.liveChannel.observe(viewLifecycleOwner, Observer { loadEpg(date) })
                    it.scrollToIndex.observe(
                        viewLifecycleOwner,
                        EpgObserver(this, 1)
                    )
                }


            }
        }

        if (arguments != null) {
            // HORIZONTAL hides the status bar and system UI, any other Axis value restores them,
            // and a missing or non-Axis value changes nothing.
            val axis = requireArguments().getSerializable("LAYOUT_TYPE")
            if (axis is Axis) {
                if (axis == Axis.HORIZONTAL) {
                    hostActivity?.hideStatusBar()
                    hostActivity?.hideSystemUi()
                } else {
                    hostActivity?.showStatusBar()
                    hostActivity?.showSystemUi()
                    hostActivity?.resetSystemUi()
                }
            }
            // Attached only inside this arguments check, so without arguments the list has no
            // adapter.
            requireView().findViewById<RecyclerView>(R.id.rvEpg)?.adapter = epgAdapter
        }
    }

    companion object {
        const val initialValue: Int = 0
    }
}
