/*
 * Shows live TV channels in a RecyclerView whose list mixes channel DetailsItem objects with
 * String markers: an ad unit id string marks a native ad slot, and ALWAYS_ON_TOUCH_POINT marks a
 * promotion card. setItems rebuilds the list, can insert one ad at index 1 and the promotion card
 * near index 2, and getItemViewType maps each entry to a view type by its class and value.
 * onBindViewHolder sizes channel thumbnails by layoutAlignment, requests native ads from either
 * the vallavik SDK or Google Ad Manager, and deletes an ad slot when it cannot load. Properties
 * such as adPlacement, alwaysOn and alwaysOnEnabled must be set before setItems, because it reads
 * them while building the list.
 */
package app.livetv

import app.ui.setOnDebouncedClickListener
import app.ads.loader.AdManagerLoader
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.zaltevan.game.ItemClickListener
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.gson.Gson
import app.timeunit.DateTimeUtils
import app.sport.ImageLoader
import io.vallavik.sdk.adnetwork.ads.AdRequest
import io.vallavik.sdk.adnetwork.ads.NativeAdLoader
import app.ads2.AdFailureCallbackListener
import app.ads2.NativeImageAdBinder
import app.ads2.NativeImageBinder
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigHolder
import app.ribbon.TagViews
import app.ribbon.availableWidth
import app.ribbon.GlideKt
import app.dispatch2.UiUtils
import app.ui.hide
import app.ui.show
import app.util.dpToPx
import app.billing.DateFormats
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.models.ConfigOutStreamsAds
import dorvivio.phim.tv.shared.models.always_on.AlwaysOn
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.outstreamAds.LiveTvAdListener
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ChannelListAdapter(
    private val outStreamAds: OutStreamAds,
    private val preferenceStorage: AppPreferences,
    private val adsAllowed: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only the value 0 lets setItems insert an ad; null or any other value leaves the list without
     * one.
     */
    var adPlacement: Int? = null
    /**
     * Compared with each channel's id at bind time; null means no row shows the playing overlay.
     */
    var playingId: String? = null
    var alwaysOn: AlwaysOn? = null
    /**
     * Both flags feed shouldShowAlwaysOn: the card needs enabled set to true and closed left
     * false.
     */
    var alwaysOnEnabled = false
    var alwaysOnClosed = false

    /**
     * Invoked by the promotion card with the touch-point string and its adapter position; channel
     * rows register ItemClickListener instead. The default does nothing.
     */
    var onItemClick: (data: Any, position: Int) -> Unit = { _, _ -> }
    /**
     * Holds DetailsItem entries plus String markers; getItemViewType relies on that split, so any
     * non-String object is bound as a channel row.
     */
    val listItems: ArrayList<Any> = ArrayList()
    /**
     * VERTICAL selects the two-per-row thumbnail size; any other axis selects the three-per-row
     * size.
     */
    var layoutAlignment: Axis = Axis.VERTICAL
    /**
     * With items [A, B] the ad is inserted at this index, landing between A and B.
     */
    private val firstAdIndex = 1
    /**
     * The card's slot is (interval - 1) * 2, so 2 gives index 2; it must stay above zero for the
     * card to show.
     */
    private val alwaysOnInterval = 2

    /**
     * Read once when the adapter is built, so the VIP tag keeps this value even if the stored
     * status changes later.
     */
    private val premiumFlag = preferenceStorage.isVipUser()

    /**
     * Reads the outstreams_ads_gam remote config JSON and returns its idLivetvItem; a missing
     * config, an absent key or JSON that Gson cannot parse all give null.
     */
    fun getGamAdUnitId(): String? {
        return RemoteConfigHolder.getInstance()
            ?.config
            ?.getString("outstreams_ads_gam")
            ?.let {
                try {
                    Gson().fromJson(it, ConfigOutStreamsAds::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            ?.idLivetvItem
    }

    override fun getItemCount(): Int = listItems.size

    /**
     * A non-String is a channel, the touch-point string is the promotion card, and every other
     * String, the stored ad unit id, is an ad slot.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            listItems[position] !is String -> VIEW_TYPE_CHANNEL
            listItems[position] == ALWAYS_ON_TOUCH_POINT -> VIEW_TYPE_ALWAYS_ON
            else -> VIEW_TYPE_AD
        }
    }

    /**
     * True only when the card is enabled, not closed, not dismissed today, has a navigate URL and
     * user types, and the user's role ("guest" when logged out, otherwise "vip" or "free") matches
     * a userType case-insensitively; VIP and trial users never get true.
     */
    fun shouldShowAlwaysOn(): Boolean {
        val currentDate =
            DateTimeUtils.formatDate(DateTimeUtils.now(), DateFormats.isoDateFormat) ?: ""
        // The close button stores today's ISO date here, so matching dates hide the card until the
        // day changes.
        val isAnOtherDate = currentDate != preferenceStorage.triggerAlwaysPaymentLiveTv
        val hasNavigateAndUserType = !alwaysOn?.liveTv?.navigateUrl.isNullOrEmpty() &&
                !alwaysOn?.liveTv?.userType.isNullOrEmpty()
        // Null when userType is null, which the == true check below treats as not accepted.
        val isAccepted = alwaysOn?.liveTv?.userType
            ?.any {
                it.lowercase() == if (!preferenceStorage.isLoggedIn()) {
                    "guest"
                } else {
                    if (preferenceStorage.isVipUser()) "vip" else "free"
                }
            }

        return alwaysOnEnabled
                && alwaysOnInterval > 0
                && !alwaysOnClosed
                && isAnOtherDate
                && hasNavigateAndUserType
                && isAccepted == true
                && !preferenceStorage.isVipUser()
                && !preferenceStorage.isTrialUser()
    }

    /**
     * Rewritten by setItems and by ad removal; set to -1 when the card's conditions fail on the
     * check made after insertion.
     */
    var alwaysOnPosition = 2

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newList: ArrayList<DetailsItem>?) {
        newList?.let {
            listItems.run {
                clear()
                addAll(it)

                // The ad also needs a non-empty list, a configured GAM id, adsAllowed, and a user
                // who is neither VIP nor trial; the id string itself becomes the list entry.
                if (adPlacement == 0) {
                    if (listItems.size > 0 && !getGamAdUnitId().isNullOrEmpty() &&
                        !preferenceStorage.isVipUser() && adsAllowed && !preferenceStorage.isTrialUser() && !preferenceStorage.isVipUser()
                    ) {
                        add(firstAdIndex, getGamAdUnitId().orEmpty())
                    }
                }

                if (shouldShowAlwaysOn()) {
                    // With interval 2, insertPos is 2. For 5 entries lastIndex is 4, so the card
                    // goes at index 2 and alwaysOnPosition is 2. For 3 entries lastIndex is 2, so
                    // the card is appended at 3 and alwaysOnPosition is 3/2 + 3%2 + 1 = 3. For 2
                    // entries it is appended at 2, equal to insertPos, giving 2.
                    val insertPos = (alwaysOnInterval - 1) * 2
                    val bounded = if (insertPos >= listItems.lastIndex) listItems.size else insertPos
                    add(bounded, ALWAYS_ON_TOUCH_POINT)
                    alwaysOnPosition = if (bounded == insertPos) {
                        alwaysOnInterval
                    } else {
                        (bounded / 2) + (bounded % 2) + 1
                    }
                    if (!shouldShowAlwaysOn()) alwaysOnPosition = -1
                }
            }

            // Whole-list refresh, since channels, the ad and the card may all have moved.
            notifyDataSetChanged()
        }
    }

    /**
     * Sizes are computed once per holder: the small width is half of what availableWidth returns
     * with 40, the large width a third of it with 208, and each height is 0.5625 of its width, a
     * 16:9 frame; a small width of 180 gives a height of 101.25, truncated to 101 when bound.
     */
    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val smallWidth: Float =
            ((view.availableWidth(40f, ScreenUtils.percentOfWidth(view.context, 100.0).toFloat())) / 2)
        val smallHeight: Float = (smallWidth * 0.5625).toFloat()

        val largeWidth: Float =
            ((view.availableWidth(208f, ScreenUtils.percentOfWidth(view.context, 100.0).toFloat())) / 3)
        val largeHeight: Float = (largeWidth * 0.5625).toFloat()
    }

    /**
     * The ad card uses the same half-width, 16:9 box as the small channel thumbnail.
     */
    inner class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adWidth: Float =
            ((view.availableWidth(40f, ScreenUtils.percentOfWidth(view.context, 100.0).toFloat())) / 2)
        val adHeight: Float = (adWidth * 0.5625).toFloat()

        init {
            // Large-card measurements are evaluated but not used by the ad card.
            ScreenUtils.percentOfWidth(view.context, 100.0)
            dpToPx(208f, view.context)
        }
    }

    inner class AlwaysOnViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /**
         * Both the holder type and the item type must match; otherwise the ad and promotion checks
         * are tried.
         */
        if (holder is ChannelViewHolder && listItems[position] is DetailsItem) {
            val model = listItems[position] as? DetailsItem
            val alignment = layoutAlignment
            val playing = playingId
            val isPremium = premiumFlag
            val imageUrl: String?

            TagViews.bindVipTag(
                holder.itemView.findViewById<AppCompatImageView>(R.id.tag_vip),
                model?.isPremium ?: 0,
                model?.isPremiumDisplay,
                isPremium
            )

            // The overlay receives the same params object as the thumbnail, so it covers the image
            // exactly.
            if (alignment == Axis.VERTICAL) {
                val lp = holder.itemView.findViewById<AppCompatImageView>(R.id.ivChannelThumb)?.layoutParams
                lp?.width = holder.smallWidth.toInt()
                lp?.height = holder.smallHeight.toInt()
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivChannelThumb)?.layoutParams = lp
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivOverlay)?.layoutParams = lp
            } else {
                val lp = holder.itemView.findViewById<AppCompatImageView>(R.id.ivChannelThumb)?.layoutParams
                lp?.width = holder.largeWidth.toInt()
                lp?.height = holder.largeHeight.toInt()
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivChannelThumb)?.layoutParams = lp
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivOverlay)?.layoutParams = lp
            }

            val isPlaying = playing != null && playing == model?.id
            if (isPlaying) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivOverlay)?.show()
                holder.itemView.findViewById<LottieAnimationView>(R.id.anim_playing)?.show()
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivOverlay)?.hide()
                holder.itemView.findViewById<LottieAnimationView>(R.id.anim_playing)?.hide()
            }

            // On large screens the tablet thumbnail is preferred, then thumbnail_v4, both passed
            // through replaceJpgWithWebp; with neither, an empty URL goes to Glide along with the
            // ic_empty_h drawable.
            imageUrl = if (model != null && DisplayUtils.isLargeScreen(holder.itemView.context)
                && !model.images?.thumbnail_v4_tablet.isNullOrEmpty()
            ) {
                UiUtils.replaceJpgWithWebp(model.images?.thumbnail_v4_tablet)
            } else if (model != null && !model.images?.thumbnail_v4.isNullOrEmpty()) {
                UiUtils.replaceJpgWithWebp(model.images?.thumbnail_v4)
            } else ""

            GlideKt.glideRequest(holder.itemView, imageUrl, R.drawable.ic_empty_h)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivChannelThumb))

            holder.itemView.findViewById<AppCompatImageView>(R.id.ivChannelThumb)?.let { thumbView ->
                ImageLoader.setDescription(thumbView, model)
            }

            // The listener keeps the bind-time position; the list changes in this adapter notify
            // it, so affected rows are bound again.
            holder.itemView.setOnClickListener(ItemClickListener(this, position))
        } else if (holder is AdViewHolder) {
            // The ad container is sized to the holder's box before any ad is loaded into it.
            val adLayoutParams =
                holder.itemView.findViewById<FrameLayout>(R.id.ads_layout).layoutParams
            adLayoutParams.width = holder.adWidth.toInt()
            adLayoutParams.height = holder.adHeight.toInt()
            holder.itemView.findViewById<FrameLayout>(R.id.ads_layout).layoutParams = adLayoutParams
            val context = holder.itemView.context
            // A fresh native ad view is inflated with no parent on every bind; the binders below
            // receive it along with the container.
            val adView = LayoutInflater
                .from(context)
                .inflate(R.layout.outstreams_ads_livetv, null)

            // Fallback given to both ad paths: it drops this slot only while the list has more
            // than one entry and the entry at the bound position is still an ad-id string.
            val removeAdAndRefresh: () -> Unit = {
                if (listItems.size > 1 && listItems[position] is String && listItems[position] != ALWAYS_ON_TOUCH_POINT) {
                    listItems.removeAt(position)

                    // check always on is showing or not
                    if (shouldShowAlwaysOn()) {
                        // check if the removed ad sat before the always on slot
                        if (position < alwaysOnInterval) {
                            // look for the current always on item
                            val containTouchPoint = listItems.find { it == ALWAYS_ON_TOUCH_POINT } != null
                            // remove old always on
                            if (containTouchPoint) listItems.remove(ALWAYS_ON_TOUCH_POINT)

                            // add always on again;
                            val insertPos = (alwaysOnInterval - 1) * 2
                            // Removing an ad before the card shifts the card left, so it is
                            // removed and added again. Example: [c0, ad, card, c1, c2, c3] loses
                            // the ad, then the card, leaving four channels with lastIndex 3; index
                            // 2 is below that, giving [c0, c1, card, c2, c3].
                            val bounded = if (insertPos >= listItems.lastIndex) listItems.size else insertPos
                            listItems.add(bounded, ALWAYS_ON_TOUCH_POINT)

                            alwaysOnPosition = if (bounded == insertPos) {
                                alwaysOnInterval
                            } else {
                                (bounded / 2) + (bounded % 2) + 1
                            }
                            if (!shouldShowAlwaysOn()) alwaysOnPosition = -1
                        }
                    }

                    // Whole-list refresh, since the ad and possibly the card changed index.
                    notifyDataSetChanged()
                }
            }

            val adView2 = adView as? NativeAdView
            // Empty when remote config has no GAM id; used only on the Ad Manager path.
            val gamId = getGamAdUnitId() ?: ""
            // Runs before config is read, and this branch then takes config as the source of
            // idLivetvItem.
            outStreamAds.resolveAdConfig()
            val adConfig = outStreamAds.config
            val livetvItemId = adConfig?.idLivetvItem

            var adRequested = false

            if (adConfig != null && adConfig.idLivetvItem != null) {
                adRequested = true
                if (livetvItemId != null && livetvItemId.startsWith("vallavik://")) {
                    val adUnitId = livetvItemId.removePrefix("vallavik://").toInt()
                    val adLoader = NativeAdLoader.Builder(context, adUnitId)
                        .forNativeAd(
                            NativeImageBinder(
                                container = holder.itemView.findViewById(R.id.ads_layout),
                                fallbackAction = removeAdAndRefresh,
                                adView = adView2,
                                context = context
                            )
                        )
                        .build()

                    adLoader.loadAd(AdRequest.Builder().build())
                    // Both load paths give removeAdAndRefresh to the binder and to the listener,
                    // so a failed load deletes the slot.
                    adLoader.adListener = LiveTvAdListener(removeAdAndRefresh)
                } else {
                    val builder = AdLoader.Builder(context, gamId)
                    builder.forNativeAd(
                        NativeImageAdBinder(
                            adView2,
                            holder.itemView.findViewById<FrameLayout>(R.id.ads_layout),
                            removeAdAndRefresh,
                            0
                        )
                    )
                    val adLoader = builder.withAdListener(AdFailureCallbackListener(removeAdAndRefresh)).build()
                    AdManagerLoader.requestAd(adLoader)
                }
            }

            // Without a config or an id no ad can load, so the empty slot is dropped at once.
            if (!adRequested) {
                removeAdAndRefresh()
            }
        } else if (holder is AlwaysOnViewHolder) {
            // handle always on view holder
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_always_trigger)?.let { image ->
                ImageLoader.loadThumbnailSimple(
                    image,
                    alwaysOn?.liveTv?.image ?: "",
                )
            }

            holder.itemView.findViewById<AppCompatImageButton>(R.id.ic_close_always_trigger)
                ?.let { close ->

                    close.setOnDebouncedClickListener {
                        AnalyticsManager.trackEvent(
                            EventProperties().apply {
                                eventName = "always_on_trigger_closed"
                                params["flow_name"] = "always_on_trigger"
                                params["banner_position"] = "livetv"
                            }
                        )
                        val currentDate =
                            DateTimeUtils.formatDate(DateTimeUtils.now(), DateFormats.isoDateFormat)
                                ?: ""
                        // Storing today makes shouldShowAlwaysOn false for the rest of the day,
                        // including on the next setItems.
                        preferenceStorage.triggerAlwaysPaymentLiveTv = currentDate
                        // The rows after it are bound again, so their click positions follow the
                        // list; alwaysOnPosition keeps its old value.
                        listItems.removeAt(position)
                        notifyItemRemoved(position)
                        // Only the removed row and those after it are refreshed, not the whole
                        // list.
                        notifyItemRangeChanged(position, listItems.size - position)
                    }
                }

            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_always_trigger)?.let { open ->
                open.setOnDebouncedClickListener {
                    AnalyticsManager.trackEvent(
                        EventProperties().apply {
                            eventName = "always_on_trigger_selected"
                            params["flow_name"] = "always_on_trigger"
                            params["banner_position"] = "livetv"
                        }
                    )
                    // The touch-point string tells the click handler this is the promotion card,
                    // not a channel.
                    onItemClick(ALWAYS_ON_TOUCH_POINT, position)
                }
            }
        }
    }

    /**
     * The layout and the holder come from the same viewType; any unlisted type becomes a channel
     * row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(
                when (viewType) {
                    VIEW_TYPE_AD -> R.layout.livetv_channel_ads_item
                    VIEW_TYPE_ALWAYS_ON -> R.layout.layout_alway_on_touch_trigger
                    else -> R.layout.livetv_channel_item
                },
                parent,
                false
            )
        return when (viewType) {
            VIEW_TYPE_AD -> AdViewHolder(itemView)
            VIEW_TYPE_ALWAYS_ON -> AlwaysOnViewHolder(itemView)
            else -> ChannelViewHolder(itemView)
        }
    }

    companion object {

        /**
         * Sentinel entry stored in listItems; it must differ from any ad unit id, or that ad slot
         * would be bound as the promotion card.
         */
        private const val ALWAYS_ON_TOUCH_POINT = "ALWAYS_ON_TOUCH_POINT"

        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private const val VIEW_TYPE_AD = 0
        private const val VIEW_TYPE_CHANNEL = 1
        private const val VIEW_TYPE_ALWAYS_ON = 2
    }
}
