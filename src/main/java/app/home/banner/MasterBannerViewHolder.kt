/*
 * Binds one master-banner item into a RecyclerView row. It sizes the banner image and pager from
 * the screen's short side and loads a blurred image with Glide. It then shows or hides the action
 * button, add-to-list button, info button and sponsored views, and wires click handlers that send
 * named ActionWrapper events through actionDispatcher. bindBanner is the entry point: it stores a
 * tap behaviour in onClick, then calls bindWatchLater and showTvodLivstreamRemind, which rewrite
 * the action button label and can replace onClick. The action button's listener reads onClick only
 * when tapped, so the last assignment made during a bind decides what a tap does.
 */
package app.home.banner

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.action.ActionDispatcher
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.billing3.PopupFormatter
import app.util.dpToPx
import app.ribbon.BannerPagerAdapter
import app.timeunit.DateTimeUtils as DateUtils
import app.transformation.BackgroundTransformation
import jp.wasabeef.glide.transformations.BlurTransformation
import app.ui.fadeOut
import app.ui.hide as gone
import app.ui.fadeOut as hideWithAnim
import app.ui.setOnDebouncedClickListener as setOnSingleClickListener
import app.ui.fadeIn as showWithAnim
import app.ui.show as visible
import app.util2.formatCurrency
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_master_banner.view.*
import kotlinx.android.synthetic.main.view_text_add_list.view.animIconAdd
import kotlinx.android.synthetic.main.view_text_add_list.view.imgIconAdd
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.loopingviewpager.scroller.AutoScroller
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import kotlin.math.abs
import kotlin.math.max

/**
 * userGroup and global are fixed for the holder's life. They gate the info button and the global
 * premium labels and actions on every item this holder binds.
 */
