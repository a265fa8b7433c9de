/*
 * Holds one pending content selection in shared singleton state and then moves the navigation
 * graph to the screen that fits it. Callers chain the set methods to store the selected item, the
 * NavController and tracking context, then call navigate. For a DetailsItem, navigate first sends
 * a "content selected" analytics event. buildBundle turns the stored item into destination
 * arguments, and navigateToResult routes voting results and match schedule items by their own type
 * fields. After a handled item, navigate clears the per-selection tracking fields, while item,
 * navController, trackingSearch and userGroup carry over to the next call.
 */
package app.dispatch2

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.commons.CommonUtils
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.ribbon.details.TrackingSearch
import dorvivio.phim.tv.shared.models.sport.MatchScheduleItem
import dorvivio.phim.tv.shared.models.voting.ResultOption
import dorvivio.phim.tv.shared.models.voting.ResultQuestion

object ContentNavigator {
    /**
     * Every navigation step reads this through a null check, so with no controller nothing moves
     * and nothing throws, though the analytics event for a DetailsItem is still sent.
     */
    @set:JvmSynthetic var navController : NavController?= null
    /**
     * The selection that navigate and buildBundle dispatch on. A type not matched there gives no
     * bundle, and in navigate it gives no navigation and no reset.
     */
    @set:JvmSynthetic var item: Any? = null
    /**
     * When not View.NO_ID, navigate sends a non-short DetailsItem straight to this id instead of
     * choosing a route by type. It is set back to NO_ID after each handled navigate.
     */
    var pendingActionId:Int = View.NO_ID
    private var ribbonName: String? = ""
    private var ribbonId:String? = null
    @set:JvmSynthetic var menuName: String? = null
    /**
     * Nested under EXTRA_PAYLOAD in the bundle buildBundle returns, but only when that bundle is
     * non-null.
     */
    private var payload: Bundle? = null
    /**
     * Merged into the analytics event params, and its PLAYER_POSITION entry can be copied into the
     * navigation bundle.
     */
    @set:JvmSynthetic var extras: HashMap<String,Any?>? = null
    /**
     * Typed Any, but only a TrackingSearch instance adds the search keyword and index to the
     * bundle.
     */
    var trackingSearch: Any? = null
    /**
     * Feeds both the RECOMMEND_CONTENT argument, for DetailsItem episodes and unmatched types, and
     * the recommendation fields of the analytics event.
     */
    var isRecommendation: Boolean = false
    var contentOrder: Int? = null
    var recommendedContentOrder: Int? = null
    var recommendedContentId: String? = null
    var recommendedContentName: String? = null
    var userType: String? = null
    var userId: String? = null
    /**
     * Only the exact value "B" changes actionId; "A", null or any other string keeps the default
     * route.
     */
    @set:JvmSynthetic var userGroup: String? = "A"

    val actionId: Int
        get() {
            // Shared detail route for episodes, for result types 1 and 4, and for fallback cases.
            // A null userGroup also gives the video intro action.
            return if (userGroup == "B") R.id.action_to_detailsFragmentVersionB else R.id.action_to_videoIntroFragment
        }

    /**
     * Replaces trackingSearch every time, so a call without it clears search tracking left over
     * from an earlier selection.
     */
    fun setDetailItem(item: DetailsItem?, trackingSearch: Any? = null): ContentNavigator{
        ContentNavigator.item = item
        ContentNavigator.trackingSearch = trackingSearch
        return this
    }

    /**
     * With no arguments, both fields become empty strings, and navigate skips empty ribbon name
     * and id when building the event.
     */
    fun setRibbon(name: String? = "", ribbonId: String = ""): ContentNavigator{
        ContentNavigator.ribbonName = name
        ContentNavigator.ribbonId = ribbonId
        return this
    }
    fun setMenuName(menuName: String?): ContentNavigator{
        ContentNavigator.menuName = menuName
        return this
    }
    fun setNavController(navController: NavController?): ContentNavigator{
        ContentNavigator.navController = navController
        return this
    }
    fun setItem( item: Any?): ContentNavigator{
        ContentNavigator.item = item
        return this
    }

