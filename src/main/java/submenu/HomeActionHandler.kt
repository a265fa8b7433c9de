/*
 * Routes user actions from the home submenu's ribbons, banners and voting screens by matching the
 * action's name string. Each match becomes navigation, a view-model call, an Android intent or an
 * analytics event. HomeActionHandler holds only the SubMenuChildFragment and reads all shared
 * state through it: login and VIP flags from preferenceStorage, section data, paging and
 * subscriptions from subMenuViewModel, and analytics menu parameters from activityViewModel.
 * Several branches configure ContentNavigator through its setters (nav controller, item, user
 * group, extras, payload) and only then call navigate(), so the setters must run first. Payloads
 * are narrowed with safe casts, and a payload of the wrong type usually ends the branch with no
 * effect.
 */
package submenu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.details.actions.trackArtistSelected
import app.details.actions.trackNewestEpisodeButton
import app.details.actions.trackShareButton
import app.details.actions.trackWatchVideoButton
import app.analytics4.NavigationHelper
import app.analytics4.ParamHelper
import app.common.RibbonActionListener
import app.dispatch2.ContentNavigator
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import app.voting.zaltevan.GsonHelper
import androidx.navigation.fragment.findNavController
import navigation.navigateDeepLink
import app.bytes.navigateSafe as navigateSafely
import app.remoteconfig.RemoteConfigHolder
import app.ribbon.PromotionBannerPagerAdapter
import app.ui.openUrl
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.TextViewAddList
import dorvivio.phim.tv.shared.const_.HomeBlockType
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.always_on.DataAlwaysOn
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.shared.models.detailvod.AddOnParams
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.ribbon.details.Properties
import dorvivio.phim.tv.shared.models.voting.ResultOption
import dorvivio.phim.tv.shared.models.voting.ResultQuestion
import dorvivio.phim.tv.shared.models.voting.VotingBanner
import androidx.core.os.bundleOf
import app.ui.clearKeepScreenOn
import app.ui.keepScreenOn

/**
 * Has no state of its own beyond the fragment, so every decision is made from the fragment's
 * preferences, view models and navigation controller at the moment the action arrives.
 */
