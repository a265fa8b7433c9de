/*
 * Shows a bottom sheet for picking an episode: a season row, tabs for episode ranges, and one page
 * of episodes. Each page is episodes filtered by season id and tab position, first for the page
 * holding the playing item, then on every tab change via EpisodeRangeTabListener. Picks and empty
 * pages are reported through listener.
 */
package app.shortvideo

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.billing.DisplayUtils
import app.bytes.NavigationUtils
import app.common2.BaseDialogFragment
import app.ui.show
import app.ui2.ActionRunnable
import packagedetails.SheetShowListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ex.HorizontalLinearLayoutManager
import dorvivio.phim.tv.shared.models.detailvod.Season
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.shared.models.episode.ShortVideoEpisode
import dorvivio.phim.tv.shared.models.episode.ShortVideoEpisodeRange

class EpisodeBottomSheet : BaseDialogFragment {
    val season: Season
    val seasons: List<Season>
    val ranges: List<ShortVideoEpisodeRange>
    /**
     * Set by the host after construction; cleared in onDestroy, so every call goes through a null
     * check.
     */
    var listener: EpisodeSheetListener? = null
    /**
     * Episode pages across seasons, each tagged with seasonId and pageIndex; pageIndex matches a
     * range tab's position.
     */
    val episodes: ArrayList<ShortVideoEpisode>
    val adapter = EpisodeListAdapter()
    /**
     * Cleared by SeasonSelectHandler, so closing the sheet after a season pick does not also
     * report onDismissed.
     */
    var scrollPending = true

    /**
     * The episodes parameter holds the range titles and is stored as ranges; episodesPlaying
     * becomes episodes.
     */
    internal constructor(
        season: Season,
        seasons: List<Season>,
        episodes: List<ShortVideoEpisodeRange>,
        episodesPlaying: ArrayList<ShortVideoEpisode>
    ) {
        this.season = season
        this.seasons = seasons
        this.ranges = episodes
        this.episodes = episodesPlaying
    }