class MasterBannerViewHolder(
    val actionDispatcher: ActionDispatcher,
    itemView: View,
    val userGroup: String,
    val global: Boolean
) : RecyclerView.ViewHolder(itemView) {
    var defaultHeight: Float = itemView.resources.getDimension(R.dimen.default_height_dont_touch_banner)
    var autoScroller: AutoScroller? = null
    var lastPosition: Int? = null

    var bannerAdapter: BannerPagerAdapter? = null
    /**
     * Starts as a no-op, so a tap on the action button before bindBanner has run does nothing. It
     * is reassigned on every bind, first by bindBanner and then possibly by
     * showTvodLivstreamRemind.
     */
    var onClick: () -> Unit = {

    }

    /**
     * Floor for the page scale in pageTransformer: a page one or more pages away from the centre
     * is drawn at 85% of its size.
     */
    val pressedScale: Float = 0.85f

    /**
     * Chosen once at construction: 1.05 when DisplayUtils reports a large screen, otherwise 1.09.
     */
    val focusScale: Float =
        if (isTablet()) 1.05f else 1.09f
    /**
     * A val with no initializer, so it must be assigned exactly once, which the init block does
     * from the pager width and side padding.
     */
    val itemScale: Float

    init {
        // The width is the full short side of the screen. On large screens the height equals the
        // width; otherwise the height uses integer arithmetic, so a width of 750 gives 750*538 =
        // 403500, then 403500/375 = 1076.
        val width = ScreenUtils.percentOfShortSide(100.0)
        val height = if (DisplayUtils.isLargeScreen(itemView.context))
            width
        else
            (width * 538) / 375
        // Assigning layoutParams back, rather than only mutating the object, makes the view pick
        // up the new size.
        itemView.imgMasterBanner.run {
            val param = layoutParams
            param.width = width
            param.height = height
            layoutParams = param
        }
        // The pager is resized only on large screens; on other screens it keeps the size from its
        // layout.
        if (DisplayUtils.isLargeScreen(itemView.context)) {
            itemView.vpPager.run {

                val params = layoutParams
                params.width = width
                params.height = height
                layoutParams = params
            }
        }
        // Side padding in dp before conversion: 300 on large screens, 140 otherwise.
        val itemPadding =
            if (isTablet()) 300f else 140f
        val pagerWidth: Float = ScreenUtils.percentOfShortSide(100.0).toFloat()
        val paddingItem = dpToPx(itemPadding, itemView.context)
        // For example, a pager width of 1080 and a padding of 420 after dpToPx give 1080 / 660 / 2
        // ≈ 0.818.
        itemScale = pagerWidth / (pagerWidth - paddingItem) / 2f
    }

    /**
     * position is the page's offset from the centre in page widths. At 0 the scale is 1.0, at ±0.5
     * it is 1 - 0.5*0.15 = 0.925, and at ±1 or beyond, max clamps it to 0.85.
     */
    var pageTransformer: ViewPager.PageTransformer =
        ViewPager.PageTransformer { page, position ->
            // Shrinks the side pages so the centred banner stands out
            val scale = max(pressedScale, 1f - abs(position) * (1f - pressedScale))
            page.scaleX = scale
            page.scaleY = scale
        }

    fun isTablet(): Boolean = DisplayUtils.isLargeScreen(itemView.context)
    /**
     * Exact, case-sensitive match. Every call in this class that shows tvInfo is skipped when this
     * returns true.
     */
    fun isGroupB(): Boolean = userGroup == "B"
    /**
     * Steps run in a fixed order that later steps depend on: image, sponsored state, default
     * onClick, touch and click listeners, then labels by ranking or type, then the TVOD livestream
     * block, and finally the category-4 check. Because showTvodLivstreamRemind runs after onClick
     * is first set, its assignments win. Because the category check runs last, it hides tvInfo
     * even if an earlier branch showed it.
     */
    fun bindBanner(
        it: DetailsItem,
        bannerReponse: BannerReponse,
        masterBannerPosition: Int
    ) {
        // A non-empty thumbnail_v4 is loaded as a URL; an empty one falls through to a blurred
        // local placeholder.
        if (it.images.thumbnail_v4.isNotEmpty()) {
            itemView.imgMasterBanner?.let { imageView ->
                val image = it.images.thumbnail_v4
                imageView.context?.let { context ->
                    try {

                        // Glide's timeout is in milliseconds, so the request gives up after 5
                        // seconds, cross-fades in, and is blurred with radius 50. Only exceptions
                        // thrown while building the request reach the catch, so a failure there is
                        // printed and the rest of the bind still runs.
                        Glide.with(context)
                            .applyDefaultRequestOptions(RequestOptions().timeout(5000))
                            .load(image)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .transform(MultiTransformation(BlurTransformation(50)))
                            .into(imageView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            itemView.imgMasterBanner?.let { imageView ->
                imageView.context?.let { context ->
                    try {

                        // The placeholder's blur radius is 40 dp converted to pixels and truncated
                        // to Int. It is combined with a BackgroundTransformation over the
                        // bg_popup_corner drawable in one MultiTransformation.
                        Glide.with(context)
                            .load(R.drawable.ic_empty_v)
                            .transform(
                                MultiTransformation(
                                    BlurTransformation(
                                        dpToPx(40f, imageView.context).toInt()
                                    ),
                                    BackgroundTransformation(context, R.drawable.bg_popup_corner)
                                )
                            )
                            .into(imageView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // The item title becomes the image's accessibility description.
        itemView.imgMasterBanner?.contentDescription = it.title
        // An item counts as sponsored when _masterBanner is visible and has a non-empty id.
        // Sponsored items fade out the action, add-to-list and info controls and fade in the
        // sponsored badge.
        if (it._masterBanner?.isVisible == true && !it._masterBanner?.id.isNullOrEmpty()) {
            if (itemView.tvActionNow?.visibility == View.VISIBLE)
                itemView.tvActionNow?.fadeOut(500L)
            itemView.btnAddList?.hideWithAnim(500L)
            itemView.tvInfo?.hideWithAnim(500L)
            itemView.imgSponsored?.showWithAnim(500L)
        } else {
            // When the item is not sponsored and its id is empty, neither branch touches
            // tvActionNow or imgSponsored, so both keep whatever visibility they already had.
            if (it.id.isNotEmpty()) {
                itemView.tvActionNow?.showWithAnim(500L)
                itemView.imgSponsored?.hideWithAnim(500L)
            }
        }
        // The action name is picked when the lambda runs, from the captured item, in this order:
        // global premium without preview, then TVOD items that are not purchasable, then the
        // master-banner check. For example, global = true with isPremium = 1 and previewEnabled =
        // 0 yields require_package_global before any TVOD check is made.
        onClick = {

            val action = if (global && it.isPremium == 1 && it.previewEnabled == 0) {
                "ui/ribbon/item/require_package_global"
            } else if (PopupFormatter.isTvodItem(it) && !PopupFormatter.isTvodPurchasable(it)) {
                // Among TVOD items that cannot be purchased, only type 0 goes to the livestream
                // payment dialogs; every other type dispatches rent.
                if (it.type == 0) {
                    // The pre-order timestamps are compared against whole seconds since the epoch,
                    // so they must be stored in seconds.
                    val timeInSecond = System.currentTimeMillis() / 1000
                    // The pre-order dialog is used only when the item is coming soon, not live,
                    // and pre_order_ended_at is still in the future. A null end time becomes 0,
                    // which is never later than now, so the plain payment dialog is used.
                    if (it.isComingSoon == 1 && it.isLive != 1 &&
                        it.tvod?.pre_order != null && (it.tvod?.pre_order?.pre_order_ended_at
                            ?: 0) > timeInSecond) {
                        // Inside an open window the start must already be in the past. For
                        // example, started = now - 60 and ended = now + 3600 gives
                        // revise_preorder, while a start still in the future gives the plain
                        // revise dialog.
                        if ((it.tvod?.pre_order?.pre_order_started_at
                                ?: 0) < timeInSecond
                        ) {
                            "ui/dialog/action_livestream_payment_revise_preorder"
                        } else {
                            "ui/dialog/action_livestream_payment_revise"
                        }
                    } else {
                        "ui/dialog/action_livestream_payment_revise"
                    }
                } else {
                    "ui/ribbon/item/rent"
                }
            } else {
                // With a visible _masterBanner, an empty id plays the item and a non-empty id
                // dispatches ads. With no visible master banner, the item is played.
                if (it._masterBanner?.isVisible == true) {
                    if (it._masterBanner?.id.isNullOrEmpty()) {
                        "ui/ribbon/item/play"
                    } else
                        "ui/ribbon/item/ads"
                } else "ui/ribbon/item/play"
            }
            actionDispatcher.dispatch(
                ActionWrapper(
                    name = action,
                    payload = it,
                    dispatchedContext = bannerReponse,
                    masterBannerPosition = masterBannerPosition
                )
            )
        }
        // New LongRef holders are created on every bind and passed to BannerTouchListener. Values
        // kept in them for one bound item do not carry over to the next item this recycled holder
        // shows.
        var downTime = kotlin.jvm.internal.Ref.LongRef()
        var debounceTime = kotlin.jvm.internal.Ref.LongRef()
        itemView.imgMasterBanner?.setOnTouchListener(
            BannerTouchListener(
                downTime,
                debounceTime,
                this,
                it,
                bannerReponse,
                masterBannerPosition
            )
        )
        // Type 0 items send a TVOD remind when isPremium is 5, tvod exists and benefit_type is
        // neither 0 nor -1. Any other type 0 item sends a livestream subscribe, and all other
        // types send add_to_list.
        itemView.btnAddList?.setOnSingleClickListener {
            if (it.type == 0) {
                if (it.isPremium == 5 && it.tvod != null &&
                    (it.tvod!!.benefit_type != 0 &&
                            it.tvod!!.benefit_type != -1)
                ) {
                    actionDispatcher.dispatch(
                        ActionWrapper(
                            name = "ui/ribbon/action_tvod_remind",
                            payload = it
                        )
                    )
                } else {
                    actionDispatcher.dispatch(
                        ActionWrapper(
                            name = "ui/masterbanner/livestream_subcribe",
                            payload = it
                        )
                    )
                }

            } else {
                actionDispatcher.dispatch(
                    ActionWrapper(
                        name = "ui/ribbon/item/add_to_list",
                        payload = it
                    )
                )
            }
        }
        itemView.tvActionNow?.setOnSingleClickListener {
            // Taps are dropped when ScreenUtils reports a rapid click, in addition to the debounce
            // applied by the listener wrapper.
            if (!ScreenUtils.isRapidClick()) {
                // Sponsored items write their thumbnail_v4 to debug output before the tap
                // proceeds.
                if (it._masterBanner?.isVisible == true && !it._masterBanner?.id.isNullOrEmpty()) {
                    Log.d("JohnDoe", it.images.thumbnail_v4)
                }
                // The analytics event depends on the label text, which bindWatchLater sets to
                // action_watch_trial for global premium items with preview enabled. Changing that
                // string or where it is set changes when this event fires.
                if (itemView.tvActionNow?.text == itemView.context.getString(R.string.action_watch_trial)) {
                    EventProperties().apply {
                        eventName = "watch_trial_content_button_selected"
                        params["content_id"] = it.id
                        params["content_title"] = it.title
                        params["current_page"] = "home"
                    }.also {
                        AnalyticsManager.trackEvent(it)
                    }
                }
                // Calls whatever onClick holds at tap time, which may be the assignment from
                // showTvodLivstreamRemind rather than the one above.
                onClick()
            }
        }
        // Opens the item's detail view, with the same banner context and position used by the play
        // action.
        itemView.tvInfo?.setOnSingleClickListener {
            if (!ScreenUtils.isRapidClick()) {
                actionDispatcher.dispatch(
                    ActionWrapper(
                        name = "ui/ribbon/item/view",
                        payload = it,
                        dispatchedContext = bannerReponse,
                        masterBannerPosition = masterBannerPosition
                    )
                )
            }

        }
        // A non-zero ranking shows the genre line as a ranking label with the ranking number and
        // the ic_home_top icon, instead of genre tags. Type 0 items in this branch never call
        // bindWatchLater, so their action label is left unchanged here.
        if (it.ranking != 0) {
            itemView.tvFilterGenre?.showWithAnim(500L)
            itemView.btnAddList?.showWithAnim(500L)
            if (!isGroupB()) {
                if (it.category != 4) {
                    itemView.tvInfo?.showWithAnim(500L)
                }
            }
            itemView.tvFilterGenre?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_home_top,
                0,
                0,
                0
            )
            // The gap between the ranking icon and its text is set in raw pixels, not dp.
            itemView.tvFilterGenre?.compoundDrawablePadding = 10
            itemView.tvFilterGenre?.text =
                itemView.context.getString(R.string.ranking_today, it.ranking)
            when (it.type) {
                1,
                2,
                3,
                4 -> {
                    bindWatchLater(it, bannerReponse)
                }
            }


        } else {
            // Without a ranking, the icon set by a previous ranked bind is cleared before the
            // type-specific layout.
            itemView.tvFilterGenre?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            when (it.type) {
                // Type 0 gets a play label and hides the genre, add-to-list and info controls. Its
                // start-time line is hidden here and may be shown again by the TVOD block further
                // down.
                0 -> {
                    itemView.tv_livestream_start_time?.hideWithAnim(500L)
                    itemView.tv_tvod_consuming_time?.hideWithAnim(500L)
                    itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_home_play,
                        0,
                        0,
                        0
                    )
                    // The global label is used only for live premium items on a global holder.
                    if (global && it.isLive == 1 && it.isPremium == 1) {
                        itemView.tvActionNow?.text =
                            itemView.context.getString(R.string.action_watch_now_global)
                    } else {
                        itemView.tvActionNow?.text =
                            itemView.context.getString(R.string.action_watch_now)
                    }
                    itemView.tvFilterGenre?.hideWithAnim(500L)
                    itemView.btnAddList?.hideWithAnim(500L)
                    itemView.tvInfo?.hideWithAnim(500L)
                }
                // Types 1 to 3 show genres, the add-to-list button and, outside group B and
                // category 4, the info button, then let bindWatchLater set the action label.
                1, 2, 3 -> {
                    itemView.tvFilterGenre?.showWithAnim(500L)
                    itemView.btnAddList?.showWithAnim(500L)
                    if (!isGroupB()) {
                        if (it.category != 4)
                            itemView.tvInfo?.showWithAnim(500L)
                    }
                    // Only the first three genre tags are joined with a bullet. For example, tags
                    // [genre Drama, country KR, genre Comedy] give "Drama • Comedy". A null tag
                    // list leaves the text null.
                    itemView.tvFilterGenre?.text =
                        it.tags?.filter { tag -> tag.type == "genre" }
                            ?.take(3)
                            ?.joinToString(" \u2022 ") { tag -> tag.name }
                    bindWatchLater(it, bannerReponse)
                }
                // Type 4 is laid out like types 1 to 3 except the add-to-list button is hidden.
                // bindWatchLater receives a null banner context, so its watch-later check is
                // dispatched without one.
                4 -> {

                    itemView.tvFilterGenre?.showWithAnim(500L)
                    itemView.btnAddList?.hideWithAnim(500L)
                    if (!isGroupB()) {
                        if (it.category != 4)
                            itemView.tvInfo?.showWithAnim(500L)
                    }
                    itemView.tvFilterGenre?.text =
                        it.tags?.filter { tag -> tag.type == "genre" }
                            ?.take(3)
                            ?.joinToString(" \u2022 ") { tag -> tag.name }
                    bindWatchLater(it, null)
                }
                // Types 5 and 7 show only a play label, with every optional line and button
                // hidden.
                5, 7 -> {
                    itemView.tvFilterGenre?.hideWithAnim(500L)
                    itemView.btnAddList?.hideWithAnim(500L)
                    itemView.tvInfo?.hideWithAnim(500L)
                    itemView.tv_tvod_consuming_time?.hideWithAnim(500L)
                    itemView.tv_livestream_start_time?.hideWithAnim(500L)
                    itemView.tvActionNow?.text =
                        itemView.context.getString(R.string.action_watch_now)
                    itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_home_play,
                        0,
                        0,
                        0
                    )
                }
                else -> {
                    // Any other type only hides the genre line; the other controls keep their
                    // previous state.
                    itemView.tvFilterGenre?.hideWithAnim(500L)
                }
            }
        }

        // Only type 0 items with isPremium 5 and a tvod object get the livestream remind layout.
        // Because this runs after the type branches, it can re-show controls the type 0 branch
        // hid.
        if (it.type == 0) {
            if (it.isPremium == 5 && it.tvod != null) {
                showTvodLivstreamRemind(bannerReponse, it)
                if (it.isComingSoon == 1 && it.isLive != 1) {
                    itemView.tv_livestream_start_time?.showWithAnim(500L)
                    val startTime = it.startTime
                    // A null startTime is formatted as 0. Hour, day and month are formatted
                    // separately and passed as three arguments to livestream_comming_soon.
                    val hour = DateUtils.formatInVietnam(startTime ?: 0L, "HH:mm")
                    val date = DateUtils.formatInVietnam(startTime ?: 0L, "dd")
                    val month = DateUtils.formatInVietnam(startTime ?: 0L, "MM")
                    itemView.tv_livestream_start_time?.text =
                        itemView.context.getString(R.string.livestream_comming_soon, hour, date, month)
                    itemView.tv_livestream_start_time?.showWithAnim(500L)
                } else
                    itemView.tv_livestream_start_time?.hideWithAnim(500L)
            }
        }
        // Runs last, so category 4 items never end up with the info button visible.
        if (it.category == 4) {
            itemView.tvInfo?.hideWithAnim(500L)
        }
    }

    /**
     * Sets the action button and onClick for a TVOD livestream. For coming-soon items that are not
     * live, the choice depends on the benefit and the pre-order window. For all other items, it
     * depends on the benefit and the rental price. Each branch that sets onClick replaces the
     * assignment bindBanner made earlier in the same bind.
     */
    fun showTvodLivstreamRemind(bannerReponse: BannerReponse, item: DetailsItem) {
        if (item.isComingSoon == 1 && item.isLive != 1) {
            if (!isGroupB()) {
                itemView.tvInfo?.showWithAnim(500L)
            }
            itemView.btnAddList?.showWithAnim(500L)
            // The remind button starts in its static icon state: the animated icon fades out and
            // the plain add icon fades in.
            itemView.btnAddList?.animIconAdd
                ?.hideWithAnim(500L)
            itemView.btnAddList?.imgIconAdd?.showWithAnim(500L)
            // Asks for the current subscribe state of this item, with the banner as context.
            actionDispatcher.dispatch(
                ActionWrapper(
                    name = "ui/master_banner/check_subscribe",
                    payload = item,
                    dispatchedContext = bannerReponse
                )
            )
            // An active benefit (benefit_type not 0 and not -1) gets a watch-now label. onClick is
            // left as bindBanner set it.
            if (item.isPremium == 5 && item.tvod != null &&
                (item.tvod!!.benefit_type != 0 &&
                        item.tvod!!.benefit_type != -1)
            ) {
                itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_home_play,
                    0,
                    0,
                    0
                )
                itemView.tvActionNow?.text =
                    itemView.context.getString(R.string.action_watch_now)

            } else {
                val timeInSecond = System.currentTimeMillis() / 1000
                // A pre-order counts as open only while its end time, in seconds, is still ahead.
                // A null end time becomes 0 and falls through to the regular price branch below.
                if (item.tvod?.pre_order != null && (item.tvod?.pre_order?.pre_order_ended_at
                        ?: 0) > timeInSecond
                ) {

                    // The window has started when pre_order_started_at is before now; a null start
                    // becomes 0 and so counts as started.
                    if ((item.tvod?.pre_order?.pre_order_started_at
                            ?: 0) < timeInSecond
                    ) {
                        // With a pre-order price, the label shows that price formatted as currency
                        // and a tap opens the pre-order payment dialog. Without one, the label
                        // falls back to rent-only and the plain payment dialog.
                        if (item.tvod?.pre_order?.pre_order_price != null) {
                            itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_pre_order,
                                0,
                                0,
                                0
                            )
                            itemView.tvActionNow?.text =
                                itemView.context.getString(
                                    R.string.tvod_btn_preorder,
                                    item.tvod?.pre_order?.pre_order_price?.formatCurrency()
                                )
                            onClick = {
                                actionDispatcher.dispatch(
                                    ActionWrapper(
                                        name = "ui/dialog/action_livestream_payment_revise_preorder",
                                        payload = item,
                                        dispatchedContext = bannerReponse
                                    )
                                )
                            }
                        } else {
                            itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_home_play,
                                0,
                                0,
                                0
                            )
                            itemView.tvActionNow?.text =
                                itemView.context.getString(R.string.tvod_btn_only_rent)
                            onClick = {
                                actionDispatcher.dispatch(
                                    ActionWrapper(
                                        name = "ui/dialog/action_livestream_payment_revise",
                                        payload = item,
                                        dispatchedContext = bannerReponse
                                    )
                                )
                            }
                        }
                    } else {
                        // The pre-order window has not opened yet, so the regular tvod price is
                        // shown with the pre-order label. A tap still opens the plain payment
                        // dialog.
                        if (item.tvod?.price != null) {
                            itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_pre_order,
                                0,
                                0,
                                0
                            )
                            itemView.tvActionNow?.text =
                                itemView.context.getString(
                                    R.string.tvod_btn_preorder,
                                    item.tvod?.price?.formatCurrency()
                                )
                            onClick = {
                                actionDispatcher.dispatch(
                                    ActionWrapper(
                                        name = "ui/dialog/action_livestream_payment_revise",
                                        payload = item,
                                        dispatchedContext = bannerReponse
                                    )
                                )
                            }
                        } else {
                            itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_home_play,
                                0,
                                0,
                                0
                            )
                            itemView.tvActionNow?.text =
                                itemView.context.getString(R.string.tvod_btn_only_rent)
                            onClick = {
                                actionDispatcher.dispatch(
                                    ActionWrapper(
                                        name = "ui/dialog/action_livestream_payment_revise",
                                        payload = item,
                                        dispatchedContext = bannerReponse
                                    )
                                )
                            }
                        }
                    }

                } else {
                    // With no pre-order or one already ended, the same price rule applies: the
                    // pre-order label with the regular price, or rent-only when there is no price.
                    if (item.tvod?.price != null) {
                        itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_pre_order,
                            0,
                            0,
                            0
                        )
                        itemView.tvActionNow?.text =
                            itemView.context.getString(
                                R.string.tvod_btn_preorder,
                                item.tvod?.price?.formatCurrency()
                            )
                        onClick = {
                            actionDispatcher.dispatch(
                                ActionWrapper(
                                    name = "ui/dialog/action_livestream_payment_revise",
                                    payload = item,
                                    dispatchedContext = bannerReponse
                                )
                            )
                        }
                    } else {
                        itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_home_play,
                            0,
                            0,
                            0
                        )
                        itemView.tvActionNow?.text =
                            itemView.context.getString(R.string.tvod_btn_only_rent)
                        onClick = {
                            actionDispatcher.dispatch(
                                ActionWrapper(
                                    name = "ui/dialog/action_livestream_payment_revise",
                                    payload = item,
                                    dispatchedContext = bannerReponse
                                )
                            )
                        }
                    }

                }
            }
        } else {
            // Items that are live or not coming soon have no remind button.
            itemView.btnAddList?.hideWithAnim(500L)
            // With an active benefit the item is already watchable, so the info button is hidden
            // and the label is watch-now.
            if (item.isPremium == 5 && item.tvod != null &&
                (item.tvod!!.benefit_type != 0 &&
                        item.tvod!!.benefit_type != -1)) {
                itemView.tvInfo?.hideWithAnim(500L)
                itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_home_play,
                    0,
                    0,
                    0
                )
                itemView.tvActionNow?.text = itemView.context.getString(R.string.action_watch_now)
            } else {
                // Without an active benefit, a tap opens the payment dialog. The label includes
                // the rental price when one exists, otherwise it reads rent-only.
                if (!isGroupB()) {
                    itemView.tvInfo?.showWithAnim(500L)
                }
                itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_home_play,
                    0,
                    0,
                    0
                )
                if (item.tvod?.price != null) {
                    itemView.tvActionNow?.text =
                        itemView.context.getString(
                            R.string.tvod_btn_rent,
                            item.tvod?.price?.formatCurrency()
                        )
                } else {
                    itemView.tvActionNow?.text =
                        itemView.context.getString(R.string.tvod_btn_only_rent)
                }

                onClick = {
                    actionDispatcher.dispatch(
                        ActionWrapper(
                            name = "ui/dialog/action_livestream_payment_revise",
                            payload = item,
                            dispatchedContext = bannerReponse
                        )
                    )
                }
            }
        }
    }

    /**
     * Sets the action button label for non-livestream items and hides the livestream start-time
     * line. It then asks for watch-later state for every item whose type is not 0. It does not
     * change onClick, so the label and the tap action are chosen separately.
     */
    fun bindWatchLater(item: DetailsItem, bannerReponse: BannerReponse?) {
        // TVOD items are split by whether PopupFormatter considers them purchasable. Purchasable
        // ones always read watch-now and differ only in the expiry line; the others show a rent
        // label with price, or watch-now when there is no price.
        if (PopupFormatter.isTvodItem(item)) {
            if (PopupFormatter.isTvodPurchasable(item)) {
                // A null or -1 benefit_ended_at hides the remaining-time line and still sets the
                // "watch now" label.
                if (item.tvod?.benefit_ended_at != null && (item.tvod?.benefit_ended_at ?: 0L) != -1L) {
                    // The remaining time until benefit_ended_at is formatted by PopupFormatter
                    // into the out_of_date_after string.
                    itemView.tv_tvod_consuming_time?.text =
                        itemView.context.getString(
                            R.string.out_of_date_after,
                            PopupFormatter.formatRemaining(item.tvod?.benefit_ended_at ?: 0L, null)
                        )
                    itemView.tv_tvod_consuming_time?.visible()
                    itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_home_play,
                        0,
                        0,
                        0
                    )
                    itemView.tvActionNow?.text =
                        itemView.context.getString(R.string.action_watch_now)
                } else {
                    itemView.tv_tvod_consuming_time?.gone()
                    itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_home_play,
                        0,
                        0,
                        0
                    )
                    itemView.tvActionNow?.text =
                        itemView.context.getString(R.string.action_watch_now)
                }
            } else {
                // The expiry line is hidden for TVOD items that cannot be purchased.
                itemView.tv_tvod_consuming_time?.gone()
                itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_home_play,
                    0,
                    0,
                    0
                )
                if (item.tvod?.price != null) {
                    itemView.tvActionNow?.text =
                        itemView.context.getString(
                            R.string.tvod_btn_rent,
                            item.tvod?.price?.formatCurrency())
                } else {
                    itemView.tvActionNow?.text =
                        itemView.context.getString(R.string.action_watch_now)
                }
            }

        } else {
            itemView.tvActionNow?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_home_play,
                0,
                0,
                0
            )
            // Only on global holders do premium items get special labels: watch-trial when preview
            // is enabled, otherwise the global watch-now label. That watch-trial text is what the
            // action button's tap handler checks before tracking its analytics event.
            if (global && item.isPremium == 1) {
                if (item.previewEnabled == 1) {
                    itemView.tvActionNow?.text =
                        itemView.context.getString(R.string.action_watch_trial)
                } else {
                    itemView.tvActionNow?.text =
                        itemView.context.getString(R.string.action_watch_now_global)
                }
            } else {
                itemView.tvActionNow?.text = itemView.context.getString(R.string.action_watch_now)
            }
            itemView.tv_tvod_consuming_time?.gone()
        }

        // Always hidden here. For type 0 items, the TVOD block in bindBanner runs afterwards and
        // can show it again.
        itemView.tv_livestream_start_time?.gone()
        if (item.type != 0) {
            // position is the RecyclerView.ViewHolder position read at call time. It is sent
            // together with the banner context, which is null when called for type 4 without a
            // ranking.
            actionDispatcher.dispatch(
                ActionWrapper(
                    name = "ui/master_banner/check_watch_later",
                    payload = item,
                    dispatchedContext = bannerReponse,
                    masterBannerPosition = position
                )
            )
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