class HomeActionHandler(private val fragment: SubMenuChildFragment) : RibbonActionListener {
    /**
     * The match on action.name is an exact string comparison, so a name with no branch below is
     * ignored without error. Each early return inside a branch leaves onAction entirely; no later
     * branch runs.
     */
    override fun onAction(action: ActionWrapper) {
        when (action.name) {
            "ui/ribbon/item/subscribe" -> {
                // The listener is built before the login check, so the same object either runs at
                // once for a logged-in user or is kept for later.
                val listener = OpenDetailsAction(action, fragment)
                if (fragment.preferenceStorage.isLoggedIn()) {
                    listener.invoke()
                } else {
                    // For a guest the listener is registered for the user_changed global event
                    // before the login screen opens. This keeps the pending subscribe request tied
                    // to the login flow that follows.
                    fragment.listenGlobalEvent("global_event/user_changed", listener)
                    // Only a DetailsItem payload with type 0 selects the live-stream login source.
                    // Any other type, or a payload that is not a DetailsItem, selects the VOD
                    // source.
                    if (action.payload is DetailsItem && action.payload.type == 0) {
                        fragment.navigateToLogin("from_coming_soon_live_stream")
                    } else {
                        fragment.navigateToLogin("from_coming_soon_vod")
                    }
                }
            }

            "ui/ribbon/item/unsubscribe" -> {
                // Unsubscribe is ignored for guests, and also for a payload that is not a
                // DetailsItem.
                if (!fragment.preferenceStorage.isLoggedIn()) return
                val detailsItem = action.payload as? DetailsItem ?: return
                val model = fragment.subMenuViewModel
                model.handleUnSubscribe(detailsItem, ComingSoonNotifyAction(action, fragment))
            }

            "ui/ribbon/item/always_on_navigate_deeplink" -> {
                // This branch does no navigation; it only records that the always-on trigger was
                // closed. The banner position comes from the view model and the ribbon order from
                // the payload's index.
                val dataAlwaysOn = action.payload as? DataAlwaysOn ?: return
                val eventProperties = EventProperties().apply {
                    eventName = "always_on_trigger_closed"
                    params["flow_name"] = "always_on_trigger"
                    params["banner_position"] = fragment.subMenuViewModel.masterBannerPosition
                    params["ribbon_order"] = dataAlwaysOn.index
                }

                AnalyticsManager.trackEvent(eventProperties)
            }

            "ui/ribbon/item/always_on_menu_navigate" -> {
                val dataAlwaysOn = action.payload as? DataAlwaysOn ?: return
                // An empty navigateUrl skips navigation, but the selected event below is still
                // tracked.
                if (dataAlwaysOn.navigateUrl.isNotEmpty()) {
                    if (!dataAlwaysOn.navigateUrl.startsWith("http") &&
                        !dataAlwaysOn.navigateUrl.startsWith("https")) {
                        // An IllegalArgumentException from parsing or deep-link navigation is
                        // caught and printed. A null nav controller skips navigation without any
                        // error.
                        try {
                            val navController = fragment.findNavControllerSafe()
                            navController?.let {
                                val uri = Uri.parse(dataAlwaysOn.navigateUrl)
                                it.navigateDeepLink(uri)
                            }
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                    } else {
                        // If no installed app can handle the URL, the ActivityNotFoundException is
                        // caught and printed.
                        try {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(dataAlwaysOn.navigateUrl)
                            )
                            fragment.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }
                // The selected event is tracked whether navigation succeeded, failed or was
                // skipped.
                val eventProperties = EventProperties().apply {
                    eventName = "always_on_trigger_selected"
                    params["flow_name"] = "always_on_trigger"
                    params["banner_position"] = fragment.subMenuViewModel.masterBannerPosition
                    params["ribbon_order"] = dataAlwaysOn.index
                }

                AnalyticsManager.trackEvent(eventProperties)
            }

            "ui/master_banner/check_subscribe" -> {
                // The branch needs a DetailsItem with a non-null id; otherwise nothing happens,
                // not even the recolor.
                val detailsItem = action.payload as? DetailsItem ?: return
                val id = detailsItem.id ?: return
                val context = fragment.context
                // The add-list button label is set to white before the login check, so guests see
                // the color change too. A null context only skips the recolor.
                if (context != null) {
                    val color = ContextCompat.getColor(context, R.color.white)
                    // Both lookups are nullable casts, so a missing button or label leaves the
                    // color untouched.
                    val btnAddList = fragment.findViewCached(R.id.btnAddList) as TextViewAddList?
                    val tvBtnAdd = btnAddList?.findCachedView(
                        R.id.tv_add_btn_layout
                    ) as AppCompatTextView?
                    tvBtnAdd?.setTextColor(color)
                }
                // Logged-in users toggle the favorite by id; guests are sent to the
                // register-or-login screen instead.
                if (fragment.preferenceStorage.isLoggedIn()) {
                    fragment.subMenuViewModel.toggleFavorite(id)
                } else {
                    fragment.navigateToRegisterOrLogin()
                }
            }

            "ui/master_banner/check_watch_later" -> {
                val detailsItem = action.payload as? DetailsItem ?: return
                val model = fragment.subMenuViewModel
                // Watch-later handling is left entirely to the view model; no login check is made
                // here.
                model.handleWatchLater(detailsItem)
            }

            "ui/master_banner/reload_ads" -> {
                fragment.subMenuViewModel.reloadAdsMasterBanner()
            }

            "ui/enable_keep_screen_on" -> {
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached, so this assumes an attached fragment.
                fragment.requireActivity().keepScreenOn()
            }

            "ui/disable_keep_screen_on" -> {
                fragment.requireActivity().clearKeepScreenOn()
            }

            "ui/ribbon/item/view_purchased_items" -> {
                // The title falls back to the owned-content string when the payload is not a
                // RibbonResponseItem or its name is null.
                val title = (action.payload as? RibbonResponseItem)?.name ?: fragment.getString(
                    R.string.owned_content
                )
                val bundle = bundleOf(
                    "title" to title,
                    "action_from" to "ui/ribbon/item/view_purchased_items"
                )
                // Purchased and rented items open the same destination; only the title and
                // action_from value tell them apart.
                fragment.findNavController().navigate(R.id.tvodRentedFragment, bundle)
            }

            "ui/ribbon/item/view_rented_items" -> {
                // Same pattern as purchased items, but the fallback title is the rented string.
                val title = (action.payload as? RibbonResponseItem)?.name ?: fragment.getString(
                    R.string.rented_tvod
                )
                val bundle = bundleOf(
                    "title" to title,
                    "action_from" to "ui/ribbon/item/view_rented_items"
                )
                fragment.findNavController()
                    .navigate(R.id.tvodRentedFragment, bundle)
            }

            // Purchase and repay banner actions are handed to the view model.
            "ui/first_pay_banner/purchase_package",
            "ui/repay_banner/extend_package",
            "ui/repay_banner/purchase_package",
            "ui/repay_banner/dismiss",
            "ui/repay_banner/banner_loaded" -> {
                // All five banner action names share one view-model handler, which receives the
                // whole action and can tell them apart by name.
                fragment.subMenuViewModel.handleRepayBannerAction(action)
            }

            "ui/zaltevan/item/view_item_new" -> {
                // Only a ResultQuestion payload is handled. With partnerIdType 3 the content is
                // loaded by partnerId through the view model; any other value navigates through
                // ContentNavigator.
                if (action.payload is ResultQuestion) {
                    val item = action.payload
                    if (item.partnerIdType == 3) {
                        fragment.subMenuViewModel.loadContent(item.partnerId, NavigateToEpisodeAction(fragment))
                    } else {
                        // Controller and item must be set before navigate() reads them.
                        ContentNavigator.setNavController(fragment.findNavController())
                        ContentNavigator.setItem(action.payload)
                        ContentNavigator.navigate()
                    }
                    // The newest-episode tap is tracked on both paths.
                    trackNewestEpisodeButton(item.partnerId)
                }
            }

            "ui/zaltevan/guide" -> {
                // The guideline URL is null when no remote config holder exists, and it is put
                // into the bundle as is.
                val rvGuildUrl = RemoteConfigHolder.getInstance()?.config?.getString("rv_game_guideline_url")
                val bundle = bundleOf(
                    "TITLE" to fragment.resources.getString(R.string.text_zaltevan_tag),
                    "URL" to rvGuildUrl
                )
                // navigateSafely is the aliased import of navigateSafe.
                fragment.findNavController().navigateSafely(R.id.action_to_moreWebviewFragment, bundle)
            }

            "ui/zaltevan/login" -> {
                fragment.navigateToRegisterOrLogin()
            }

            "ui/zaltevan/share" -> {
                trackShareButton()
                // The first section whose type name is "RIBBON" supplies the share data. No
                // matching entry, a null LiveData or a null value skips the share.
                val resultData = fragment.subMenuViewModel.sectionsLiveData?.value
                    ?.firstOrNull { it.type.name == "RIBBON" }
                    ?.data
                if (resultData is RibbonResponseItem) {
                    // ShareCompat opens a plain-text chooser titled with the ribbon's SEO title
                    // and sharing its SEO URL.
                    ShareCompat.IntentBuilder(fragment.requireActivity()).apply {
                        setType("text/plain")
                        setChooserTitle(resultData.seo.title)
                        setText(resultData.seo.url)
                    }.startChooser()
                }
            }

            "ui/zaltevan/item/view_conditions" -> {
                // The voting JSON is read from remote config and parsed into VotingBanner. A
                // missing holder, a missing string or an empty rules URL returns before any intent
                // is built.
                val remoteConfigEndRegisterEvent = RemoteConfigHolder.getInstance()
                val jsonVoting = remoteConfigEndRegisterEvent?.getString("key_voting_zaltevan")
                val url = jsonVoting?.let {
                    GsonHelper.fromJson(it, VotingBanner::class.java)
                }?.votingRvRulesUrl
                if (url.isNullOrEmpty()) return
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                fragment.startActivity(intent)
            }

            "ui/sd/vip" -> {
                // The payment screen is told that it was opened from voting and which action id to
                // use once payment succeeds.
                val bundle = bundleOf(
                    "IS_NAV_FROM_VOTING" to true,
                    "NAVIGATE_ACTION" to R.id.action_paymentSuccessFragment_pop_including_zaltevan
                )
                fragment.findNavController().navigate(R.id.action_to_paymentFragment, bundle)

                val trackingEvent = EventProperties().apply {
                    eventName = "vip_registration_button_selected"
                    params["current_page"] = "Rap Việt"
                    params["popup_name"] = "RV Board"
                    params["content_id"] = "Vote"

                    // user_type depends on the Boolean returned by
                    // ParamHelper.putAndCheckLoggedIn, which is also given params and a
                    // content_title entry. True gives "VIP" or "free" by isVipUser; false gives
                    // "guest".
                    params["user_type"] = when {
                        ParamHelper.putAndCheckLoggedIn(
                            params, "content_title", "ZalteVan", fragment
                        ) -> if (fragment.preferenceStorage.isVipUser()) "VIP" else "free"
                        else -> "guest"
                    }
                }
                AnalyticsManager.trackEvent(trackingEvent)
            }
            "ui/sd/item/voting_tracking" -> {
                // The artist comes from the payload and the question from dispatchedContext; the
                // vote event is sent only when both casts succeed.
                val artist = action.payload as? ResultOption
                val question = action.dispatchedContext as? ResultQuestion

                if (artist != null && question != null) {
                    val eventProperties = EventProperties().apply {
                        eventName = "vote_button_selected"
                        params["artist_id"] = artist.id
                        params["artist_name"] = artist.name
                        params["episode_id"] = question.id
                        params["episode_name"] = question.content
                        params["user_type"] = when {
                            // Example: a logged-in non-VIP user gets "free", a logged-in VIP gets
                            // "VIP", and anyone not logged in gets "guest".
                            fragment.preferenceStorage.isLoggedIn() -> if (fragment.preferenceStorage.isVipUser()) {
                                "VIP"
                            } else {
                                "free"
                            }

                            else -> {
                                "guest"
                            }
                        }
                    }
                    AnalyticsManager.trackEvent(eventProperties)
                }
            }
            "ui/sd/voting/item_artist_view" -> {
                // Navigation runs even when the casts fail; only the artist-selected tracking
                // needs both values. Ids are converted to strings for the tracker.
                val artist = action.payload as? ResultOption
                val question = action.dispatchedContext as? ResultQuestion
                ContentNavigator.setNavController(fragment.findNavController())
                ContentNavigator.setItem(action.payload)
                ContentNavigator.navigate()

                if (artist != null && question != null) {
                    trackArtistSelected(
                        artist.id.toString(),
                        artist.name,
                        question.id.toString(),
                        question.content
                    )
                }
            }

            "ui/sd/voting/item_video_view" -> {
                // Same flow as the artist view, but the tap is tracked as a watch-video action.
                val artist = action.payload as? ResultOption
                val question = action.dispatchedContext as? ResultQuestion
                ContentNavigator.setNavController(fragment.findNavController())
                ContentNavigator.setItem(action.payload)
                ContentNavigator.navigate()

                if (artist != null && question != null) {
                    trackWatchVideoButton(
                        artist.id.toString(),
                        artist.name,
                        question.id.toString(),
                        question.content
                    )
                }
            }

            "ui/sd/item/show_dialog_login" -> {
                // The dialog is opened with a fixed key that selects its voting login content.
                fragment.showRevisePaymentDialog("NON_LOGIN_VOTING_SD")
            }

            "ui/ribbon/item/promotion_function" -> {
                // The payload must be a DetailsItem; the ribbon and adapter are optional and only
                // control tracking.
                val detailsItem = action.payload as? DetailsItem ?: return
                val ribbonItem = action.dispatchedContext as? RibbonResponseItem
                val adapter = action.mappedAdapter as? PromotionBannerPagerAdapter
                // The banner event needs both the ribbon context and a PromotionBannerPagerAdapter. The
                // optionDirect handling below runs even when tracking is skipped.
                if (ribbonItem != null && adapter != null) {
                    val eventProperties = EventProperties().apply {
                        // current_page is the label of the current back-stack destination and may
                        // be null. banner_order_in_carousel is the item's index in the adapter,
                        // and banner_order is the section's index in the view model.
                        eventName = "banner selected"
                        params["current_page"] = fragment.findNavController()
                            .currentBackStackEntry?.destination?.label
                        params["banner_name"] = detailsItem.title
                        params["banner_order_in_carousel"] = adapter.indexOfItem(
                            detailsItem.id
                        )
                        params["banner_order"] =
                            fragment.subMenuViewModel.indexOfSection(ribbonItem.id)
                        params["banner_id"] = detailsItem.id
                        // Menu analytics params are merged last, so they replace any entry with
                        // the same key set above.
                        params.putAll(fragment.activityViewModel.buildAnalyticsMenuParams())
                    }
                    AnalyticsManager.trackEvent(eventProperties)
                }
                // An empty optionDirect, or a value not listed below, means the tap only produces
                // the tracking above.
                if (detailsItem.optionDirect.isNotEmpty()) {
                    when (detailsItem.optionDirect) {
                        "buy-vip",
                        "buy-vip-HBO",
                        "buy-vip-SPORT",
                        "buy-vip-FAMILY",
                        "buy-vip-K+",
                        "buy-all-access" -> {
                            // Every buy-vip variant and buy-all-access opens payment with the
                            // item's optionDirectPackageId; buy-package opens the payment screen
                            // with no package.
                            fragment.navigateToPayment(detailsItem.optionDirectPackageId)
                        }

                        "buy-package" -> {
                            fragment.findNavController().navigateSafely(R.id.action_to_paymentFragment)
                        }

                        "register" -> {
                            // Register and login are skipped for users who are already logged in.
                            // The return exits onAction, which is harmless because nothing
                            // follows.
                            if (fragment.preferenceStorage.isLoggedIn()) return
                            // POPBACK_ACTION carries the current destination id, or null when
                            // there is no back-stack entry, so the login flow can return here.
                            val bundle = bundleOf(
                                "POPBACK_ACTION" to fragment.findNavController().currentBackStackEntry?.destination?.id
                            )
                            fragment.findNavController().navigateSafely(
                                    R.id.action_to_registerAccountOrLoginFragment,
                                    bundle
                            )
                        }

                        "login" -> {
                            if (fragment.preferenceStorage.isLoggedIn()) return
                            fragment.findNavController()
                                    .navigateSafely(R.id.action_to_registerAccountOrLoginFragment)
                        }
                    }
                }
            }

            "ui/ribbon/item/require_package_global" -> {
                // With payment disabled the action is ignored, before the payload is even checked.
                if (!fragment.preferenceStorage.isPaymentEnabled()) return
                val detailsItem = action.payload as? DetailsItem ?: return
                val movieId: String?
                var vodId: String? = null
                // Types 1 and 3 use the item id as movieId. Type 4 uses groupId as movieId and its
                // own id as vodId; for example groupId "g7" and id "e2" give
                // checkPackageAndWatch("g7", "e2", …). Any other type leaves movieId null.
                when (detailsItem.type) {
                    1, 3 -> {
                        movieId = detailsItem.id
                    }

                    4 -> {
                        movieId = detailsItem.groupId
                        vodId = detailsItem.id
                    }

                    else -> {
                        movieId = null
                    }
                }
                // A non-empty movieId goes through the package check. A null or empty one
                // navigates straight to the item with tracking extras.
                if (!movieId.isNullOrEmpty()) {
                    fragment.subMenuViewModel
                        .checkPackageAndWatch(
                            movieId, vodId, WatchWithPackageAction(fragment)
                        )
                } else {
                    val ribbonItem = action.dispatchedContext
                    val mapTrackingGlobal = HashMap<String, Any?>()

                    // user_type is "VIP" or "free" for logged-in users by isVipUser, and "guest"
                    // otherwise.
                    val status = if (fragment.preferenceStorage.isLoggedIn()) {
                        if (fragment.preferenceStorage.isVipUser()) {
                            "VIP"
                        } else {
                            "free"
                        }
                    } else {
                        "guest"
                    }

                    mapTrackingGlobal["user_type"] = status

                    // A BannerReponse context gets fixed master-banner names, and a
                    // RibbonResponseItem gets its own id, name and positions. Any other context
                    // adds only user_type and the menu params.
                    if (ribbonItem is BannerReponse) {
                        mapTrackingGlobal["ribbon_name"] = "master_banner"
                        mapTrackingGlobal["ribbon_id"] = "master_banner_id"
                        mapTrackingGlobal["play_now"] = true
                    } else if (ribbonItem is RibbonResponseItem) {
                        // List.indexOf returns -1 when the payload is not among the ribbon's
                        // items, so content_order can be -1. ribbon_order is the section index
                        // reported by the view model.
                        mapTrackingGlobal["content_order"] = ribbonItem.items.indexOf(action.payload)
                        mapTrackingGlobal["play_now"] = true
                        mapTrackingGlobal["ribbon_id"] = ribbonItem.id
                        mapTrackingGlobal["ribbon_name"] = ribbonItem.name
                        mapTrackingGlobal["ribbon_order"] = fragment.subMenuViewModel.indexOfSection(ribbonItem.id)
                    }

                    // The menu params are merged after the ribbon fields, so a shared key takes
                    // the menu value.
                    mapTrackingGlobal.putAll(fragment.activityViewModel.buildAnalyticsMenuParams())

                    ContentNavigator.setNavController(fragment.findNavController())
                    ContentNavigator.setDetailItem(detailsItem)
                    ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
                    ContentNavigator.setExtras(mapTrackingGlobal)
                    ContentNavigator.navigate()
                }
            }

            "ui/masterbanner/livestream_subcribe" -> {
                // A guest is sent to login with the live-stream source; a non-DetailsItem payload
                // is ignored.
                val detailsItem = action.payload as? DetailsItem ?: return
                if (fragment.preferenceStorage.isLoggedIn()) {
                    val model = fragment.subMenuViewModel
                    // The current banner scroll position decides the direction. Any value other
                    // than 0, including null, removes the reminder through ClearReminder and
                    // returns. Only position 0 subscribes with SetReminderAndToast; for example,
                    // position 2 unsubscribes.
                    val currentSelectedBannerPosition =
                        model.scrollPositionSource.value
                    if (currentSelectedBannerPosition != 0) {
                        fragment.subMenuViewModel.handleUnSubscribe(detailsItem, ClearReminder(fragment))
                        return
                    }
                    fragment.subMenuViewModel.handleSubscribe(
                        detailsItem, SetReminderAndToast(fragment)
                    )
                } else {
                    fragment.navigateToLogin("from_coming_soon_live_stream")
                }
            }

            "ui/dialog/action_livestream_payment_revise_preorder",
            "ui/dialog/action_livestream_payment_revise",
            "ui/ribbon/item/rent" -> {
                // These three names are passed unchanged to the fragment's own action handler.
                fragment.onActionWrapper(action)
            }

            "ui/ribbon/action_tvod_remind" -> {
                // Same position rule as the livestream subscribe branch, but with the callback
                // classes for this flow and the "from_live_stream" login source.
                val detailsItem = action.payload as? DetailsItem ?: return
                if (fragment.preferenceStorage.isLoggedIn()) {
                    val model = fragment.subMenuViewModel
                    val currentSelectedBannerPosition =
                        model.scrollPositionSource.value
                    if (currentSelectedBannerPosition != 0) {
                        fragment.subMenuViewModel.handleUnSubscribe(detailsItem, ClearReminderCallback(fragment))
                        return
                    }
                    fragment.subMenuViewModel.handleSubscribe(detailsItem, SetReminderWithToastCallback(fragment))
                } else {
                    fragment.navigateToLogin("from_live_stream")
                }
            }

            "ui/ribbon/item/add_to_list" -> {
                val detailsItem = action.payload as? DetailsItem ?: return
                // The fragment performs the add-to-list work for the item.
                fragment.onAddToListClick(detailsItem)
            }

            "ui/ribbon/item/register" -> {
                // The action only does something for guests: it opens register-or-login with a
                // fixed flow name and the current destination id for popping back, then tracks the
                // banner tap.
                if (!fragment.preferenceStorage.isLoggedIn()) {
                    val flowName =
                        "T\u01b0\u0300 lu\u00f4\u0300ng b\u00e2\u0301m va\u0300o item k\u00eau go\u0323i \u0110\u0103ng ky\u0301 \u01a1\u0309 sau item th\u01b0\u0301 8 ho\u0103\u0323c item cu\u00f4\u0301i cu\u0300ng n\u00ea\u0301u s\u00f4\u0301 l\u01b0\u01a1\u0323ng item < 8  cu\u0309a ribbon Co\u0301 th\u00ea\u0309 ba\u0323n se\u0303 thi\u0301ch"
                    val popbackAction =
                        fragment.findNavController().currentBackStackEntry?.destination?.id
                    val bundle = bundleOf(
                        "FLOW_NAME" to flowName,
                        "POPBACK_ACTION" to popbackAction
                    )
                    fragment.findNavController().navigateSafely(
                            R.id.action_to_registerAccountOrLoginFragment,
                        bundle
                    )

                    val trackingEvent = EventProperties().apply {
                        eventName = "banner_register_for_recommendation_selected"
                    }
                    AnalyticsManager.trackEvent(trackingEvent)
                }
            }

            "ui/ribbon/item/more" -> {
                // The continue-watching menu is opened for the tapped item.
                val detailsItem = action.payload as? DetailsItem ?: return
                fragment.showContinueWatchingMenu(detailsItem)
            }

            "ui/ribbon/item/play" -> {
                val detailsItem = action.payload as? DetailsItem ?: return
                // When the action carries a master banner position, it is converted with toInt and
                // stored as the view model's selected position before routing.
                action.masterBannerPosition?.let { position ->
                    fragment.subMenuViewModel.selectedPosition = position.toInt()
                }
                val ribbonItem = action.dispatchedContext
                val mapTrackingGlobal = HashMap<String, Any?>()
                // The tracking map is built before the routing decision, so both the direct path
                // and the package check receive it.
                mapTrackingGlobal["user_type"] = if (fragment.preferenceStorage.isLoggedIn()) {
                    if (fragment.preferenceStorage.isVipUser()) "VIP" else "free"
                } else {
                    "guest"
                }
                // The context cases match the require_package branch: fixed master-banner names,
                // ribbon positions, or only user_type and menu params.
                if (ribbonItem is BannerReponse) {
                    mapTrackingGlobal["ribbon_name"] = "master_banner"
                    mapTrackingGlobal["ribbon_id"] = "master_banner_id"
                    mapTrackingGlobal["play_now"] = true
                } else if (ribbonItem is RibbonResponseItem) {
                    mapTrackingGlobal["content_order"] = ribbonItem.items.indexOf(action.payload)
                    mapTrackingGlobal["play_now"] = true
                    mapTrackingGlobal["ribbon_id"] = ribbonItem.id
                    mapTrackingGlobal["ribbon_name"] = ribbonItem.name
                    mapTrackingGlobal["ribbon_order"] = fragment.subMenuViewModel.indexOfSection(ribbonItem.id)
                }
                // Menu params are merged last here, so they override same-named ribbon fields.
                mapTrackingGlobal.putAll(fragment.activityViewModel.buildAnalyticsMenuParams())
                val movieId: String?
                var vodId: String? = null
                // Same movieId and vodId derivation as require_package: types 1 and 3 use id, type
                // 4 uses groupId plus id, and other types give null.
                when (detailsItem.type) {
                    1, 3 -> {
                        movieId = detailsItem.id
                    }

                    4 -> {
                        movieId = detailsItem.groupId
                        vodId = detailsItem.id
                    }

                    else -> {
                        movieId = null
                    }
                }
                // An empty movieId navigates straight to the item. Otherwise PlaybackRoutingAction
                // receives the action, item, tracking map and ribbon context to act on once the
                // package check finishes.
                if (movieId.isNullOrEmpty()) {
                    ContentNavigator.setNavController(fragment.findNavController())
                    ContentNavigator.setDetailItem(detailsItem)
                    ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
                    ContentNavigator.setExtras(mapTrackingGlobal)
                    ContentNavigator.navigate()
                } else {
                    fragment.subMenuViewModel.checkPackageAndWatch(
                        movieId,
                        vodId,
                        PlaybackRoutingAction(fragment, action, detailsItem, mapTrackingGlobal, ribbonItem)
                    )
                }
            }

            "ui/ribbon/item/view" -> {
                // Viewing needs a DetailsItem; the master banner position is stored the same way
                // as for play.
                val detailsItem = action.payload as? DetailsItem ?: return
                action.masterBannerPosition?.let { position ->
                    fragment.subMenuViewModel.selectedPosition = position.toInt()
                }
                val ribbonItem = action.dispatchedContext
                val adapter = action.mappedAdapter
                // AddOnParams carry the ribbon's recommendation id and tracking type. The bundle
                // reaches ContentNavigator only when the item has no external URL.
                val bundle = if (ribbonItem is RibbonResponseItem) {
                    bundleOf(
                        "ADDON_PARAMS" to AddOnParams(ribbonItem.tracking_data.recommendationId, ribbonItem.tracking_data.type)
                    )
                } else {
                    null
                }
                // The banner-selected event is sent only for a ribbon shown in a
                // PromotionBannerPagerAdapter, with the same parameters as the promotion branch.
                if (ribbonItem is RibbonResponseItem && adapter is PromotionBannerPagerAdapter) {
                    val eventProperties = EventProperties().apply {
                        eventName = "banner selected"
                        params["current_page"] = fragment.findNavController()
                            .currentBackStackEntry?.destination?.label
                        params["banner_name"] = detailsItem.title
                        params["banner_order_in_carousel"] = adapter.indexOfItem(
                            detailsItem.id
                        )
                        params["banner_order"] =
                            fragment.subMenuViewModel.indexOfSection(ribbonItem.id)
                        params["banner_id"] = detailsItem.id
                        params.putAll(fragment.activityViewModel.buildAnalyticsMenuParams())
                    }
                    AnalyticsManager.trackEvent(eventProperties)
                }
                // A non-empty external_url takes over the whole action. Every path inside returns,
                // so the ContentNavigator code below is skipped.
                if (detailsItem.external_url.isNotEmpty()) {
                    val navigateUrl = detailsItem.external_url
                    // For app-scheme URLs, the first path segment "vod/" gains a group prefix
                    // chosen by isTvodVersionB. For example ".../vod/123" becomes
                    // ".../vod/group_b/123" for version B and ".../vod/group_a/123" otherwise.
                    // replace changes every occurrence of "vod/".
                    if (Uri.parse(navigateUrl).scheme == "exampleapp") {
                        if (navigateUrl.contains("vod/")) {
                            val group = if (fragment.isTvodVersionB) "group_b/" else "group_a/"
                            val newUri = navigateUrl.replace("vod/", "vod/" + group)
                            // The second argument is a fixed literal passed through to
                            // NavigationHelper unchanged.
                            NavigationHelper.navigateToUri(newUri, "parse(newUri)", fragment.findNavController())
                        } else {
                            NavigationHelper.navigateToUri(navigateUrl, "parse(navigateUrl)", fragment.findNavController())
                        }
                        // One exact URL also tracks an event after navigating; other app-scheme
                        // URLs only navigate.
                        if (navigateUrl == "exampleapp://app.example/lookback") {
                            val eventProperties = EventProperties().apply {
                                eventName = "banner_one_year_selected"
                                params["flow_name"] = "1 n\u0103m nh\u00ecn l\u1ea1i"
                                val vipType = fragment.preferenceStorage.userType
                                // userType maps -1 to "guest" and 1 through 4 to named VIP tiers.
                                // Any other value, for example 0 or 7, becomes "Non VIP".
                                params["user_type"] = when (vipType) {
                                    -1 -> "guest"
                                    1 -> "VIP"
                                    2 -> "VIP K+"
                                    3 -> "VIP HBO GO"
                                    4 -> "All Access"
                                    else -> "Non VIP"
                                }
                            }
                            AnalyticsManager.trackEvent(eventProperties)
                        }
                        return
                    }
                    // A URL ending in "?is_game=true" loses that suffix. The remainder is used
                    // only if it starts with "http"; otherwise the branch returns with no
                    // navigation.
                    if (navigateUrl.endsWith("?is_game=true")) {
                        val gameUrl = navigateUrl.removeSuffix("?is_game=true")
                        if (gameUrl.isNotEmpty() && (gameUrl.startsWith("http") || gameUrl.startsWith("https"))) {
                            // Guests go to login with the game webview as both the navigate action
                            // and the request, and the game URL as DETAIL_ID so the flow can
                            // resume afterwards.
                            if (!fragment.preferenceStorage.isLoggedIn()) {
                                val loginBundle = bundleOf(
                                    "NAVIGATE_ACTION" to R.id.moreWebviewGame,
                                    "NAVIGATION_REQUEST" to R.id.moreWebviewGame,
                                    "POPBACK_ACTION" to fragment.findNavControllerSafe()?.currentDestination?.id,
                                    "action_from" to "from_game",
                                    "DETAIL_ID" to gameUrl
                                )
                                fragment.findNavController().navigateSafely(
                                    R.id.action_to_registerAccountOrLoginFragment,
                                    loginBundle
                                )
                                return
                            }
                            // For logged-in users the game URL gets the user id and current
                            // profile id appended as "?uuid=…&profile=…" and opens in the webview.
                            val gameBundle = bundleOf(
                                "TITLE" to "game",
                                "URL" to StringBuilder(gameUrl).append("?uuid=")
                                    .append(fragment.preferenceStorage.userId)
                                    .append("&profile=")
                                    .append(fragment.preferenceStorage.currentUserProfileId)
                                    .toString()
                            )
                            fragment.findNavController().navigateSafely(R.id.action_to_moreWebviewFragment, gameBundle)
                        }
                        return
                    }
                    // Other external URLs open through openUrl only while the fragment is added
                    // and visible. The branch returns either way.
                    if (fragment.isAdded && fragment.isVisible) {
                        fragment.requireActivity().openUrl(navigateUrl)
                    }
                    return
                }
                // This path uses the nullable findNavControllerSafe, unlike most branches, which
                // call findNavController.
                ContentNavigator.setNavController(fragment.findNavControllerSafe())
                ContentNavigator.setDetailItem(detailsItem)
                ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
                ContentNavigator.setPayload(bundle)
                val mapTracking = HashMap<String, Any?>()
                // Menu params go in first here, so the ribbon fields below override same-named
                // keys. This is the reverse of the play branch.
                mapTracking.putAll(fragment.activityViewModel.buildAnalyticsMenuParams())
                mapTracking["user_type"] = if (fragment.preferenceStorage.isLoggedIn()) {
                    if (fragment.preferenceStorage.isVipUser()) "VIP" else "free"
                } else {
                    "guest"
                }
                // Ribbon tracking is skipped for items of type -1. content_order comes from the
                // item's _mappedIndex, and PLAYER_POSITION from the action's current play
                // position.
                if (ribbonItem is RibbonResponseItem && detailsItem.type != -1) {
                    mapTracking["content_order"] = detailsItem._mappedIndex
                    mapTracking["ribbon_name"] = ribbonItem.name
                    mapTracking["ribbon_id"] = ribbonItem.id
                    mapTracking["ribbon_order"] = fragment.subMenuViewModel.indexOfSection(ribbonItem.id)
                    mapTracking["PLAYER_POSITION"] = action.currentPositionPlay
                } else if (ribbonItem is BannerReponse) {
                    // Master-banner taps report order 0 and fixed banner names.
                    mapTracking["content_order"] = 0
                    mapTracking["ribbon_order"] = 0
                    mapTracking["ribbon_name"] = "master_banner"
                    mapTracking["ribbon_id"] = "master_banner_id"
                }
                ContentNavigator.setExtras(mapTracking)
                ContentNavigator.navigate()
            }

            "ui/ribbon/item/load_more" -> {
                // The page number is increased on the wrapper itself before the request, so the
                // wrapper keeps the page just asked for; for example page 1 becomes 2 and 2 is
                // requested.
                val sectionWrapper = action.payload as? SectionWrapper ?: return
                sectionWrapper.page = sectionWrapper.page + 1
                // Favorite VODs and continue-watching load with RIBBON_PAGE_LIMIT. Other sections
                // load by section id only when their data is a RibbonResponseItem; otherwise the
                // page is still increased but nothing is requested.
                if (sectionWrapper.type == HomeBlockType.VOD_FAVORITE) {
                    val model = fragment.subMenuViewModel
                    model.loadMoreVod(
                        SubMenuChildViewModel.RIBBON_PAGE_LIMIT, sectionWrapper.page
                    )
                } else {
                    if (sectionWrapper.type == HomeBlockType.CONTINOUS_WATCH) {
                        val model = fragment.subMenuViewModel
                        model.loadContinueWatching(SubMenuChildViewModel.RIBBON_PAGE_LIMIT, sectionWrapper.page)
                    } else if (sectionWrapper.data is RibbonResponseItem) {
                        val model = fragment.subMenuViewModel
                        model.loadRibbonPage(
                            sectionWrapper.id,
                            page = sectionWrapper.page
                        )
                    }
                }
            }

            "ui/ribbon/view" -> {
                // Two events are sent for every ribbon tap: one with ribbon position and menu
                // params, and one with the ribbon name as screen_name.
                val ribbonResponseItem = action.payload as? RibbonResponseItem ?: return
                val eventProperties = EventProperties().apply {
                    eventName = "ribbon selected"
                    params["current_page"] = fragment.findNavController()
                        .currentBackStackEntry?.destination?.label
                    params["ribbon_name"] = ribbonResponseItem.name
                    params["ribbon_order"] =
                        fragment.subMenuViewModel.indexOfSection(ribbonResponseItem.id)
                    params["ribbon_id"] = ribbonResponseItem.id
                    params.putAll(fragment.activityViewModel.buildAnalyticsMenuParams())
                }
                AnalyticsManager.trackEvent(eventProperties)
                val sectionEvent = EventProperties().apply {
                    eventName = "select_section"
                    params["screen_name"] = ribbonResponseItem.name
                }
                AnalyticsManager.trackEvent(sectionEvent)

                val propert: Properties? =
                    ribbonResponseItem.properties
                // Navigation to the full ribbon happens only when isViewAll equals 1; null
                // properties or any other value stop after tracking.
                if (propert?.isViewAll == 1) {
                    ContentNavigator.setNavController(fragment.findNavController())
                    ContentNavigator.setRibbonItem(ribbonResponseItem)
                    ContentNavigator.navigate()
                }
            }

            "ui/zaltevan/item/view", "ui/sd/item/view" -> {
                // Both names hand the raw payload to ContentNavigator without any type check.
                ContentNavigator.setNavController(fragment.findNavController())
                ContentNavigator.setItem(action.payload)
                ContentNavigator.navigate()
            }

            "ui/sd/login" -> {
                // The login screen opens with social login disabled, and the tap is tracked with
                // fixed voting-board values.
                fragment.findNavController().navigateSafely(
                        R.id.action_to_registerAccountOrLoginFragment,
                    bundleOf(
                        "ALLOW_SOCIAL_LOGIN" to false
                    )
                )

                val trackingEvent = EventProperties().apply {
                    eventName = "registration_button_selected"
                    params["current_page"] = "Rap Việt"
                    params["popup_name"] = "RV Board"
                    params["content_id"] = "Vote"
                    params["content_title"] = "ZalteVan"
                }
                AnalyticsManager.trackEvent(trackingEvent)
            }

            "ui/ribbon/item/sport_see_all" -> {
                // The payload map's first key is the competition and its first value the sport
                // info. An empty map makes first() throw NoSuchElementException.
                val mapParam = action.payload as? HashMap<*, *> ?: return
                val competition = mapParam.keys
                val sportInfo = mapParam.values

                val bundle = bundleOf(
                    "POSTION_COMPETITION" to competition.first(),
                    "POSTION_SPORT_INFO" to sportInfo.first()
                )

                val sportCompetition = competition.first()
                val sportInfotion = sportInfo.first()
                // The pair is saved to the section state only when both values are Int and the
                // state exists. Navigation to the sport info screen happens regardless.
                if (sportCompetition is Int && sportInfotion is Int) {
                    val viewModel = fragment.sessionSectionState
                    viewModel?.sportPosition = Pair(sportCompetition, sportInfotion)
                }
                fragment.findNavController().navigate(R.id.global_action_to_sportInfoFragment, bundle)
            }

            "ui/ribbon/item/sport_position_selected" -> {
                // Unlike sport_see_all, this only stores the pair, and returns when the section
                // state is null.
                val pair = action.payload as? Pair<*, *> ?: return
                val sportCompetition = pair.first
                val sportInfotion = pair.second
                if (sportCompetition is Int && sportInfotion is Int) {
                    val viewModel = fragment.sessionSectionState ?: return
                    viewModel.sportPosition = Pair(sportCompetition, sportInfotion)
                }
            }

            "ui/ribbon/touch_point_show_tutorial" -> {
                // Auto-scroll is disposed first in both cases. If the tutorial is showing, the tap
                // hides it, refreshes the top bar and tracks the close. Otherwise a View payload
                // is checked as a touch point.
                fragment.autoScrollDisposable?.dispose()
                if (fragment.isTutorialShowing) {
                    fragment.isTutorialShowing = false
                    fragment.touchPointGuide?.hide()
                    fragment.updateTopBar()
                    val trackingEvent = EventProperties().apply {
                        eventName = "recommendation_tutorial_dialog_closed"
                        params["user_type"] = when {
                            ParamHelper.putAndCheckLoggedIn(
                                params, "flow_name", "recommendation_touchpoint", fragment
                            ) -> if (fragment.preferenceStorage.isVipUser()) "VIP" else "free"
                            else -> "guest"
                        }
                        params["user_id"] = fragment.preferenceStorage.userId
                    }
                    AnalyticsManager.trackEvent(trackingEvent)
                } else {
                    val view = action.payload
                    if (view is View) {
                        fragment.checkTouchPoint(view, true)
                    }
                }
            }

            "ui/ribbon/touch_point_show_popup" -> {
                fragment.autoScrollDisposable?.dispose()
                // Marking the tutorial as shown and refreshing the top bar happen before the
                // dialog, whether or not the payload is a DetailsItem.
                fragment.preferenceStorage.isShowTouchPointTutorial = true
                fragment.updateTopBar()
                val detailsItem = action.payload as? DetailsItem
                detailsItem?.let {
                    fragment.showRibbonDialog(
                        it.id,
                        it.title,
                        action.currentPositionPlay,
                        action.randomTouchPointColor
                    )
                }
                // If the tutorial was still on screen it is hidden and its close is tracked. The
                // top bar was already refreshed above.
                if (fragment.isTutorialShowing) {
                    fragment.isTutorialShowing = false
                    fragment.touchPointGuide?.hide()
                    val trackingEvent = EventProperties().apply {
                        eventName = "recommendation_tutorial_dialog_closed"
                        params["user_type"] = when {
                            ParamHelper.putAndCheckLoggedIn(
                                params, "flow_name", "recommendation_touchpoint", fragment
                            ) -> if (fragment.preferenceStorage.isVipUser()) "VIP" else "free"
                            else -> "guest"
                        }
                        params["user_id"] = fragment.preferenceStorage.userId
                    }
                    AnalyticsManager.trackEvent(trackingEvent)
                }
            }

            "ui/ribbon/item/ads" -> {
                val detailsItem = action.payload as? DetailsItem ?: return
                val context = fragment.context
                // A null context or an item without a native ad ends the branch. Otherwise the ad
                // click is performed with AlwaysTrueUriPredicate.
                if (context == null || detailsItem._nativeAd == null) return
                val ad = detailsItem._nativeAd ?: return
                ad.performAdClicked(context, AlwaysTrueUriPredicate)
            }

            "ui/ribbon/item/bind_account_accept" -> {
                // Accepting tracks the banner button and opens phone-number update with "Home" as
                // the source.
                val eventProperties = EventProperties().apply {
                    eventName = "bind_account_banner"
                    params["flow_name"] = "Bind account - Banner"
                    params["banner_id"] = "bind_account_banner"
                    params["button_status"] = "Cập nhật ngay"
                }
                AnalyticsManager.trackEvent(eventProperties)
                val bundle = bundleOf(
                    "FROM" to "Home"
                )
                fragment.findNavController().navigate(R.id.updatePhoneNumberFragment, bundle)
            }

            "ui/ribbon/item/bind_account_ignore" -> {
                val eventProperties = EventProperties().apply {
                    eventName = "bind_account_banner"
                    params["flow_name"] = "Bind account - Banner"
                    params["banner_id"] = "bind_account_banner"
                    params["button_status"] = "Để sau"
                }
                AnalyticsManager.trackEvent(eventProperties)
                // bindingAccountTime drops by one while it is positive, for example 3 becomes 2.
                // Zero or a negative value is set to 0.
                if (fragment.preferenceStorage.bindingAccountTime > 0) {
                    fragment.preferenceStorage.bindingAccountTime = fragment.preferenceStorage.bindingAccountTime - 1
                } else {
                    fragment.preferenceStorage.bindingAccountTime = 0
                }
                // The bind-account section is removed from the view model and, when the fragment
                // has a section adapter, from the adapter as well.
                fragment.subMenuViewModel.removeBindAccountSection()
                val adapter = fragment.homeSectionAdapter ?: return
                adapter.removeBindAccountSection()
            }
        }
    }
}
