/*
 * A RecyclerView adapter that lays out a vertical list of home-screen sections, where each section
 * is shown by its own kind of holder. getItemViewType turns a section's type, and for RIBBON
 * sections the ribbon's numeric subtype, into a view-type code. onCreateViewHolder turns that code
 * back into a holder class, and onBindViewHolder fills the holder from the section's data after
 * checking the data's runtime type. The sections list is the one shared source for the count, the
 * types and the bound data. clearSections, showPendingSection and removeBindAccountSection each
 * change it and then send the matching notify call. Horizontal scroll positions are saved by
 * section id when a holder is recycled and restored on its next bind. Banner auto-scrollers and
 * page listeners are tracked per holder so that a rebind replaces them instead of adding more.
 */
package app.ribbon

import app.ads2.AdViewHideAction
import app.ads2.OutStreamPromoBinder
import app.ads2.OutStreamAdPositionLoader
import app.ads2.AdViewAttachListener
import app.ads2.NativeMediaAdBinder
import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient2
import api.DorviVioApi
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import dagger.hilt.android.EntryPointAccessors
import app.ads.OutStreamAdsProvider
import app.ui.applyIoMainSchedulers
import app.transport.dpToPixels as dpToPx
import app.ui.hide as gone
import app.ui.setOnDebouncedClickListener
import app.ui.show
import app.ui.subscribeWithResult
import app.util2.formatCurrency
import app.billing.DisplayUtils
import app.home.banner.BannerPageChangeListener
import app.home.banner.AutoScrollPauseToggle
import app.home.banner.ReloadAdsAction
import app.dispatch6.SwitchClickListener
import app.home.banner.FirstPayBannerViewHolder
import app.home.banner.MasterBannerViewHolder
import app.home.banner.NativeAdViewHolder
import app.home.banner.WatchLaterToggleAction
import app.home.banner.RibbonDetailsViewHolder
import app.home.banner.PlayOrRentAction
import app.home.banner.ViewItemAction
import app.home.banner.PromoteVideoPlaybackCallback
import app.home.banner.RepayBannerViewHolder
import app.home.banner.WatchLaterStatusUpdater
import app.dispatch2.UiUtils
import dorvivio.phim.tv.shared.outstreamAds.PromotionAdListener
import io.vallavik.sdk.adnetwork.ads.AdRequest
import io.vallavik.sdk.adnetwork.ads.NativeAdLoader
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import me.relex.circleindicator.CircleIndicator
import app.prefs.AppPreferences
import app.voting.zaltevan.ZalteVanLayoutHolder
import app.sport.SportViewHolder
import app.remoteconfig.RemoteConfigHolder
import app.action.ActionDispatcher
import app.billing3.PopupFormatter
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.TextViewPromoteAddWatchLater
import dorvivio.phim.tv.customview.TouchyRecyclerView
import dorvivio.phim.tv.feature.sport.SportLayout
import dorvivio.phim.tv.loopingviewpager.scroller.AutoScroller
import dorvivio.phim.tv.loopingviewpager.widget.LoopingViewPager
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.const_.HomeBlockType as SectionType
import dorvivio.phim.tv.shared.models.ConfigBindAccount
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.always_on.DataAlwaysOn
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.shared.models.billing.PaymentConversion
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

/**
 * tracker is passed to several holders and item adapters. onItemClick, onRibbonClick,
 * progressSaver and scrollRatio are passed only to RibbonDetailsViewHolder. lifecycleOwner,
 * fragmentManager and wPair are read when the voting and sport holders are created, and
 * lifecycleOwner and fragmentManager must be non-null by then.
 */
