/*
 * One FragmentStateAdapter serves four kinds of pager, and the constructor used fixes adapterType.
 * It stores items and layoutAlignment untyped, and getItemCount and createFragment cast them back
 * per type. Type 0 turns story ids into StoryFragment pages with a UserStatic payload, 1 turns
 * menu groups into LiveTvChannelListFragment pages, 2 turns ribbons into LiveTvChannelFragment
 * pages, and the rest turn days into EpgFragment pages. Each adapterType must stay paired with its
 * item type, or the casts throw ClassCastException.
 */
package app.dratero

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.livetv.LiveTvChannelFragment
import livetv.LiveTvChannelListFragment
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.models.live.epg.DayModel
import dorvivio.phim.tv.shared.models.menu.MenuResponse
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponse
import dorvivio.phim.tv.shared.models.year_wrapped.UserStatic
import dorvivio.phim.tv.ui.livetv.epg.EpgFragment

class StoryPagerAdapter : FragmentStateAdapter {

    // 0: stories, 1: menu groups, 2: ribbons, 3: EPG days
    private val adapterType: Int
    /**
     * This is typed Any? because its shape depends on adapterType.
     */
    private val items: Any?
    private val layoutAlignment: Any?

    constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        items: List<*>?,
        layoutAlignment: Axis
    ) : super(fragmentManager, lifecycle) {
        adapterType = 3
        this.items = items
        this.layoutAlignment = layoutAlignment
    }

    constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        items: RibbonResponse?,
        layoutAlignment: Axis
    ) : super(fragmentManager, lifecycle) {
        adapterType = 2
        this.items = items
        this.layoutAlignment = layoutAlignment
    }

    constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        items: MenuResponse,
        layoutAlignment: Axis
    ) : super(fragmentManager, lifecycle) {
        adapterType = 1
        this.items = items
        this.layoutAlignment = layoutAlignment
    }

    /**
     * The story variant uses the parent fragment's child manager and lifecycle, and it stores the
     * UserStatic in layoutAlignment instead of an Axis.
     */
    constructor(
        ids: List<Int>,
        userStatic: UserStatic,
        parent: Fragment
    ) : super(parent.childFragmentManager, parent.lifecycle) {
        adapterType = 0
        items = ids
        layoutAlignment = userStatic
    }

    override fun getItemCount() = when (adapterType) {
        // Types 0 and 1 cast to non-null, so null items throw here; types 2 and up count null as
        // zero pages.
        0 -> (items as List<*>).size
        1 -> (items as MenuResponse).size
        2 -> (items as RibbonResponse?)?.size ?: 0
        else -> (items as List<*>?)?.size ?: 0
    }

    override fun createFragment(position: Int) = when (adapterType) {
        0 -> {
            // Each element must be an Int story id, or this cast throws.
            val id = (items as List<*>)[position] as Int
            val userStatic = layoutAlignment as UserStatic
            val f = StoryFragment()
            f.arguments = bundleOf(
                "STORY_PRESET" to id,
                "STORY_PAYLOAD" to userStatic
            )
            f
        }
        1 -> {
            // GROUP_ID is null when the menu item or its id is null.
            val menuItem = (items as MenuResponse)[position]
            val f = LiveTvChannelListFragment()
            f.arguments = bundleOf(
                "GROUP_ID" to menuItem?.id,
                "LAYOUT_TYPE" to (layoutAlignment as Axis)
            )
            f
        }
        2 -> {
            // GROUP_ID falls back to "" when the id is null. HIGH_LIGHT_CATEGORY is true when the
            // slug contains "noi-bat" (for example "phim-noi-bat") and false when any part of the
            // chain is null.
            val model = (items as RibbonResponse?)?.get(position)
            val axis = layoutAlignment as Axis
            val f = LiveTvChannelFragment()
            f.arguments = bundleOf(
                "GROUP_ID" to (model?.id ?: ""),
                "LAYOUT_TYPE" to axis,
                "RIBBON_TYPE" to model?.type,
                "CHANNEL_GROUP_POSITION" to position,
                "HIGH_LIGHT_CATEGORY" to (model?.seo?.slug?.contains("noi-bat") ?: false)
            )
            f
        }
        else -> {
            // Elements must be DayModel, and a null model passes a null DATE.
            val model = (items as List<*>?)?.get(position) as DayModel?
            val axis = layoutAlignment as Axis
            val f = EpgFragment()
            f.arguments = bundleOf(
                "DATE" to model?.date,
                "LAYOUT_TYPE" to axis
            )
            f
        }
    }
}
