/*
 * Hosts the episode list screen by reading group, content, page and intro flags from arguments and
 * handing the content to the view model, which is shared with the parent in intro mode and owned
 * by this screen otherwise. Five LiveData streams are observed through DetailsFragmentObserver,
 * and season choices come back as child fragment results. The season picker lives as a child
 * fragment in flFragmentHolder, and back closes it before reporting an empty result to the parent.
 */
package app.episode

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.details.actions.ResultListener
import app.details.actions.SeasonBottomSheetFragment
import app.intro.actions.IntroMessageViewModel
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.shop.ViewModelUtils
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.episode.EpisodeListViewModel
import app.ui.hide
import app.ui.show

class EpisodeListFragment : app.episode.HiltFragmentBase() {

    lateinit var preferenceStorage: AppPreferences

    var appConfig: RemoteConfigSource? = null
    lateinit var viewModel: EpisodeListViewModel

    var episodeAdapter: EpisodeFragmentAdapter? = null
    /**
     * Non-null while a season picker child fragment is shown; it decides what back does.
     */
    var seasonFragment: SeasonBottomSheetFragment? = null

    var isIntro: Boolean = false
    var pageIndex = 0
    var startFromLandscape: Boolean = false
    private val sharedViewModel by activityViewModels<IntroMessageViewModel>()
    private val viewCache = mutableMapOf<Int, View>()

    /** The view of the given id under this screen's view, cached until the view goes. */
    fun findViewCached(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }

    override fun clearViews() = viewCache.clear()

    /**
     * Reading this property also refreshes isIntro from the arguments, with false when the
     * arguments or the key are missing.
     */
    val isContentVisible: Boolean
        get() {
            isIntro = arguments?.getBoolean(IS_INTRO) ?: false
            return !isIntro
        }

    override fun getLayoutId(): Int = R.layout.fragment_episode

    override fun isHeaderVisible(): Boolean = false

    /**
     * Back works in two steps: with a season picker open, it only removes the picker; otherwise
     * the parent receives EPISODE_RESULT_KEY with both ids null.
     */
    override fun onBackPressed() {
        if (seasonFragment != null) {
            removeSeasonFragment()
        } else {
            parentFragmentManager.setFragmentResult(
                "EPISODE_RESULT_KEY", bundleOf(
                    "CONTENT_ID" to null, "GROUP_ID" to null
                )
            )
        }
    }

    /**
     * Hides the holder frame, removes the picker in a new transaction, and always clears
     * seasonFragment, even when no picker was shown.
     */
    fun removeSeasonFragment() {
        if (seasonFragment != null) {
            val fl = view?.findViewById<FrameLayout>(R.id.flFragmentHolder)
            if (fl != null) {
                fl.hide()
            }
            childFragmentManager.beginTransaction().remove(seasonFragment!!).commit()
        }
        seasonFragment = null
    }

    /**
     * The view model is assigned here, before onViewCreated uses it. In intro mode it comes from
     * the parent fragment through ViewModelUtils so both screens share one instance, and with no
     * parent fragment it is not assigned here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isIntro = arguments?.getBoolean(IS_INTRO) ?: false
        if (isIntro) {
            if (parentFragment != null) {
                viewModel = ViewModelUtils.getViewModel(
                    requireParentFragment(), EpisodeListViewModel::class.java
                ) as EpisodeListViewModel
            }
        } else {
            viewModel = ViewModelProvider(this).get<EpisodeListViewModel>(EpisodeListViewModel::class.java)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startFromLandscape = arguments?.getBoolean("IS_START_FROM_LANDSCAPE", false) ?: false
        setupObservers()
        // Season choices made in the picker child fragment arrive under SEASON_RESULT_KEY and are
        // handled by ResultListener while the view exists.
        childFragmentManager.setFragmentResultListener(
            "SEASON_RESULT_KEY", viewLifecycleOwner, getSeasonResultListener()
        )
        val arguments = getArguments()
        val groupId = arguments?.getString("GROUP_ID")
        val contentId = arguments?.getString("CONTENT_ID")
        val pageIndex = arguments?.getInt("PAGE_INDEX") ?: 0
        isIntro = arguments?.getBoolean(IS_INTRO) ?: false
        if (groupId != null) {
            viewModel.setContent(groupId, contentId)
        }

        // Intro mode hides the close button and the season picker label, and the normal screen
        // shows both.
        if (isIntro) {
            val viewById = this.view?.findViewById<AppCompatImageButton>(R.id.btn_close)
            if (viewById != null) {
                viewById.hide()
            }
            val viewById2 = this.view?.findViewById<TextView>(R.id.tvSeasonPicker)
            if (viewById2 != null) {
                viewById2.hide()
            }
        } else {
            val viewById = this.view?.findViewById<TextView>(R.id.tvSeasonPicker)
            if (viewById != null) {
                viewById.show()
            }
            val viewById2 = this.view?.findViewById<AppCompatImageButton>(R.id.btn_close)
            if (viewById2 != null) {
                viewById2.show()
            }
        }

        // The page index is 0 when arguments or PAGE_INDEX are missing, for example a fragment
        // created without newInstance.
        viewModel.lastPage = pageIndex
        val viewById = this.view?.findViewById<AppCompatImageButton>(R.id.btn_close)
        if (viewById != null) {
            // The close button sends EPISODE_RESULT true to the parent, unlike back, which sends
            // null ids; the debounced listener filters repeated taps.
            viewById.setOnDebouncedClickListener {
                parentFragmentManager.setFragmentResult(
                    "EPISODE_RESULT_KEY", bundleOf(
                        "EPISODE_RESULT" to true
                    )
                )
            }
        }
    }

    /**
     * Each stream gets its own DetailsFragmentObserver tagged with an index from 0 to 4. The
     * selected index comes from the activity-scoped IntroMessageViewModel and the rest from
     * viewModel, all tied to the view lifecycle.
     */
    private fun setupObservers() {
        viewModel.eventProperties.observe(
            viewLifecycleOwner, DetailsFragmentObserver(this, 0)
        )
        viewModel.details.observe(
            viewLifecycleOwner, DetailsFragmentObserver(this, 1)
        )
        viewModel.genres.observe(
            viewLifecycleOwner, DetailsFragmentObserver(this, 2)
        )
        val episodeResults = viewModel.episodeResults
        episodeResults.observe(
            viewLifecycleOwner, DetailsFragmentObserver(this, 3)
        )
        val idx = sharedViewModel.selectedIndex
        idx.observe(
            viewLifecycleOwner, DetailsFragmentObserver(this, 4)
        )
    }

    private fun getSeasonResultListener(): ResultListener = ResultListener(this)

    companion object {
        val IS_INTRO = "IS_INTRO"
        // Builds the arguments read in onCreate and onViewCreated; pageIndex later becomes
        // viewModel.lastPage.
        fun newInstance(
            groupId: String,
            contentId: String? = null,
            pageIndex: Int,
            isIntro: Boolean,
            startFromLandscape: Boolean = false
        ): EpisodeListFragment {
            val fragment = EpisodeListFragment()
            fragment.arguments = bundleOf(
                "GROUP_ID" to groupId,
                "CONTENT_ID" to contentId,
                "PAGE_INDEX" to pageIndex,
                IS_INTRO to isIntro,
                "IS_START_FROM_LANDSCAPE" to startFromLandscape
            )
            return fragment
        }
    }
}
