/*
 * Supplies the sport competition tabs of a view pager. At construction it reads the
 * "sport_competitions" remote config value through a Hilt entry point. It copies each
 * competition's name, icon key, background and code into four parallel lists indexed by tab
 * position, and getCount is the length of the title list. getItem reconfigures a caller-supplied
 * fragment for a position and getTabView builds that tab's header view. setPrimaryItem gives the
 * newly shown fragment's view to a DynamicHeightViewPager and schedules an ActionRunnable on it.
 */
package app.sport

import android.content.Context
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.LifecycleOwner
import app.action.ActionDispatcher
import app.dispatch6.ActionRunnable
import app.remoteconfig.RemoteConfigSource
import dagger.hilt.android.EntryPointAccessors
import dorvivio.phim.tv.R
import dorvivio.phim.tv.feature.sport.DynamicHeightViewPager
import dorvivio.phim.tv.shared.models.sport.SportCompetitions

/**
 * DEPRECATION is suppressed for FragmentStatePagerAdapter and the no-argument Handler. A null
 * fragmentManager throws NullPointerException at construction because of the !!.
 */
@Suppress("DEPRECATION")
class SportTabPagerAdapter(
    val actionDispatcher: ActionDispatcher,
    fragmentManager: FragmentManager?,
    val lifecycleOwner: LifecycleOwner,
    var limitScroll: Boolean?,
    posCompetition: Int?,
    var posSportInfo: Int?,
    var fragments: ArrayList<SportInfoFragment>,
    context: Context
) : FragmentStatePagerAdapter(fragmentManager!!, 0) {
    val listTabTitle = ArrayList<String>()
    val listTabIcon = ArrayList<String>()
    val listTabBackground = ArrayList<String>()
    val listCompetitionCode = ArrayList<String>()
    /**
     * The Hilt entry point is resolved from the application context and is used only in init, to
     * reach the remote config source.
     */
    val entryPoint: SportEntryPoint

    var view: View? = null
    var currentPosition = -1

    init {
        val appContext = context.applicationContext
        entryPoint =
            EntryPointAccessors.fromApplication(appContext, SportEntryPoint::class.java)

        val competitions =
            entryPoint.getRepository()
                .getValue("sport_competitions", SportCompetitions::class.java)
        // When the config value is missing, all four lists stay empty and getCount returns 0.
        if (competitions != null) {
            listTabTitle.addAll(competitions.map {
                it.name
            })
            listTabIcon.addAll(competitions.map {
                it.icon_text
            })
            listTabBackground.addAll(competitions.map {
                it.background
            })
            listCompetitionCode.addAll(competitions.map {
                it.competition_code
            })
        }
    }

    override fun getItem(position: Int): Fragment {
        // fragments must hold at least getCount() entries; the same instances are reused and
        // reconfigured on every call.
        val fragment = fragments[position]
        fragment.actionDispatcher = actionDispatcher
        with(listTabBackground) {
            fragment.backgroundKey = this[position]
        }

        with(listCompetitionCode) {
            fragment.sportType = this[position]
        }
        // seeAllHidden takes limitScroll as is, including null. tabId is the position, which
        // matches the index into the four lists.
        fragment.seeAllHidden = limitScroll
        fragment.tabId = position
        if (posSportInfo != null) {

        }
        return fragment
    }

    fun getTabView(position: Int, context: Context): View? {
        val inflater = LayoutInflater.from(context)
        // Each call inflates a new view and stores it in the view field, overwriting the view from
        // the previous call.
        view = inflater.inflate(R.layout.tab_item_layout, null, false)
        view?.findViewById<TextView>(R.id.tvTabTitle)?.text = listTabTitle[position]
        view?.run {
            // An unknown icon key maps to null, so the icon's background is left untouched.
            val background = when (listTabIcon[position]) {
                "ic_vl" -> R.drawable.tab_vl

                "ic_pl" -> R.drawable.tab_pl

                "ic_bl1" -> R.drawable.tab_bl1

                "ic_fl1" -> R.drawable.tab_fl1

                "ic_ded" -> R.drawable.tab_ded

                "ic_aal" -> R.drawable.tab_aal

                "ic_sa" -> R.drawable.tab_sa

                "ic_kl" -> R.drawable.tab_kl

                "ic_pd" -> R.drawable.tab_pd

                "ic_jl" -> R.drawable.tab_jl
                else -> null
            }
            background?.apply {
                findViewById<ImageView>(R.id.icTab)?.background =
                    ContextCompat.getDrawable(context, this)
            }
        }
        listTabIcon[position]
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getCount(): Int {
        return listTabTitle.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return listTabTitle[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
        return super.instantiateItem(container, position) as Fragment
    }

    /**
     * Returning null means the adapter saves no state of its own for the pager.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun setPrimaryItem(
        container: ViewGroup,
        position: Int,
        `object`: Any
    ) {
        super.setPrimaryItem(container, position, `object`)
        // Work happens only when the primary page changes. Because currentPosition starts at -1,
        // the first page counts as a change.
        if (position != currentPosition) {
            if (container is DynamicHeightViewPager) {
                val fragment = `object` as Fragment
                // If the fragment has no view yet, currentPosition is left unchanged, so a later
                // call for the same position tries again.
                val fragmentView = fragment.view ?: return
                currentPosition = position
                val pager = container
                pager.measuredView = fragmentView

                // The Handler binds to the calling thread's Looper, and the ActionRunnable runs on
                // it after a 100 ms delay.
                val handler = Handler()
                handler.postDelayed(ActionRunnable(pager), 100)
            }
        }
    }

    /**
     * Hilt entry point that gives access to the remote config source.
     */
    interface SportEntryPoint {
        fun getRepository(): RemoteConfigSource
    }
}