    /**
     * Stores the ribbon as the item. navigate then routes it by ribbon type and sends no analytics
     * event for it.
     */
    fun setRibbonItem(item: RibbonResponseItem?): ContentNavigator{
        return setItem(item)
    }
    fun setUserGroup(userGroup: String): ContentNavigator{
        ContentNavigator.userGroup = userGroup
        return this
    }
    fun setExtras(extras: HashMap<String,Any?>): ContentNavigator{
        ContentNavigator.extras = extras
        return this
    }

    fun setPayload(payload: Bundle?): ContentNavigator{
        ContentNavigator.payload = payload
        return this
    }

    fun navigateToResult(result: Any?) {
        // Arguments come from the stored item, not from result; when navigate calls this, the two
        // are the same object.
        val bundle =buildBundle()
        val typeValue: Int?
        val typeKey: String?
        when (result) {
            is ResultQuestion -> {
                typeValue = result.partnerIdType
                typeKey = result.partnerId
            }
            is ResultOption -> {
                typeValue = result.partnerIdType
                typeKey = result.partnerId
            }
            is MatchScheduleItem -> {
                typeValue = result.contentType
                typeKey = result.contentId
            }
            else -> {
                typeValue = null
                typeKey = null
            }
        }
        // A result type other than those handled below gives a null typeValue, which falls to the
        // else branch and the actionId route.
        when (typeValue) {
            0 -> {
                navController?.let { nav ->
                    // For a voting result, type 0 is the artist it names.
                    if (result is MatchScheduleItem) {
                        NavigationUtils.navigate(nav, R.id.action_to_liveStreamDetailFragment, bundle)
                    } else {
                        // Deep link built from the result's partnerId. It is navigated by URI, so
                        // it needs no argument bundle.
                        val uri = Uri.parse("streamapp://streaming.example/artist/$typeKey")
                        NavigationUtils.navigate(nav, uri)
                    }
                }
            }

            1 -> {
                navController?.let { nav ->
                    NavigationUtils.navigate(nav, actionId, bundle)
                }
            }

            2 -> {
                navController?.let { nav ->
                    NavigationUtils.navigate(nav, R.id.action_to_liveStreamDetailFragment, bundle)
                }
            }

            7 -> {
                navController?.let { nav ->
                    NavigationUtils.navigate(nav, R.id.action_to_liveTvFragment, bundle)
                }
            }

            5 -> {
                navController?.let { nav ->
                    NavigationUtils.navigate(nav, R.id.action_to_liveTvFragment, bundle)
                }
            }

            4 -> {
                navController?.let { nav ->
                    NavigationUtils.navigate(nav, actionId, bundle)
                }
            }
            3 -> {
                navController?.let { nav ->
                    NavigationUtils.navigate(nav, R.id.action_to_videoPlayerVodFragment, bundle)
                }
            }
            else -> {
                navController?.let { nav ->
                    NavigationUtils.navigate(nav, actionId, bundle)
                }
            }
        }
    }

