/*
 * Hosts a two-tab sport panel with schedule and ranking tabs. onViewCreated creates a
 * SportInfoViewModel, labels both tabs, and reads the stored tab index for sportType from
 * SportTabStorage. It then puts a MatchScheduleLayout or a MatchRankingLayout into frSportInfo and
 * hands it the same view model. SportInfoTabListener handles later tab changes, and
 * SeeAllVisibilityObserver instances watch the view model's schedule and ranking LiveData. Every
 * public field is read in onViewCreated, so callers must set them before the view is created.
 */
package app.sport

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.action.ActionDispatcher
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setClickAction
import app.ui.show
import kotlinx.android.synthetic.main.fragment_sport.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.feature.sport.MatchRankingLayout
import dorvivio.phim.tv.feature.sport.MatchScheduleLayout
import app.common2.BaseFragment
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class SportInfoFragment : BaseFragment() {
    var tabId = 0
    var actionDispatcher: ActionDispatcher? = null
    var viewModel: SportInfoViewModel? = null
    /**
     * Only true hides the see-all row; both false and null show it.
     */
    var seeAllHidden: Boolean? = false
    var backgroundKey = ""
    var sportType = ""
    override fun getLayoutResId(): Int = R.layout.fragment_sport

    /**
     * Searches the fragment's root view, so it returns null before the view exists or after it is
     * destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)
    fun findCachedViewById(id: Int): View? = findCachedView(id)

    /**
     * Focus movement is decided by the parent when it is a BaseFragment; with any other parent, or
     * none, focus may not move up. canMoveFocusDown follows the same rule.
     */
    override fun canMoveFocusUp(): Boolean {
        return if (parentFragment is BaseFragment) {
            (parentFragment as BaseFragment).canMoveFocusUp()
        } else {
            false
        }
    }

    override fun canMoveFocusDown(): Boolean {
        return if (parentFragment is BaseFragment) {
            (parentFragment as BaseFragment).canMoveFocusDown()
        } else {
            false
        }
    }

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new instance on every call, replacing any earlier one. The layouts and observers below
        // all use this same object.
        viewModel = SportInfoViewModel()
        if (isAdded) {
            if (seeAllHidden == true) {
                rlSeeAll?.hide()
            } else {
                rlSeeAll?.show()
            }
            (tlMainSportInfo?.getTabAt(0)?.customView?.findViewById<View>(R.id.tvTabTitle) as? TextView)?.text = getString(R.string.schedule_fight)
            (tlMainSportInfo?.getTabAt(1)?.customView?.findViewById<View>(R.id.tvTabTitle) as? TextView)?.text = getString(R.string.ranking)
            frSportInfo?.removeAllViews()
            // Index 0 shows the schedule and 1 the ranking. Any other index adds no layout, and
            // the select call below finds no tab and does nothing.
            val tabIndex = SportTabStorage.getTabIndex(sportType)
            when (tabIndex) {
                0 -> {
                    frSportInfo?.removeAllViews()
                    val scheduleLayout = MatchScheduleLayout(requireContext(), sportType, viewLifecycleOwner, seeAllHidden, viewModel)
                    frSportInfo?.addView(scheduleLayout)
                }

                1 -> {
                    frSportInfo?.removeAllViews()
                    val rankingLayout = MatchRankingLayout(requireContext(), sportType, viewLifecycleOwner, seeAllHidden, viewModel)
                    frSportInfo?.addView(rankingLayout)
                }
            }

            // The tab is selected before the listener is added, so this initial selection is not
            // reported to SportInfoTabListener.
            tlMainSportInfo?.getTabAt(tabIndex)?.select()
            tlMainSportInfo.apply {
                val tlCallback = SportInfoTabListener(this@SportInfoFragment)
                this.addOnTabSelectedListener(tlCallback)
            }
        }

        // Each of the ten keys picks the drawable of the same name; any other key leaves the
        // background from the layout.
        when (backgroundKey) {
            "bg_vl" -> tlMainSportInfo?.background = resources.getDrawable(R.drawable.bg_vl)
            "bg_pl" -> tlMainSportInfo?.background = resources.getDrawable(R.drawable.bg_pl)
            "bg_bl1" -> tlMainSportInfo?.background = resources.getDrawable(R.drawable.bg_bl1)
            "bg_ded" -> tlMainSportInfo?.background = resources.getDrawable(R.drawable.bg_ded)
            "bg_pd" -> tlMainSportInfo?.background = resources.getDrawable(R.drawable.bg_pd)
            "bg_sa" -> tlMainSportInfo?.background = resources.getDrawable(R.drawable.bg_sa)
            "bg_aal" -> tlMainSportInfo?.background = resources.getDrawable(R.drawable.bg_aal)
            "bg_fl1" -> tlMainSportInfo?.background = resources.getDrawable(R.drawable.bg_fl1)
            "bg_kl" -> tlMainSportInfo?.background = resources.getDrawable(R.drawable.bg_kl)
            "bg_jl" -> tlMainSportInfo?.background = resources.getDrawable(R.drawable.bg_jl)
        }

        rlSeeAll?.setClickAction {
            // The map holds one entry keyed by tabId, with the selected tab position, or 0 without
            // a tab layout. For example, tabId 3 with the ranking tab selected gives {3=1}. It is
            // sent along with the fragment's tag.
            val selectedTabId = HashMap<Int, Int>()
            selectedTabId[tabId] = tlMainSportInfo?.selectedTabPosition ?: 0
            actionDispatcher?.dispatch(ActionWrapper("ui/ribbon/item/sport_see_all", selectedTabId, tag))
        }

        // The second argument gives the tab index each observer serves: 0 for schedule, 1 for
        // ranking. Both observers use viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        viewModel?.scheduleLiveData?.observe(viewLifecycleOwner, SeeAllVisibilityObserver(this, 0))
        viewModel?.rankingLiveData?.observe(viewLifecycleOwner, SeeAllVisibilityObserver(this, 1))
    }

    companion object {
        const val defaultTab = 0
    }
}