class HomeSectionAdapter(
    val tracker: ActionDispatcher,
    var onItemClick: (DetailsItem) -> Unit,
    var onRibbonClick: (RibbonResponseItem) -> Unit,
    val context: Context,
    var lifecycleOwner: LifecycleOwner?,
    var fragmentManager: FragmentManager?,
    var wPair: Pair<Int, Int>?,
    val viewModelStoreOwner: ViewModelStoreOwner,
    val userGroup: String,
    var configProvider: AppPreferences
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The section that showPendingSection places into the list. That method does not clear this
     * field, so calling it again re-checks the same section.
     */
    var pendingSection: SectionWrapper? = null
    /**
     * Assigned in the init block of every PromotionAdsHolder, so it refers to the view of the most
     * recently created holder. Reading it before any such holder exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adViewPromotion: NativeAdView
    lateinit var adViewPromotionVallaVik: View
    var isVisible = false

    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView. The reference is
     * weak, so the adapter does not keep a detached list alive.
     */
    var weakRef: WeakReference<RecyclerView> = WeakReference(null)
    /**
     * Resolved once through a Hilt entry point on the application context. It supplies the
     * out-stream ads object used by the ad holders and the preference storage that
     * BindAccountHolder checks for login state.
     */
    val provider: OutStreamAdsProvider =
        EntryPointAccessors.fromApplication(context.applicationContext, OutStreamAdsProvider::class.java)
    /**
     * Maps a section id to the saved layout-manager state of its horizontal list. An entry is
     * written by saveScrollState and used and removed on the next bind of that section.
     */
    val listStateRestorationMap: HashMap<String, Parcelable> = HashMap()
    /**
     * The count, view types and bound data all come from this list. Code that replaces or edits it
     * directly must send its own notify call, or RecyclerView will read stale positions.
     */
    var sections: ArrayList<SectionWrapper> = ArrayList()
    val itemWidth = lazy { TagViews.computeItemWidth(context, 32f, 2) }
    var onRetry: () -> Unit = {}
    var listener: (DetailsItem) -> Unit = {}
    /**
     * The holder receives this value when it is created, so a later change here does not reach
     * RibbonDetailsViewHolders that already exist.
     */
    var scrollRatio: Float? = 0f
    /**
     * This same map object is passed to every RibbonDetailsViewHolder created in
     * onCreateViewHolder.
     */
    var progressSaver = HashMap<String, Pair<Long?, Int?>>()
    /**
     * Weak keys let an entry disappear once its holder is garbage collected. On a rebind,
     * onBindViewHolder uses this map to stop the scroller started by the holder's earlier bind
     * before starting a new one.
     */
    private val bannerScrollers = WeakHashMap<MasterBannerViewHolder, AutoScroller>()
    /**
     * Tracks the page-change listener that each banner holder last registered, so a rebind can
     * remove it before adding a new one to the same pager.
     */
    private val bannerPageListeners = WeakHashMap<MasterBannerViewHolder, BannerPageChangeListener>()

    /**
     * Empties the list and redraws everything. Saved scroll states in listStateRestorationMap are
     * kept and will still apply if sections with the same ids come back.
     */
    fun clearSections() {
        sections.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    /**
     * Turns the section id's hashCode into a Long, so two sections that share an id also share an
     * item id.
     */
    override fun getItemId(position: Int): Long {
        return sections[position].id.hashCode().toLong()
    }

    /**
     * Section types other than RIBBON each map to a fixed code. RIBBON sections are split further
     * by the ribbon's own type field. Any section that matches no branch gets 1, which
     * onCreateViewHolder handles with its default RibbonHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val type = sections[position].type
        val data = sections[position].data
        return when (type) {
            SectionType.FIRST_PAY_BANNER -> 11002
            SectionType.REPAY_BANNER -> 11001
            SectionType.BIND_ACCOUNT -> 107
            SectionType.BANNER -> 300
            SectionType.CONTINOUS_WATCH -> 100
            SectionType.VOD_FAVORITE -> 200
            SectionType.INPAGE_ADS -> 102
            SectionType.NATIVE_ADS_BANNER -> 109
            SectionType.CURRENT_RENTED_TVOD -> 111
            SectionType.ALWAYS_ON -> 2023
            SectionType.CURRENT_PURCHASED_TVOD -> 113
            // Example: a ribbon with type 14 or type 9 gets 600 and becomes a CarouselHolder. A
            // ribbon with type 0 gets 0, which has no case of its own in onCreateViewHolder and so
            // also becomes a RibbonHolder. If the data is not a RibbonResponseItem, every check
            // fails and the result is 1.
            SectionType.RIBBON -> when {
                data is RibbonResponseItem && data.type == 12 -> 12
                data is RibbonResponseItem && (data.type == 14 || data.type == 9) -> 600
                data is RibbonResponseItem && data.type == 11 -> 11
                data is RibbonResponseItem && (data.type == 0 || data.type == 1) -> 0
                data is RibbonResponseItem && data.type == 4 -> 4
                data is RibbonResponseItem && data.type == 8 -> 8
                data is RibbonResponseItem && data.type == 10 -> 10
                data is RibbonResponseItem && data.type == 6 -> 6
                data is RibbonResponseItem && data.type == 5 -> 5
                data is RibbonResponseItem && data.type == 7 -> 7
                data is RibbonResponseItem && data.type == 104 -> 104
                data is RibbonResponseItem && data.type == 106 -> 106
                data is RibbonResponseItem && data.type == 15 -> 15
                data is RibbonResponseItem && data.type == 110 -> 110
                else -> 1
            }
            else -> 1
        }
    }

    /**
     * Returns an empty string for a position outside the list, such as NO_POSITION (-1), instead
     * of throwing.
     */
    fun getSectionId(position: Int): String {
        return if (position > -1 && position < sections.size) sections[position].id else ""
    }

    /**
     * Called from onViewRecycled. A holder whose position is NO_POSITION is skipped, because it
     * can no longer be tied to a section.
     */
    fun saveScrollState(holder: RecyclerView.ViewHolder) {
        if (holder.absoluteAdapterPosition == -1) {
            return
        }
        // getOrNull guards against a position that is beyond the current list after removals.
        val id = sections.getOrNull(holder.absoluteAdapterPosition)?.id
        if (holder is RibbonViewHolder) {
            // Only RibbonViewHolder subclasses carry a layoutManager. A null saved state, or a
            // section without an id, leaves the map unchanged.
            val state = holder.layoutManager.onSaveInstanceState()
            if (id != null && state != null) {
                listStateRestorationMap[id] = state
            }
        }
    }

    /**
     * Moves or inserts pendingSection at its alwaysOnIndex. Example: with 5 sections, a same-type
     * section found at index 2 and alwaysOnIndex 1, index 2 is removed (4 left) and the pending
     * section is inserted at 1.
     */
    fun showPendingSection() {
        val section = pendingSection ?: return
        // Matching is by type, not id, so only the first section of that type is taken as the old
        // copy. When none matches, indexOf(null) returns -1 and the removal step is skipped.
        val found = sections.firstOrNull { it.type == section.type }
        val index = sections.indexOf(found)
        if (index >= 0 && index < sections.size) {
            // The section is already in its target slot, so nothing changes and no notify is sent.
            if (index == section.alwaysOnIndex) {
                return
            }
            sections.removeAt(index)
            notifyItemRemoved(index)
        }
        // add accepts any index from 0 to size. When the index equals size, the section is
        // appended at the end, for example index 4 in a list of 4.
        if (section.alwaysOnIndex <= sections.size) {
            sections.add(section.alwaysOnIndex, section)
            notifyItemInserted(section.alwaysOnIndex)
            return
        }
        // Reached when alwaysOnIndex is beyond the end, for example 9 in a list of 4. The section
        // is appended, and alwaysOnIndex is rewritten to its real index so that later calls
        // compare against where it actually is.
        sections.add(section)
        section.alwaysOnIndex = sections.lastIndex
        notifyItemInserted(sections.lastIndex)
    }

    /**
     * Removes only the first section whose id is the literal BIND_ACCOUNT. If none matches, the
     * null check stops the removal.
     */
    fun removeBindAccountSection() {
        val section = sections.firstOrNull { it.id == "BIND_ACCOUNT" }
        val index = sections.indexOf(section)
        if (section != null && index < sections.size) {
            sections.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        weakRef = WeakReference(recyclerView)
    }

    /**
     * Dispatches on the holder's class. Most branches also require the section's data to be of the
     * expected model type, so a holder with mismatched data is left as it was from any earlier
     * bind. After the when block, a saved horizontal scroll state is restored for ribbon holders.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = sections[position].data
        when (holder) {
            is RibbonHolder -> if (data is RibbonResponseItem) {
                // The section is read again by position, so item is the same object as data, cast
                // as RibbonResponseItem.
                val section = sections[position]
                val item = section.data as? RibbonResponseItem
                // The title view's tag carries the ribbon, which lets code holding only the view
                // reach the ribbon later.
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.tag = item
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = item?.name
                // Unlike ListHolder, this adapter also receives the ribbon id along with the
                // items.
                holder.ribbonAdapter.setItems(item?.items, item?.id)
                // The "view all" arrow and the title click appear only when isViewAll is exactly
                // 1. Any other value, or null properties, hides the arrow and clears the title
                // listener.
                if (item?.properties?.isViewAll == 1) {
                    holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)?.show()
                    // Holders created through the default case keep their view type here. Example:
                    // a CURRENT_RENTED_TVOD section maps to 111, falls through to RibbonHolder,
                    // and gets the rented-items path. Plain ribbons get the generic path.
                    val screenPath = when (holder.itemViewType) {
                        111 -> "ui/ribbon/item/view_rented_items"
                        113 -> "ui/ribbon/item/view_purchased_items"
                        else -> "ui/ribbon/view"
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)
                        ?.setOnDebouncedClickListener(action = RibbonInfoAction(this, screenPath, item))
                    holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)
                        ?.setOnDebouncedClickListener(action = RibbonPlayAction(this, screenPath, item))
                } else {
                    // Clearing the listener and clickability undoes the click setup from an
                    // earlier bind of this recycled holder.
                    holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)?.gone()
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.apply {
                        setOnClickListener(null)
                        isClickable = false
                    }
                }
                // Removes only the listener this holder added on its previous bind, leaving any
                // other scroll listeners on the list in place, then stores the new one for the
                // next rebind.
                holder.itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.let { rv ->
                    holder.loadMoreListener?.let { rv.removeOnScrollListener(it) }
                    val loadMoreListener = LoadMoreScrollListener(section, this, holder.layoutManager)
                    holder.loadMoreListener = loadMoreListener
                    rv.addOnScrollListener(loadMoreListener)
                }
            }

            is LiveTvHolder -> if (data is RibbonResponseItem) {
                val section = sections[position]
                val item = section.data as? RibbonResponseItem
                // Here the ribbon is stored on itemView itself, which is the view given to the
                // title's click action in LiveTvHolder's init.
                holder.itemView.tag = item
                if (item != null) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title_livetv)?.text = item.name
                    val liveTvAdapter = holder.ribbonAdapter
                    // The items are copied into a new list before they are loaded into the
                    // adapter, so clearing the adapter's list does not empty the ribbon's own
                    // list.
                    val ribbonList = ArrayList(item.items)
                    liveTvAdapter.ribbonItems.clear()
                    liveTvAdapter.ribbonItems.addAll(ribbonList)
                    liveTvAdapter.notifyDataSetChanged()
                    if (item.properties?.isViewAll == 1) {
                        holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_more)?.show()
                    } else {
                        holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_more)?.gone()
                    }
                }
                // clearOnScrollListeners drops every scroll listener on this list, so a recycled
                // holder does not keep firing listeners tied to an earlier section.
                holder.itemView.findViewById<TouchyRecyclerView>(R.id.rv_live_tv)
                    ?.apply { clearOnScrollListeners() }
                    ?.addOnScrollListener(LoadMoreScrollListener2(section, this, holder.layoutManager))
            }

            is ItemListHolder -> {
                val section = sections[position]
                // The title comes from the section's name, not the ribbon's name, and the arrow is
                // always hidden for this layout.
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = section.name
                holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)?.gone()
                val sectionData = section.data
                if (sectionData is RibbonResponseItem) {
                    // The adapter contents are replaced only when the ribbon has items. Null or
                    // empty item lists skip this step.
                    if (!sectionData.items.isNullOrEmpty()) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.tag = sectionData
                        val titleItemAdapter = holder.ribbonAdapter
                        titleItemAdapter.items.clear()
                        titleItemAdapter.items.addAll(sectionData.items)
                        titleItemAdapter.notifyDataSetChanged()
                    }
                }
                holder.itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)
                    ?.apply { clearOnScrollListeners() }
                    ?.addOnScrollListener(ItemListLoadMoreListener(section, this, holder.layoutManager))
            }

            is PlainListHolder -> {
                val section = sections[position]
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = section.name
                holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)?.gone()
                val sectionData = section.data
                if (sectionData is RibbonResponseItem) {
                    if (sectionData.items.isNotEmpty()) {
                        // A fresh ArrayList is handed to replaceItems, so the adapter and the
                        // ribbon do not share one list object.
                        holder.ribbonAdapter.replaceItems(ArrayList(sectionData.items))
                    }
                }
                holder.itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)
                    ?.apply { clearOnScrollListeners() }
                    ?.addOnScrollListener(RibbonLoadMoreListener(section, this, holder.layoutManager))
            }

            is ShelfHolder -> if (data is RibbonResponseItem) {
                val section = sections[position]
                val item = section.data as? RibbonResponseItem
                // A new ComingSoonRibbonAdapter is built and set on the list at every bind, so
                // ribbonAdapter stays null until this holder is first bound.
                holder.ribbonAdapter = ComingSoonRibbonAdapter(TrackItemViewAction(holder, this), SubscribeAction(holder, this))
                holder.itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.adapter = holder.ribbonAdapter
                holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)
                    ?.setOnDebouncedClickListener(action = OpenRibbonAction(this, data))
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.tag = item
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = item?.name
                item?.items?.let { ribbonList ->
                    holder.ribbonAdapter?.let { shelfAdapter ->
                        shelfAdapter.items.clear()
                        shelfAdapter.items.addAll(ribbonList)
                        shelfAdapter.notifyDataSetChanged()
                    }
                }
                holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)?.gone()
                holder.itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)
                    ?.apply { clearOnScrollListeners() }
                    ?.addOnScrollListener(ShelfLoadMoreListener(section, this, holder.layoutManager))
            }

            is MasterBannerViewHolder -> if (data is BannerReponse) {
                // page holds the banner index to return to. Zero means the banner starts on the
                // first item.
                val previousPosition = sections[position].page
                // The first banner is bound at once, and data[0] is read without a size check, so
                // the banner list must hold at least one item.
                val firstItem = data[0]
                holder.bindBanner(firstItem, data, 0)
                holder.itemView.findViewById<LoopingViewPager>(R.id.vpPager)?.adapter?.notifyDataSetChanged()
                val itemContext = holder.itemView.context
                // Each bind creates a new pager adapter, fills its list with a copy of the
                // banners, and sets AutoScrollPauseToggle as its page-change callback.
                val bannerAdapter = BannerPagerAdapter(itemContext, holder.actionDispatcher)
                holder.bannerAdapter = bannerAdapter
                bannerAdapter.mRes.clear()
                bannerAdapter.mRes.addAll(data)
                bannerAdapter.notifyDataSetChanged()
                holder.bannerAdapter?.onPageChanged = AutoScrollPauseToggle(holder)
                holder.itemView.findViewById<LoopingViewPager>(R.id.vpPager)?.let { pager ->
                    pager.offscreenPageLimit = data.size
                    pager.adapter = holder.bannerAdapter
                    pager.clipToPadding = false
                    pager.setScrollDurationFactor(2.0)
                    // Only phones get the 40dp top margin. Tablets keep the margin from the
                    // layout.
                    if (!holder.isTablet()) {
                        val params = holder.itemView.findViewById<LoopingViewPager>(R.id.vpPager)
                            .layoutParams as ConstraintLayout.LayoutParams
                        params.topMargin = holder.itemView.context.dpToPx(40f).toInt()
                        pager.layoutParams = params
                    }
                    // Horizontal padding shows the side pages around the centred one. On a phone
                    // both paddings are 70dp. On a tablet the sides become 180dp while the top and
                    // bottom stay 70dp.
                    val verticalPadding = holder.itemView.context.dpToPx(70f).toInt()
                    val horizontalPadding = if (holder.isTablet()) {
                        holder.itemView.context.dpToPx(180f).toInt()
                    } else {
                        verticalPadding
                    }
                    pager.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    pager.setPageTransformer(false, holder.pageTransformer)
                    holder.itemView.findViewById<LoopingViewPager>(R.id.vpPager)?.let { scrollPager ->
                        bannerScrollers[holder]?.setRunning(false)
                        // The interval is in milliseconds, the same unit CarouselHolder gets from
                        // seconds × 1000, so the banner advances every 5 seconds. The pager's
                        // view-tree lifecycle is passed in and may be null.
                        val autoScroller = AutoScroller(
                            scrollPager,
                            scrollPager.findViewTreeLifecycleOwner()?.lifecycle,
                            5000
                        )
                        holder.autoScroller = autoScroller
                        bannerScrollers[holder] = autoScroller
                        autoScroller.setRunning(true)
                    }
                    // Resetting lastPosition starts the page listener's tracking over for this new
                    // banner data.
                    holder.lastPosition = null
                    // Without this removal, each rebind would stack another listener on the same
                    // pager, and a single page change would fire all of them.
                    bannerPageListeners[holder]?.let { pager.removeOnPageChangeListener(it) }
                    val pageListener = BannerPageChangeListener(holder, data)
                    bannerPageListeners[holder] = pageListener
                    pager.addOnPageChangeListener(pageListener)
                    pager.onPageScrolledCallBack = ReloadAdsAction(data, holder, firstItem)
                }
                // Example: page 3 with 5 banners jumps the pager to index 3 and binds data[3]. A
                // page that is not below the adapter count, or a missing pager (count 0), leaves
                // the pager on the first banner.
                if (previousPosition != 0) {
                    val count = holder.itemView.findViewById<LoopingViewPager>(R.id.vpPager)?.adapter?.count ?: 0
                    if (previousPosition < count) {
                        holder.itemView.findViewById<LoopingViewPager>(R.id.vpPager)
                            ?.setCurrentItem(previousPosition, true)
                        holder.bindBanner(data[previousPosition], data, previousPosition)
                    }
                }
            }

            is CarouselHolder -> if (data is RibbonResponseItem) {
                // Empty or null item lists skip the whole carousel setup, so a recycled holder
                // keeps its earlier pager contents.
                if (!data.items.isNullOrEmpty()) {
                    val itemContext = holder.itemView.context
                    val pagerAdapter = PromotionBannerPagerAdapter(itemContext, data.items, tracker, data)
                    val autoScrollSeconds = data.duration_trans
                    holder.itemView.findViewById<LoopingViewPager>(R.id.vpPager)?.adapter = pagerAdapter
                    // The dots and auto-scroll are used only when there is more than one page. A
                    // single page hides the indicator and does not start a scroller.
                    if (data.items.size > 1) {
                        holder.itemView.findViewById<CircleIndicator>(R.id.dots_indicator)?.show()
                        holder.itemView.findViewById<CircleIndicator>(R.id.dots_indicator)
                            ?.setViewPager(holder.itemView.findViewById<LoopingViewPager>(R.id.vpPager))
                        // duration_trans is in seconds. A null, zero or negative value falls back
                        // to 5, so 3 gives a 3000 ms interval and 0 gives 5000 ms.
                        if (autoScrollSeconds != null && autoScrollSeconds > 0) {
                            holder.startAutoScroll(autoScrollSeconds)
                        } else {
                            holder.startAutoScroll(5)
                        }
                    } else {
                        holder.itemView.findViewById<CircleIndicator>(R.id.dots_indicator)?.gone()
                    }
                }
            }

            is RankingHolder -> if (data is RibbonResponseItem) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.tag = data
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text =
                    holder.itemView.context.getString(R.string.dorvivio_top_ten)
                holder.itemView.findViewById<AppCompatImageButton>(R.id.ivRight)?.gone()
                // take(10) caps the ranking at the first ten items. A shorter list is used as it
                // is.
                val topItems: ArrayList<DetailsItem>? = ArrayList(data.items.take(10))
                if (topItems != null) {
                    val rankingAdapter = holder.ribbonAdapter
                    rankingAdapter.mRibbonResponse.clear()
                    rankingAdapter.mRibbonResponse.addAll(topItems)
                    rankingAdapter.notifyDataSetChanged()
                }
            }

            is OriginalHolder -> if (data is RibbonResponseItem) {
                val section = sections[position]
                val item = section.data as? RibbonResponseItem
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.tag = item
                // This ribbon uses a fixed string resource as its title instead of the ribbon's
                // name.
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                    holder.itemView.context.getString(R.string.dorvivio_original)
                holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)?.gone()
                item?.items?.let { ribbonList ->
                    val originalAdapter = holder.ribbonAdapter
                    originalAdapter.items.clear()
                    originalAdapter.items.addAll(ribbonList)
                    originalAdapter.notifyDataSetChanged()
                }
                holder.itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)
                    ?.apply { clearOnScrollListeners() }
                    ?.addOnScrollListener(RibbonLoadMoreTrigger(section, this, holder.layoutManager))
            }

            is EpgHolder -> if (data is RibbonResponseItem) {
                val section = sections[position]
                val item = section.data as? RibbonResponseItem
                // The ribbon is stored on the "more" label, which is also the view whose click
                // action is set in EpgHolder's init.
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_more_epg)?.tag = item
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_more_epg)?.text = item?.name
                item?.items?.let { ribbonList ->
                    val epgAdapter = holder.ribbonAdapter
                    epgAdapter.items.clear()
                    epgAdapter.items.addAll(ribbonList)
                    epgAdapter.notifyDataSetChanged()
                }
                if (item?.properties?.isViewAll == 1) {
                    holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right_epg)?.show()
                } else {
                    holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right_epg)?.gone()
                }
                holder.itemView.findViewById<TouchyRecyclerView>(R.id.rv_epg)
                    ?.apply { clearOnScrollListeners() }
                    ?.addOnScrollListener(RibbonPagingListener(section, this, holder.layoutManager))
            }

            is CardListHolder -> if (data is RibbonResponseItem) {
                val section = sections[position]
                val item = section.data as? RibbonResponseItem
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.tag = item
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = item?.name
                // Same rule as RibbonHolder: title and arrow both open the ribbon only when
                // isViewAll is 1. Otherwise the arrow is hidden and the title click is cleared.
                if (item?.properties?.isViewAll == 1) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)
                        ?.setOnDebouncedClickListener(action = OpenRibbonViewAction(this, item))
                    holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)
                        ?.setOnDebouncedClickListener(action = OpenRibbonViewActionAlt(this, item))
                    holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)?.show()
                } else {
                    holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)?.gone()
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.apply {
                        setOnClickListener(null)
                        isClickable = false
                    }
                }
                item?.items?.let { ribbonList ->
                    val cardAdapter = holder.ribbonAdapter
                    cardAdapter.items.clear()
                    cardAdapter.items.addAll(ribbonList)
                    cardAdapter.notifyDataSetChanged()
                }
                holder.itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)
                    ?.apply { clearOnScrollListeners() }
                    ?.addOnScrollListener(SectionLoadMoreListener(section, this, holder.layoutManager))
            }

            is RibbonDetailsViewHolder -> if (data is RibbonResponseItem) {
                // Only the first item of the ribbon is promoted. An empty or null item list leaves
                // the holder untouched.
                if (!data.items.isNullOrEmpty()) {
                    val firstItem = data.items[0]
                    holder.itemView.findViewById<ConstraintLayout>(R.id.ribbon_promote_app)?.tag = data
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = data.name
                    // The button text changes only for a TVOD item that is not purchased.
                    // tvod_benefit_type 1 gets the rent text. Any other value gets the
                    // rent-all-episodes text with its icon placed at the start. Both texts include
                    // the formatted price.
                    if (PopupFormatter.isTvodItem(firstItem) && !PopupFormatter.isPurchased(firstItem)) {
                        if (firstItem.tvod?.tvod_benefit_type == 1) {
                            holder.itemView.findViewById<MaterialButton>(R.id.btnPlayNow)?.text =
                                holder.itemView.context.getString(
                                    R.string.tvod_btn_rent,
                                    firstItem.tvod?.price?.formatCurrency()
                                )
                        } else {
                            holder.itemView.findViewById<MaterialButton>(R.id.btnPlayNow)?.text =
                                holder.itemView.context.getString(
                                    R.string.tvod_btn_rent_all_epg,
                                    firstItem.tvod?.price?.formatCurrency()
                                )
                            holder.itemView.findViewById<MaterialButton>(R.id.btnPlayNow)?.iconGravity =
                                MaterialButton.ICON_GRAVITY_START
                        }
                    }
                    // Playback prefers the main URL and falls back to the backup URL.
                    val link = firstItem.linkPlay?.mainUrl ?: firstItem.linkPlay?.backupUrl ?: ""
                    // The playback callback is stored on the ribbon data object itself, so it
                    // stays attached to the data, not to the holder.
                    data._listener = PromoteVideoPlaybackCallback(holder, data, firstItem, link)
                    // The v4 thumbnail URL is passed through replaceJpgWithWebp before Glide loads
                    // it into the artwork view.
                    val artworkUrl = UiUtils.replaceJpgWithWebp(firstItem.images.thumbnail_v4)
                    Glide.with(holder.itemView.context).load(artworkUrl)
                        .into(holder.itemView.findViewById<ImageView>(R.id.exo_artwork))
                    holder.itemView.findViewById<ImageView>(R.id.ic_volume)
                        ?.setOnClickListener(SwitchClickListener(holder, data))
                    val itemView = holder.itemView
                    // fetchTips runs on the IO scheduler with the result delivered on the main
                    // thread. WatchLaterStatusUpdater receives it together with the item and the
                    // captured itemView.
                    ApiClient2.create(DorviVioApi::class.java)
                        .fetchTips(contentId = firstItem.id)
                        .applyIoMainSchedulers()
                        .subscribeWithResult(WatchLaterStatusUpdater(firstItem, itemView))
                    holder.itemView.findViewById<CustomExoPlayerView>(R.id.vodPlayerView)?.videoSurfaceView
                        ?.setOnDebouncedClickListener(action = ViewItemAction(holder, data))
                    holder.itemView.findViewById<TextViewPromoteAddWatchLater>(R.id.btnAddToList)
                        ?.setOnDebouncedClickListener(action = WatchLaterToggleAction(holder, firstItem))
                    holder.itemView.findViewById<MaterialButton>(R.id.btnPlayNow)
                        ?.setOnDebouncedClickListener(action = PlayOrRentAction(firstItem, holder, data))
                }
            }

            is ListHolder -> if (data is RibbonResponseItem) {
                val section = sections[position]
                val item = section.data as? RibbonResponseItem
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.tag = item
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = item?.name
                // This adapter gets only the items, without the ribbon id that RibbonHolder
                // passes.
                holder.ribbonAdapter.setItems(item?.items)
                holder.itemView.findViewById<AppCompatImageButton>(R.id.iv_right)?.gone()
                holder.itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)
                    ?.apply { clearOnScrollListeners() }
                    ?.addOnScrollListener(LoadMoreScrollListener(section, this, holder.layoutManager))
            }

            is ZalteVanLayoutHolder -> Unit

            is InPageAdsHolder -> {
                val section = sections[position]
                // A new lookup of the out-stream ads object on every bind. resolveAdConfig is
                // called before the loader is registered.
                val ads = provider.getOutStreamAds()
                val itemContext = holder.itemView.context
                val container = holder.itemView.findViewById<FrameLayout>(R.id.adView_container)
                val closeButton = holder.itemView.findViewById<AppCompatImageButton>(R.id.ibCloseInPage)
                // The error action receives this adapter and the section, so a failed ad can take
                // its own section out of the list.
                val onError = SectionRemoveAction(this, section)
                ads.resolveAdConfig()
                if (closeButton is AppCompatImageButton) {
                    closeButton.setOnDebouncedClickListener(action = AdViewHideAction(container, closeButton))
                }
                // A new global-layout listener is registered on each bind, so loading starts once
                // the container has been laid out.
                container?.viewTreeObserver?.addOnGlobalLayoutListener(
                    OutStreamAdPositionLoader(ads, "INPAGE_HOME", itemContext, container, closeButton, onError)
                )
            }

            is PromotionAdsHolder -> holder.loadAds()

            is NativeAdViewHolder -> holder.bind(sections[position])

            is RepayBannerViewHolder -> if (data is PaymentConversion) {
                holder.bind(data)
            }

            is FirstPayBannerViewHolder -> if (data is TriggerObj) {
                holder.bind(data)
            }

            is UntitledRibbonHolder -> if (data is RibbonResponseItem) {
                holder.bind(sections[position])
            }

            is AlwaysOnHolder -> holder.bind(sections[position])
        }

        // restores the horizontal scroll position saved in onViewRecycled
        val section = sections[position]
        // Restoring happens only when the section has finished loading, because a state applied to
        // a list that is not yet filled would not find its items.
        val state = listStateRestorationMap[section.id]
        if (state != null && section.state == LoadState.LOADED && holder is RibbonViewHolder) {
            // Posting delays the restore until after the current layout pass, when the inner list
            // has its items.
            holder.itemView.post { holder.layoutManager.onRestoreInstanceState(state) }
            // Removing the entry makes each saved state apply once. A later scroll is saved again
            // on the next recycle.
            listStateRestorationMap.remove(section.id)
        }
    }

    /**
     * Each code from getItemViewType picks a holder and its layout. Codes without a case here,
     * such as 0, 1, 111 and 113, all create a RibbonHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // main_home_item is inflated before the code is checked, and the generic ribbon holders
        // are built on that view. Other cases inflate their own layout.
        val inflatedView = inflater.inflate(R.layout.main_home_item, parent, false)
        return when (viewType) {
            15 -> UntitledRibbonHolder(inflatedView)
            100 -> ItemListHolder(inflatedView)
            102 -> InPageAdsHolder(inflater.inflate(R.layout.inpage_ads_framelayout, parent, false))
            104 -> {
                val view = inflater.inflate(R.layout.sd_framelayout, parent, false)
                // lifecycleOwner must be set before a section with code 104 is first shown, or the
                // !! throws a NullPointerException.
                ZalteVanLayoutHolder(view, tracker, lifecycleOwner!!, viewModelStoreOwner)
            }
            200 -> PlainListHolder(inflatedView)
            300 -> {
                val view = inflater.inflate(R.layout.master_banner_layout, parent, false)
                // The large-screen flag is read from the adapter's context once per holder. This
                // is what isTablet reports during bind.
                MasterBannerViewHolder(tracker, view, userGroup, DisplayUtils.isLargeScreen(context))
            }
            600 -> CarouselHolder(inflater.inflate(R.layout.promotion_function_layout, parent, false))
            2023 -> AlwaysOnHolder(inflater.inflate(R.layout.layout_alway_on_touch_trigger, parent, false))
            106 -> {
                val view = inflater.inflate(R.layout.sport_framelayout, parent, false)
                // This case also needs fragmentManager to be non-null. wPair's two values may be
                // null and are passed as they are.
                SportViewHolder(
                    view,
                    tracker,
                    lifecycleOwner!!,
                    viewModelStoreOwner,
                    fragmentManager!!,
                    wPair?.first,
                    wPair?.second
                )
            }
            107 -> BindAccountHolder(inflater.inflate(R.layout.item_bind_account, parent, false))
            109 -> NativeAdViewHolder(inflater.inflate(R.layout.ribbon_banner_ads_framelayout, parent, false))
            110 -> PromotionAdsHolder(inflater.inflate(R.layout.promotion_ads_framelayout, parent, false))
            11001 -> RepayBannerViewHolder(tracker, inflater.inflate(R.layout.item_repay_banner, parent, false))
            11002 -> FirstPayBannerViewHolder(
                tracker,
                inflater.inflate(R.layout.item_first_pay_banner, parent, false)
            )
            4 -> LiveTvHolder(inflater.inflate(R.layout.live_tv_item, parent, false))
            5 -> CardListHolder(inflatedView)
            6 -> EpgHolder(inflater.inflate(R.layout.home_epg_item, parent, false))
            7 -> ListHolder(inflatedView)
            8 -> ShelfHolder(inflatedView)
            10 -> OriginalHolder(inflatedView)
            11 -> RankingHolder(inflater.inflate(R.layout.ranking_ribbon_home_item, parent, false))
            12 -> {
                val view = inflater.inflate(R.layout.item_ribbon_promote_app, parent, false)
                // The nulls fill constructor arguments this adapter does not supply. scrollRatio
                // is passed as it is when the holder is created.
                RibbonDetailsViewHolder(
                    view,
                    tracker,
                    onItemClick,
                    onRibbonClick,
                    null,
                    progressSaver,
                    null,
                    scrollRatio,
                    null,
                    null,
                    provider,
                    null
                )
            }
            else -> RibbonHolder(inflatedView)
        }
    }

    /**
     * Clears the reference only, so an adapter that is later attached to another list gets a new
     * reference in onAttachedToRecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        weakRef.clear()
    }

    /**
     * The sport layout is built only while the holder is on screen. The empty-container check
     * stops a second layout from being added if attach is called again without a detach.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is SportViewHolder) {
            val container = holder.itemView.findViewById<FrameLayout>(R.id.frSport)
            if (container != null && container.childCount == 0) {
                val itemContext = holder.itemView.context
                holder.sportLayout = SportLayout(
                    itemContext,
                    holder.actionDispatcher,
                    holder.lifecycleOwner,
                    holder.vmOwner,
                    holder.childFragmentManager,
                    holder.startOffset,
                    holder.endOffset
                )
                holder.itemView.findViewById<FrameLayout>(R.id.frSport)?.addView(holder.sportLayout)
            }
        }
    }

    /**
     * Detaching drops the layout and the reference, so the next attach builds a new SportLayout
     * with the holder's current values.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is SportViewHolder) {
            holder.itemView.findViewById<FrameLayout>(R.id.frSport)?.removeView(holder.sportLayout)
            holder.sportLayout = null
        }
    }

    /**
     * Saving here, before the holder is reused for another position, is what makes the restore in
     * onBindViewHolder possible.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        saveScrollState(holder)
    }

    /**
     * Default holder for plain ribbons and for every code without its own case. It adds a gesture
     * detector that decides whether its horizontal list or the outer list handles a drag.
     */
    inner class RibbonHolder(itemView: View) : RibbonViewHolder(itemView) {
        var loadMoreListener: RecyclerView.OnScrollListener? = null
        /**
         * true is passed here, while ListHolder passes false for the same adapter type.
         */
        val ribbonAdapter: ContentRibbonAdapter =
            ContentRibbonAdapter(
                RegisterClickListener(itemView, this@HomeSectionAdapter),
                true,
                provider,
                configProvider
            )

        init {
            // The detector is fed through an item-touch listener, so it sees touches on the inner
            // list without consuming them.
            val detector = GestureDetector(itemView.context, HorizontalScrollGestureListener())
            val touchListener = RecyclerTouchListener(detector)
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.addOnItemTouchListener(touchListener)
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.let { rv ->
                ribbonAdapter.stateRestorationPolicy =
                    RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
                rv.adapter = ribbonAdapter
            }
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.layoutManager =
                this.layoutManager
        }

        /**
         * Works on the inner list's grandparent, allowing or blocking its interception of touches
         * according to the main direction of the drag.
         */
        inner class HorizontalScrollGestureListener : GestureDetector.SimpleOnGestureListener() {

            /**
             * Compared with the raw per-event distanceY, so the unit is pixels.
             */
            private val threshold = 10

            /**
             * Each new gesture first lets the grandparent intercept again, undoing any block left
             * from the previous gesture.
             */
            override fun onDown(e: MotionEvent): Boolean {
                itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.parent?.parent?.requestDisallowInterceptTouchEvent(
                    false
                )
                return super.onDown(e)
            }

            override fun onScroll(
                e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float
            ): Boolean {
                val absDistanceX = Math.abs(distanceX)
                val absDistanceY = Math.abs(distanceY)

                // Example: distanceX 12, distanceY 4 blocks interception so the ribbon scrolls
                // sideways. distanceX 2, distanceY 15 lets the outer list take over. distanceX 2,
                // distanceY 6 stays below the threshold and leaves the current setting unchanged.
                if (absDistanceX > absDistanceY) {
                    // User is scrolling horizontally
                    itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.parent?.parent?.requestDisallowInterceptTouchEvent(
                        true
                    )
                } else {
                    // User is scrolling vertically
                    if (absDistanceY > threshold) {
                        itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.parent?.parent?.requestDisallowInterceptTouchEvent(
                            false
                        )
                    }
                }

                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        }
    }

    /**
     * The adapter stays null until onBindViewHolder creates it. init sets only the layout manager.
     */
    inner class ShelfHolder(itemView: View) : RibbonViewHolder(itemView) {
        var ribbonAdapter: ComingSoonRibbonAdapter? = null

        init {
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.layoutManager =
                this.layoutManager
        }
    }

    inner class ItemListHolder(itemView: View) : RibbonViewHolder(itemView) {
        /**
         * Three click actions are passed in: play or rent, item view, and item more.
         */
        val ribbonAdapter: DetailsRibbonAdapter =
            DetailsRibbonAdapter(
                PlayOrRentClickAction(itemView, this@HomeSectionAdapter),
                ItemViewClickAction(itemView, this@HomeSectionAdapter),
                ItemMoreClickAction(this@HomeSectionAdapter),
                userGroup,
                configProvider
            )

        init {
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.adapter = ribbonAdapter
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.layoutManager =
                this.layoutManager
        }
    }

    inner class PlainListHolder(itemView: View) : RibbonViewHolder(itemView) {
        /**
         * Items are loaded only through replaceItems in onBindViewHolder.
         */
        val ribbonAdapter: PreviewRibbonAdapter = PreviewRibbonAdapter(
            IndexedItemViewAction(itemView, this@HomeSectionAdapter),
            configProvider
        )

        init {
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.adapter = ribbonAdapter
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.layoutManager =
                this.layoutManager
        }
    }

    inner class LiveTvHolder(itemView: View) : RibbonViewHolder(itemView) {
        val ribbonAdapter: LiveTvRibbonAdapter = LiveTvRibbonAdapter(
            ItemPlayViewAction(this@HomeSectionAdapter), configProvider
        )

        init {
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_live_tv)?.adapter = ribbonAdapter
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_live_tv)?.layoutManager =
                this.layoutManager
            // The title's click action receives itemView, on which onBindViewHolder stores the
            // ribbon as the tag.
            itemView.findViewById<AppCompatTextView>(R.id.tv_title_livetv)
                ?.setOnDebouncedClickListener(action = ViewTagClickAction(itemView, this@HomeSectionAdapter))
        }
    }

    /**
     * Not a RibbonViewHolder, so no horizontal scroll state is saved or restored for the carousel.
     */
    inner class CarouselHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var autoScroller: AutoScroller? = null

        /**
         * Converts seconds to milliseconds, for example 4 to 4000. The old scroller is stopped
         * first so a rebind never leaves two running. A missing pager does nothing.
         */
        fun startAutoScroll(timeOnSecond: Int) {
            val vpPager = itemView.findViewById<LoopingViewPager>(R.id.vpPager)
            if (vpPager != null) {
                autoScroller?.setRunning(false)
                val scroller =
                    AutoScroller(vpPager, vpPager.findViewTreeLifecycleOwner()?.lifecycle, timeOnSecond * 1000L)
                autoScroller = scroller
                scroller.setRunning(true)
            }
        }
    }

    inner class RankingHolder(itemView: View) : RibbonViewHolder(itemView) {
        /**
         * The click action receives itemView, whose title view carries the ribbon in its tag after
         * a bind.
         */
        val ribbonAdapter: RankingAdapter =
            RankingAdapter(TvTitleViewAction(itemView, this@HomeSectionAdapter), configProvider)

        init {
            itemView.findViewById<TouchyRecyclerView>(R.id.rvItem)?.adapter = ribbonAdapter
            itemView.findViewById<TouchyRecyclerView>(R.id.rvItem)?.layoutManager =
                this.layoutManager
        }
    }

    inner class OriginalHolder(itemView: View) : RibbonViewHolder(itemView) {
        val ribbonAdapter: PosterRibbonAdapter =
            PosterRibbonAdapter(
                TitleViewAction(itemView, this@HomeSectionAdapter), configProvider
            )

        init {
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.adapter = ribbonAdapter
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.layoutManager =
                this.layoutManager
        }
    }

    inner class EpgHolder(itemView: View) : RibbonViewHolder(itemView) {
        /**
         * The "more" label's click action is set once here. Bind only changes its text and tag.
         */
        val ribbonAdapter: EpgAdapter = EpgAdapter(ItemDetailViewAction(this@HomeSectionAdapter), configProvider)

        init {
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_epg)?.adapter = ribbonAdapter
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_epg)?.layoutManager =
                this.layoutManager
            itemView.findViewById<AppCompatTextView>(R.id.tv_more_epg)
                ?.setOnDebouncedClickListener(action = MoreEpgClickAction(itemView, this@HomeSectionAdapter))
        }
    }

    inner class CardListHolder(itemView: View) : RibbonViewHolder(itemView) {
        val ribbonAdapter: LiveStreamRibbonAdapter = LiveStreamRibbonAdapter(
            TitleViewAction(itemView, this@HomeSectionAdapter),
            configProvider
        )

        init {
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.adapter = ribbonAdapter
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.layoutManager =
                this.layoutManager
        }
    }

    inner class ListHolder(itemView: View) : RibbonViewHolder(itemView) {
        /**
         * Built the same way as RibbonHolder's adapter but with false, a different click listener,
         * and no gesture handling.
         */
        val ribbonAdapter = ContentRibbonAdapter(
            TitleItemClickListener(itemView, this@HomeSectionAdapter),
            false,
            provider,
            configProvider
        )

        init {
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.let { rv ->
                ribbonAdapter.stateRestorationPolicy =
                    RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
                rv.adapter = ribbonAdapter
            }
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.layoutManager =
                this.layoutManager
        }
    }

    /**
     * No views are held here. Every InPageAdsHolder bind looks up the container and close button
     * by id.
     */
    inner class InPageAdsHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The views inflated below are kept by the holder and also stored on the adapter, where each
     * new PromotionAdsHolder replaces them. loadAds uses the holder's own views.
     */
    inner class PromotionAdsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both ad views are inflated from the adapter's context with no parent. They are added to
         * a container only when an ad loads.
         */
        private val promotionAdView: NativeAdView = LayoutInflater.from(context)
            .inflate(R.layout.native_ads_promotion, null, false) as NativeAdView
        private val promotionAdViewVallaVik: View = LayoutInflater.from(context)
            .inflate(R.layout.native_ads_promotion_vallavik, null, false)

        init {
            adViewPromotion = promotionAdView
            adViewPromotionVallaVik = promotionAdViewVallaVik
        }

        @SuppressLint("CheckResult")
        fun loadAds() {
            val ads = provider.getOutStreamAds()
            val itemContext = itemView.context
            val adView = promotionAdView
            val adViewVallaVik = promotionAdViewVallaVik
            val container = itemView.findViewById<FrameLayout>(R.id.adView_container)
            ads.resolveAdConfig()
            // id_promoted_ribbon chooses the ad path. A null id loads nothing, and the container
            // keeps whatever it held.
            val adUnitId = ads.config?.id_promoted_ribbon
            if (ads.config?.id_promoted_ribbon != null) {
                if (adUnitId != null && adUnitId.startsWith("vallavik://")) {
                    // The text after the prefix must be a whole number. Anything else makes toInt
                    // throw NumberFormatException.
                    val vallaVikUnitId = adUnitId.removePrefix("vallavik://").toInt()
                    val loader = NativeAdLoader.Builder(itemContext, vallaVikUnitId)
                        .forNativeAd(OutStreamPromoBinder(container, adViewVallaVik, ads)).build()
                    loader.loadAd(AdRequest.Builder().build())
                    loader.adListener = PromotionAdListener()
                } else {
                    ads.config?.id_promoted_ribbon?.let { googleUnitId ->
                        val builder = AdLoader.Builder(itemContext, googleUnitId)
                        // Ads bound on this path go into the holder's own NativeAdView.
                        // AdViewAttachListener receives that view and the container.
                        builder.forNativeAd(NativeMediaAdBinder(null, adView, ads, 1))
                        val loader = builder.withAdListener(AdViewAttachListener(adView, container)).build()
                        loader.loadAd(AdManagerAdRequest.Builder().build())
                    }
                }
            }
        }
    }

    inner class AlwaysOnHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // 8dp is converted to pixels once. It pads the outer layout at the bottom and the
            // inner banner at the top.
            val margin8 = itemView.context.dpToPx(8f).toInt()
            itemView.findViewById<ConstraintLayout>(R.id.layoutParentPaymentBanner)?.setPadding(0, 0, 0, margin8)
            itemView.findViewById<ConstraintLayout>(R.id.clPaymentBanner)?.setPadding(0, margin8, 0, 0)
        }

        @SuppressLint("CheckResult")
        fun bind(section: SectionWrapper) {
            // The image is loaded only for DataAlwaysOn data. The click handlers below are set for
            // any section.
            if (section.data is DataAlwaysOn) {
                Glide.with(itemView.context)
                    .load((section.data as? DataAlwaysOn)?.image)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_always_trigger))
            }

            itemView.findViewById<AppCompatImageView>(R.id.iv_always_trigger)
                ?.setOnDebouncedClickListener(action = AlwaysOnMenuNavigateAction(this@HomeSectionAdapter, section))

            // The close button receives the adapter and this section, so dismissing can remove the
            // section from the list.
            itemView.findViewById<AppCompatImageButton>(R.id.ic_close_always_trigger)
                ?.setOnDebouncedClickListener(action = AlwaysOnRemoveAction(this@HomeSectionAdapter, section))
        }
    }

    /**
     * All content is set up once in init, with no bind step. A recycled holder therefore shows the
     * config and login state from when it was created.
     */
    inner class BindAccountHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The remote config value is JSON. A missing value or a Gson parse error both leave
            // config null.
            val json = RemoteConfigHolder.getInstance()?.getString("key_bind_account")
            val config: ConfigBindAccount? = if (json != null) {
                try {
                    Gson().fromJson(json, ConfigBindAccount::class.java)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            // Logged-in users see the VIP banner variant and all other users see the non-VIP one.
            // A missing variant collapses the banner by setting its height to 0.
            val bannerResult: Any? = if (config == null) {
                null
            } else if (provider.getPreferenceStorage().isLoggedIn()) {
                config.bind_account_banner_update_phone_vip?.let { banner ->
                    itemView.findViewById<AppCompatButton>(R.id.btn_bind_account_ignore)?.text = banner.second_button
                    itemView.findViewById<AppCompatButton>(R.id.btn_bind_account_accept)?.text = banner.primary_button
                    itemView.findViewById<TextView>(R.id.bind_account_des)?.text =
                        HtmlCompat.fromHtml(banner.desc, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    Glide.with(itemView.context).load(banner.img)
                        .into(itemView.findViewById<ImageView>(R.id.im_bind_account))
                } ?: run {
                    itemView.findViewById<RelativeLayout>(R.id.bg_bind_acc)?.layoutParams?.height = 0
                }
            } else {
                config.bind_account_banner_update_phone_non_vip?.let { banner ->
                    itemView.findViewById<AppCompatButton>(R.id.btn_bind_account_ignore)?.text = banner.second_button
                    itemView.findViewById<AppCompatButton>(R.id.btn_bind_account_accept)?.text = banner.primary_button
                    itemView.findViewById<TextView>(R.id.bind_account_des)?.text =
                        HtmlCompat.fromHtml(banner.desc, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    Glide.with(itemView.context).load(banner.img)
                        .into(itemView.findViewById<ImageView>(R.id.im_bind_account))
                } ?: run {
                    itemView.findViewById<RelativeLayout>(R.id.bg_bind_acc)?.layoutParams?.height = 0
                }
            }
            // bannerResult is null only when config is null, because each variant branch returns a
            // value. Without a config, the banner is collapsed the same way.
            if (bannerResult == null) {
                itemView.findViewById<RelativeLayout>(R.id.bg_bind_acc)?.layoutParams?.height = 0
            }
            // The ignore button is shown only to a logged-in user whose bindingAccountTime is not
            // 0. In every other case it is hidden.
            if (provider.getPreferenceStorage().isLoggedIn()) {
                if (provider.getPreferenceStorage().bindingAccountTime == 0) {
                    itemView.findViewById<AppCompatButton>(R.id.btn_bind_account_ignore)?.gone()
                } else {
                    itemView.findViewById<AppCompatButton>(R.id.btn_bind_account_ignore)?.visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<AppCompatButton>(R.id.btn_bind_account_ignore)?.gone()
            }
            // Both buttons share one listener class. The second argument tells them apart: 0 for
            // ignore, 1 for accept.
            itemView.findViewById<AppCompatButton>(R.id.btn_bind_account_ignore)
                ?.setOnClickListener(BindAccountClickListener(this@HomeSectionAdapter, 0))
            itemView.findViewById<AppCompatButton>(R.id.btn_bind_account_accept)
                ?.setOnClickListener(BindAccountClickListener(this@HomeSectionAdapter, 1))
        }
    }

    /**
     * A ribbon with its title bar hidden. Binding is done by its own bind method instead of inside
     * onBindViewHolder.
     */
    inner class UntitledRibbonHolder(itemView: View) : RibbonViewHolder(itemView) {
        val ribbonAdapter: TouchPointAdapter = TouchPointAdapter(
            TouchPointPopupAction(this@HomeSectionAdapter),
            TouchPointTutorialAction(this@HomeSectionAdapter, itemView)
        )

        init {
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.let { rv ->
                ribbonAdapter.stateRestorationPolicy =
                    RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
                rv.adapter = ribbonAdapter
            }
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)?.layoutManager =
                this.layoutManager
            itemView.findViewById<FrameLayout>(R.id.rlTitle_main_home)?.gone()
        }

        fun bind(section: SectionWrapper) {
            // The ribbon is stored on itemView. A null or non-ribbon data value sets the tag to
            // null and leaves the items unchanged.
            val item = section.data as? RibbonResponseItem
            itemView.tag = item
            item?.items?.let { ribbonList ->
                ribbonAdapter.items.clear()
                ribbonAdapter.items.addAll(ribbonList)
                ribbonAdapter.notifyDataSetChanged()
            }
            // layoutManager here is the holder's own, passed to the scroll listener after the
            // list's old listeners are cleared.
            itemView.findViewById<TouchyRecyclerView>(R.id.rv_item)
                ?.apply { clearOnScrollListeners() }
                ?.addOnScrollListener(LoadMoreScrollListener2(section, this@HomeSectionAdapter, layoutManager))
        }
    }
}