    /**
     * Linear scan that keeps order and returns a new list, empty when no page matches the season
     * and tab.
     */
    fun filterEpisodes(seasonId: String, tabPosition: Int): ArrayList<ShortVideoEpisode> {
        val items = ArrayList<ShortVideoEpisode>()
        for (episode in episodes) {
            if (episode.seasonId == seasonId && episode.pageIndex == tabPosition) {
                items.add(episode)
            }
        }
        return items
    }

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * Caps the episode list width from the sheet width; e.g. totalWidth 1080 gives availableWidth
     * 1080/5*44/56 ≈ 169.7, and with minSpace 24 and actualColumnMargin 12 the cap is 169.7*6 - 96
     * + 12 ≈ 934.
     */
    internal fun setEpisodeListWidth(totalWidth: Float) {
        if (totalWidth <= 0) {
            return
        }
        val rvEpisodePage = view?.findViewById<RecyclerView>(R.id.rvShortVideoEpisodePage) ?: return
        val minSpace = NavigationUtils.dpToPx(8f, rvEpisodePage.context)
        val actualColumnMargin = NavigationUtils.dpToPx(4f, rvEpisodePage.context)
        val availableWidth: Float = totalWidth / 5 * 44 / 56
        val listWidth = availableWidth * 6 - minSpace * 4 + actualColumnMargin

        val params = rvEpisodePage.layoutParams
        // Only ConstraintLayout params carry the cap; other params leave the width unchanged.
        if (params is ConstraintLayout.LayoutParams) {
            params.matchConstraintMaxWidth = listWidth.toInt()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener(SheetShowListener(this@EpisodeBottomSheet))
        }

    /**
     * Fragments run onDestroyView before onDestroy, so onDismissed is still delivered before the
     * listener is dropped.
     */
    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        if (scrollPending) {
            listener?.onDismissed()
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val llSeason = view.findViewById<LinearLayoutCompat>(R.id.llSeason)
        // The season row appears only when there are two or more seasons to switch between.
        llSeason?.visibility = if (seasons.isNotEmpty() && seasons.size > 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.findViewById<LinearLayoutCompat>(R.id.llSeason)?.setOnClickListener { SeasonSelectHandler(this)() }

        view.findViewById<AppCompatTextView>(R.id.tvSeasonName)?.text = season.title

        // Init tab range
        ranges.firstOrNull { it.seasonId == season.id }?.items?.let { titles ->
            view.findViewById<TabLayout>(R.id.tlEpisodeRange)?.let { tabLayout ->
                tabLayout.show()
                for (title in titles) {
                    val tab = tabLayout.newTab()
                    tab.text = title
                    // tabCount is 0 only for the first title, so only that tab starts selected;
                    // the tab listener is registered later, so this does not refilter.
                    val isFirstTab = tabLayout.tabCount == 0 // Default select the first tab
                    tabLayout.addTab(tab, isFirstTab)
                }
                tabLayout.post(ActionRunnable(tabLayout, titles, this))
            }
        }
        view.findViewById<TabLayout>(R.id.tlEpisodeRange)?.addOnTabSelectedListener(EpisodeRangeTabListener(this))
        view.findViewById<ConstraintLayout>(R.id.clPopup)?.let {
            // Large screens get a fixed 480 dp popup and list width computed from it; others use
            // full width and the screen width.
            if (DisplayUtils.isLargeScreen(it.context)) {
                val wi = NavigationUtils.dpToPx(480f, it.context)
                it.layoutParams.width = wi.toInt()
                setEpisodeListWidth(wi)
            } else {
                it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                setEpisodeListWidth(resources.displayMetrics.widthPixels.toFloat())
            }
        }
        view.findViewById<RecyclerView>(R.id.rvShortVideoEpisodePage)?.let { rvEpisodePage ->
            val layoutManager = HorizontalLinearLayoutManager(rvEpisodePage.context)
            layoutManager.horizontalScrollEnabled = false
            rvEpisodePage.layoutManager = layoutManager
            rvEpisodePage.adapter = adapter
            adapter.onItemClick = EpisodeSelectHandler(this)

            // Get episode selected
            val episodeSelected = episodes.firstOrNull {
                it.items?.firstOrNull { item -> item._isValidPlaying } != null
                        && it.seasonId == season.id
            }
            val pos = episodeSelected?.pageIndex ?: 0
            val items = filterEpisodes(season.id, pos)
            // An empty page is still set on the adapter after onEpisodeNotFound, which only
            // reaches a listener already assigned.
            if (items.isEmpty()) {
                listener?.onEpisodeNotFound(season.id, pos)
            }
            adapter.updateItems(items)

            // Scroll to dramaEpisodeWatched tab and make tab selected
            val episodeWatchedRange = episodes.firstOrNull {
                it.items?.firstOrNull { item -> item._isValidPlaying } != null
                        && it.seasonId == season.id
            }
            episodeWatchedRange?.let {
                view.findViewById<TabLayout>(R.id.tlEpisodeRange)?.let { tabLayout ->
                    if (it.pageIndex < tabLayout.tabCount) {
                        tabLayout.getTabAt(it.pageIndex)?.select()
                        lifecycleScope.launch(Dispatchers.Main) { TabScrollCoroutine(200, tabLayout, episodeWatchedRange).run() }
                    }
                }
            }
        }

        view.findViewById<ConstraintLayout>(R.id.bottomSheetParentLayout)?.setOnClickListener { dismiss() }
    }

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.dialog_short_video_episode

    interface EpisodeSheetListener {
        fun onSeasonSelected(season: Season)
        fun onEpisodeSelected(episode: Item, season: Season)
        fun onEpisodeNotFound(seasonId: String, pos: Int)
        fun onDismissed()
    }

    companion object {
        const val NO_VALUE = 0
    }
}