    // Content types: -2 artist, 0 livestream, 1 movie, 2 show, 3 season, 4 episode, 5 channel, 6 trailer, 7 epg
    fun buildBundle(): Bundle?{
        // Stays null for any item type not matched below, and callers then navigate with no
        // arguments.
        var bundle: Bundle ?= null
        when (item) {
            is RibbonResponseItem ->{
                // Returns early, so a stored payload is never attached for ribbons.
                return null
            }

            is DetailsItem ->{
                val detail = item as DetailsItem
                when(detail.type){
                    // EPG fields come from the live TV channel's programme. With no programme,
                    // getEpgStatus gets 0L for both times, catch-up is false and EPG_TIME_START is
                    // null.
                    7 -> {
                        bundle = bundleOf(
                            "CHANNEL_ID" to detail.getLiveTvChannel().id,
                            "EPG_ID" to detail.id,
                            "EPG_SLUG" to detail.seo.slug,
                            "EPG_STATUS" to CommonUtils.getEpgStatus(detail.getLiveTvChannel().programme?.timeStart ?: 0L, detail.getLiveTvChannel().programme?.timeEnd ?: 0L),
                            "EPG_CATCH_UP" to (detail.getLiveTvChannel().programme?.isCatchUp ?: false),
                            "EPG_TIME_START" to detail.getLiveTvChannel().programme?.timeStart?.toString()
                        )
                    }
                    5 -> {
                        bundle = bundleOf(
                            "CHANNEL_ID" to detail.id,
                        )
                    }
                    // Example: groupId "g1" and id "e9" with no recommendation give DETAIL_ID
                    // "g1", EPISODE_ID "e9" and RECOMMEND_CONTENT false.
                    4 -> {
                        bundle = bundleOf(
                            "DETAIL_ID" to detail.groupId,
                            "EPISODE_ID" to detail.id,
                            "RECOMMEND_CONTENT" to isRecommendation
                        )
                    }
                    0 -> {
                        bundle = bundleOf(
                            "DETAIL_ID" to detail.id,
                            "IS_PREMIUM" to detail.isPremium
                        )
                    }
                    // Uses DETAIL_ITEM_ID rather than DETAIL_ID, matching the key the type 10
                    // route in navigate sends.
                    10 -> {
                        bundle = bundleOf(
                            "DETAIL_ITEM_ID" to detail.id,
                        )
                    }
                    else ->
                        bundle = bundleOf(
                            "DETAIL_ID" to detail.id,
                            "RECOMMEND_CONTENT" to isRecommendation
                        )
                }
            }
            is Details ->{
                val detail = item as Details
                // Only an episode splits its group id from its own id; every other Details type
                // passes just its id.
                if(detail.type == 4) {
                    bundle = bundleOf(
                        "DETAIL_ID" to detail.groupId,
                        "EPISODE_ID" to detail.id
                    )
                }else{
                    bundle = bundleOf(
                        "DETAIL_ID" to detail.id
                    )
                }
            }
            is MatchScheduleItem ->{
                val sport = item as MatchScheduleItem
                // Mirrors the DetailsItem keys: CHANNEL_ID for type 5, DETAIL_ITEM_ID for type 10,
                // and DETAIL_ID otherwise.
                when(sport.contentType){
                    5 -> {
                        bundle = bundleOf(
                            "CHANNEL_ID" to sport.contentId
                        )
                    }
                    10 ->{
                        bundle = bundleOf(
                            "DETAIL_ITEM_ID" to sport.contentId
                        )
                    }
                    else ->
                        bundle = bundleOf(
                            "DETAIL_ID" to sport.contentId
                        )
                }

            }
            is ResultQuestion ->{
                bundle = bundleOf(
                    "DETAIL_ID" to (item as ResultQuestion).partnerId
                )
            }
            is ResultOption ->{
                bundle = bundleOf(
                    "DETAIL_ID" to (item as ResultOption).partnerId
                )
            }
        }
        // Checked after the when, so the payload is added to whichever branch built a bundle.
        if(payload != null && bundle != null){
            bundle.putBundle("EXTRA_PAYLOAD", payload)
        }
        return bundle
    }

    fun navigate(){
        // A null item skips both the routing and the reset below.
        item?.let { trackingItem ->
            when (trackingItem) {
                is DetailsItem -> {
                    val detail = trackingItem
                    //Send detail event
                    val bundle =buildBundle()
                    // Search keys are added only here, for DetailsItem, with "" and 0 standing in
                    // for a missing keyword or index.
                    if(trackingSearch != null && trackingSearch is TrackingSearch){
                        bundle?.putString("search_keyword", (trackingSearch as TrackingSearch).keyword ?: "")
                        bundle?.putInt("search_item_index_selected", (trackingSearch as TrackingSearch).itemIndex ?: 0)
                    }

                    val event = EventProperties().apply {
                        eventName = "content selected"
                    }
                    // Takes the name of the first tag whose type is "category", or null when there
                    // is none.
                    event.params.put(
                        "category_name",
                        detail.tags
                            ?.firstOrNull { it.type == "category" }
                            ?.name
                    )
                    // Records the label of the screen on top of the back stack before navigating
                    // away from it.
                    event.params.put("current_page", this.navController?.currentBackStackEntry?.destination?.label)
                    event.params.put("content_id", detail.id)
                    event.params.put("content_name", detail.title)
                    // A null isPremium counts as 0, so it becomes "avod". Only 1 maps to "svod"
                    // and only 5 maps to "tvod".
                    event.params.put(
                        "content_play_type",
                        when (detail.isPremium ?: 0) {
                            1 -> "svod"
                            5 -> "tvod"
                            else -> "avod"
                        }
                    )
                    if (detail.isPremium == 5 && detail.tvod != null) {
                        event.params.put("content_selected_button", detail.tvod?.benefit_type)
                    }

                    // Category 4 wins over type. For example, category 1 with type 3 gives
                    // "season", while category 4 with type 3 gives "vertical_short_content".
                    event.params.put(
                        "content_type",
                        if (detail.category == 4)
                            "vertical_short_content"
                        else when (detail.type) {
                        1 -> "movie"
                        2 -> "show"
                        3 -> "season"
                        4 -> "episode"
                        5 -> "channel"
                        7 -> "epg"
                        0 -> "livestream"
                        6 -> "trailer"
                        -2 -> "artist"
                        else -> ""
                    }
                    )
                    event.params.put("genre", detail.tagsGenreTxt)
                    // For a season, the group id is reported; every other type reports its own id.
                    event.params.put(
                        "video_season_id",
                        if (detail.type == 3) detail.groupId else detail.id
                    )
                    // Merged after the keys above, so extras can overwrite them. The country and
                    // optional keys put below overwrite extras in turn.
                    extras?.let { event.params.putAll(it) }

                    event.params.put("country", detail.tags?.firstOrNull { it.type == "country" }?.name)

                    // The isNullOrEmpty checks leave out both null and empty strings, so
                    // setRibbon's "" defaults add nothing.
                    if (!menuName.isNullOrEmpty()) {
                        event.params.put("menu_name", menuName)
                    }
                    if (!ribbonName.isNullOrEmpty()) {
                        event.params.put("ribbon_name", ribbonName)
                    }
                    if (!ribbonId.isNullOrEmpty()) {
                        event.params.put("ribbon_id", ribbonId)
                    }
                    if (!userType.isNullOrEmpty()) {
                        event.params.put("user_type", userType)
                    }
                    if (contentOrder != null) {
                        event.params.put("content_order", contentOrder)
                    }
                    // Recommendation params are put even when their values are null, unlike the
                    // checked fields above.
                    if (isRecommendation) {
                        event.params.put("flow_name", "recommendation_touchpoint")
                        event.params.put("user_id", userId)
                        event.params.put("recommended_content_order", recommendedContentOrder)
                        event.params.put("recommended_content_name", recommendedContentName)
                        event.params.put("recommended_content_id", recommendedContentId)
                    }
                    // Added only when the detail carries a value for hasObjectDetection.
                    detail.hasObjectDetection?.let { event.params.put("is_indexing", it) }

                    // Sent before any navigation, so the event is recorded even if no
                    // NavController is set or navigation fails.
                    AnalyticsManager.trackEvent(event)
                    // Short content takes precedence over pendingActionId and every type-based
                    // route.
                    if(detail.category == 4){
                        navController?.let {nav ->
                            NavigationUtils.navigate(nav, R.id.action_to_shortVideoPlayerFragment, bundle)
                        }
                    }else {
                        if (pendingActionId != View.NO_ID) {
                            // This path calls NavController directly instead of NavigationUtils.
                            // NavController throws when the id cannot be reached from the current
                            // destination, so the exception is printed and the screen stays put,
                            // while the reset still runs.
                            try {
                                navController?.navigate(pendingActionId, bundle, null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            when (detail.type) {
                                4 -> {
                                    navController?.let { navController ->
                                        NavigationUtils.navigate(navController,
                                            actionId, bundle)
                                    }
                                }

                                5, 7 -> {
                                    navController?.let { navController ->
                                        NavigationUtils.navigate(navController,
                                            R.id.action_to_liveTvFragment, bundle)
                                    }
                                }
                                // Builds a fresh bundle, so the payload and search keys added to
                                // the shared bundle do not reach this destination.
                                10 -> {
                                    val collectionBundle = bundleOf("DETAIL_ITEM_ID" to detail.id)
                                    navController?.let { navController ->
                                        NavigationUtils.navigate(navController,
                                            R.id.action_to_taldaTiaFragment, collectionBundle)
                                    }
                                }
                                // Livestream detail; for type 0, buildBundle put in DETAIL_ID and
                                // IS_PREMIUM.
                                0 -> {
                                    navController?.let { navController ->
                                        NavigationUtils.navigate(navController,
                                            R.id.action_to_liveStreamDetailFragment, bundle)
                                    }
                                }

                                -2 -> {
                                    navController?.let { nav ->
                                        val uri = Uri.parse("streamapp://streaming.example/artist/${detail.id}")
                                        // Artist type uses the same deep link form as voting
                                        // results, keyed by the detail id.
                                        NavigationUtils.navigate(nav, uri)
                                    }
                                }

                                // type -1 has no destination
                                -1 -> {}

                                else -> {
                                    // The position is copied only when the extras value is a Long;
                                    // an Int or other number is ignored.
                                    extras?.let { extras ->
                                        (extras["PLAYER_POSITION"] as? Long)?.let { position ->
                                            bundle?.putLong("PLAYER_POSITION", position)
                                        }
                                    }
                                    navController?.let { nav ->
                                        NavigationUtils.navigate(nav, actionId, bundle)
                                    }
                                }
                            }
                        }
                    }
                }

                is RibbonResponseItem -> {
                    val ribbon = trackingItem
                    // Ribbons are routed without an analytics event and mostly without the
                    // buildBundle arguments.
                    when (ribbon.type) {
                        5 -> {
                            // Compares against the current destination so that selecting a type 5
                            // ribbon while already on the live stream screen does not push it
                            // again.
                            val currentDestinationId = navController?.currentBackStackEntry?.destination?.id
                            val isOnLiveStream = currentDestinationId == R.id.liveStreamFragment
                            if (!isOnLiveStream) {
                                navController?.navigate(R.id.liveStreamFragment, null, null)
                            }
                        }
                        4, 6 -> {
                            navController?.let { nav ->
                                NavigationUtils.navigate(nav, R.id.action_to_liveTvFragment, null)
                            }
                        }
                        else -> {
                            // Any other ribbon type opens the more-items list with its own
                            // RIBBON_ID argument.
                            val bundle = bundleOf("RIBBON_ID" to ribbon.id)
                            navController?.let { nav ->
                                NavigationUtils.navigate(nav, R.id.action_to_ribbonMoreFragment, bundle)
                            }
                        }
                    }
                }

                is ResultQuestion -> {
                    // Voting results and match items send no analytics event; navigateToResult
                    // reads their type fields to pick a route.
                    navigateToResult(trackingItem)
                }

                is ResultOption -> {
                    navigateToResult(trackingItem)
                }

                is MatchScheduleItem -> {
                    navigateToResult(trackingItem)
                }
                else -> return
            }
            //reset
            payload = null
            // Reached only after a handled item, because the else branch's return exits navigate
            // before this point. item, navController, trackingSearch and userGroup are not
            // cleared, so the next navigate reuses them unless the caller sets them again.
            extras = null
            pendingActionId = View.NO_ID
            isRecommendation = false
            contentOrder = null
            recommendedContentOrder = null
            recommendedContentId = null
            recommendedContentName = null
            userType = null
            userId = null
            ribbonName = null
            ribbonId = null
            menuName = null
        }
    }

}
