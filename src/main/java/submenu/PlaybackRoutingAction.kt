/*
 * Routes a content selection to playback, a login screen, a payment popup, a details page or a
 * dialog event, based on the playable data's error code and on the details' premium, trial and
 * package fields. Feature details, as judged by PopupFormatter, are handled first and end the
 * call. Otherwise error codes 0, 208, 206, 145 and 146 each pick a branch, and any other code does
 * nothing. Playback branches share the ContentNavigator object: they assign its nav controller,
 * item, payload, user group and extras, and some also set the pending action, before calling
 * navigate().
 */
package submenu

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.billing3.PopupFormatter
import app.bytes.NavigationUtils
import app.dispatch2.ContentNavigator
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.ui.retryWithDelay
import app.bytes.navigateSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import java.util.Locale

/**
 * map is forwarded as navigation extras, with an empty HashMap used wherever it is null; extra is
 * read only to test whether it is a BannerReponse in the 208/hbo branch.
 */
class PlaybackRoutingAction(
    private val fragment: SubMenuChildFragment,
    private val wrapper: ActionWrapper,
    private val item: DetailsItem,
    private val map: HashMap<String, Any?>?,
    private val extra: Any?,
) : (PlayableData, Details) -> Unit {
    override fun invoke(
        playableData: PlayableData,
        details: Details,
    ) {
        if (PopupFormatter.isFeatureDetails(details)) {
            // Category 4 feature content skips the billing check and hands the action wrapper back
            // to the fragment.
            if (details.category != 4) {
                // The billing request is retried with delay up to the count of 3, switched to
                // IO/main schedulers, and its result flows through BillingResultHandler into
                // PurchaseCheckHandler, which gets the fragment, item, extras and wrapper.
                fragment.subMenuViewModel.tvodRepository.fetchBilling(
                    details.id,
                    details.type,
                ).retryWithDelay(3)
                    .applyIoMainSchedulers()
                    .subscribeWithResult(BillingResultHandler(PurchaseCheckHandler(fragment, item, map, wrapper)))
            } else {
                fragment.onActionWrapper(wrapper)
            }
            // Returning here keeps feature content out of all the error-code routing below.
            return
        }

        val premiumType = details.isPremium
        // An unrestricted response that still carries remaining time counts as a valid subscription
        val isSubValid = playableData.errorCode == 0 && (playableData.remainingTime ?: 0L) > 0L
        // Item types 3 and 4 send the details id as EPISODE_ID and the group id as DETAIL_ID. For
        // example, type 3 with id 55 and groupId 10 gives DETAIL_ID 10 and EPISODE_ID 55; other
        // types give DETAIL_ID 55 and EPISODE_ID null.
        val seriesId = if (item.type == 3 || item.type == 4) details.id else null
        val detailsId = if (item.type == 3 || item.type == 4) details.groupId else details.id
        // Only the first package is read; with no packages the name is "" and the id is 0, so none
        // of the family, sport or hbo branches match.
        val packageName = playableData.packages?.firstOrNull()?.textId ?: ""
        val packageId = playableData.packages?.firstOrNull()?.id ?: 0
        // This destination is only passed as NAVIGATE_ACTION in the login bundles, so the login
        // flow can continue to the short-video player for category 4 or to the VOD player
        // otherwise.
        val navigationDestination =
            if (item.category == 4) {
                R.id.shortVideoPlayerFragment
            } else {
                R.id.videoPlayerVodFragment
            }
        // Error codes other than 0, 208, 206, 145 and 146 fall through with no action.
        when (playableData.errorCode) {
            0 -> {
                // Every errorCode 0 path tracks this event before any branching; current_page is
                // the back-stack entry's destination label, which may be null.
                val loginProperties = EventProperties()
                loginProperties.eventName = "login button selected"
                loginProperties.params.put(
                    "current_page",
                    fragment.findNavController().currentBackStackEntry?.destination?.label,
                )
                loginProperties.params.put("popup_name", "Bấm chọn VOD/Livestream VIP")
                AnalyticsManager.trackEvent(loginProperties)
                // Free content (premiumType 0) goes to login and stops here when access type is 1
                // or there is no valid subscription; otherwise it falls through to the chain
                // below.
                if (premiumType == 0) {
                    if (playableData.accessType == 1 || !isSubValid) {
                        // When access type is not 1, the bundle also carries the view model's
                        // package id and allows social login.
                        if (playableData.accessType != 1) {
                            val bundle =
                                bundleOf(
                                    "PACKAGE_ITEM_ID" to fragment.subMenuViewModel.packageId,
                                    "NAVIGATE_ACTION" to navigationDestination,
                                    "DETAIL_ID" to detailsId,
                                    "EPISODE_ID" to seriesId,
                                    "ALLOW_SOCIAL_LOGIN" to true,
                                    "POPBACK_ACTION" to NavigationUtils.findNavControllerOrNull(fragment)?.currentDestination?.id,
                                    "POPBACK_ACTION" to
                                        NavigationUtils.findNavControllerOrNull(fragment)?.currentBackStackEntry?.destination?.id,
                                )
                            // Without a nav controller the method returns silently, so it does not
                            // fall through to the chain below.
                            val controller = NavigationUtils.findNavControllerOrNull(fragment) ?: return
                            controller.navigateSafe(R.id.action_to_registerAccountOrLoginFragment, bundle)
                            return
                        }
                        // The access type 1 bundle has no package id or social-login flag and
                        // sends an empty action_from.
                        val bundle =
                            bundleOf(
                                "NAVIGATE_ACTION" to navigationDestination,
                                "DETAIL_ID" to detailsId,
                                "EPISODE_ID" to seriesId,
                                "POPBACK_ACTION" to NavigationUtils.findNavControllerOrNull(fragment)?.currentDestination?.id,
                                "action_from" to "",
                            )
                        val controller = NavigationUtils.findNavControllerOrNull(fragment) ?: return
                        controller.navigateSafe(R.id.action_to_registerAccountOrLoginFragment, bundle)
                        return
                    }
                }
                // Content reaching here is either premium or free with valid access; item type 0
                // goes to login with a coming-soon live-stream source tag.
                if (item.type == 0) {
                    fragment.navigateToLogin("from_coming_soon_live_stream")
                } else if (packageName == "family") {
                    fragment.showRevisePaymentDialog(
                        message = PopupFormatter.resolvePopupType(fragment.preferenceStorage, "NON_LOGIN_CONTENT_VIP_FAMILY"),
                        packageId = packageId,
                        contentType = item.type,
                    )
                } else if (packageName == "sport") {
                    fragment.showRevisePaymentDialog(
                        message = PopupFormatter.resolvePopupType(fragment.preferenceStorage, "NON_LOGIN_CONTENT_VIP_SPORT"),
                        packageId = packageId,
                        contentType = item.type,
                    )
                } else if (packageName == "hbo") {
                    fragment.showRevisePaymentDialog(
                        message = PopupFormatter.resolvePopupType(fragment.preferenceStorage, "NON_LOGIN_CONTENT_VIP_HBO"),
                        packageId = packageId,
                        contentType = item.type,
                    )
                } else if (item.type == 7) {
                    if (fragment.isTvodVersionB) {
                        fragment.navigateToContent(item, map ?: HashMap())
                    } else {
                        val bundle =
                            bundleOf(
                                "PACKAGE_ITEM_ID" to fragment.subMenuViewModel.packageId,
                                "NAVIGATE_ACTION" to navigationDestination,
                                "DETAIL_ID" to detailsId,
                                "EPISODE_ID" to seriesId,
                                "ALLOW_SOCIAL_LOGIN" to true,
                                "POPBACK_ACTION" to
                                    NavigationUtils.findNavControllerOrNull(fragment)?.currentBackStackEntry?.destination?.id,
                            )
                        val controller = NavigationUtils.findNavControllerOrNull(fragment)
                        // If no nav controller is found, nothing happens for this branch.
                        if (controller != null) {
                            controller.navigateSafe(R.id.action_to_registerAccountOrLoginFragment, bundle)
                        }
                    }
                } else if (details.trialDuration <= 0L && !isSubValid && !fragment.isTvodVersionB) {
                    val bannerHolder = fragment.findBannerHolder()
                    // Banner auto-scrolling is paused before the popup opens, and the same holder,
                    // possibly null, is passed to AutoScrollStopAction as the dismiss callback.
                    bannerHolder?.autoScroller?.pauseScrolling()
                    if (!playableData.isEngagementTrigger) {
                        // Global users get a different popup key than other users.
                        val popupType =
                            if (fragment.preferenceStorage.isGlobalUser) {
                                "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN"
                            } else {
                                "NON_LOGIN_VIP_CONTENT"
                            }
                        fragment.showRevisePaymentDialog(
                            message = popupType,
                            packageId = packageId,
                            contentType = item.type,
                            onDismiss = AutoScrollStopAction(bannerHolder),
                        )
                    } else {
                        // The engagement popup passes no package id and takes its content type
                        // from details.type rather than item.type.
                        val engagementProperties = EventProperties()
                        engagementProperties.eventName = "engagement_trigger_dialog_loaded"
                        AnalyticsManager.trackEvent(engagementProperties)
                        fragment.showRevisePaymentDialog(
                            message = "ENGAGEMENT_TRIGGER",
                            contentType = details.type,
                            onDismiss = AutoScrollStopAction(bannerHolder),
                        )
                    }
                } else {
                    // Playback here looks up the nav controller with findNavControllerOrNull, so
                    // ContentNavigator may receive null; all fields are assigned before navigate()
                    // is called.
                    ContentNavigator.navController = NavigationUtils.findNavControllerOrNull(fragment)
                    ContentNavigator.item = item
                    ContentNavigator.setPayload(null)
                    ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
                    ContentNavigator.pendingActionId = fragment.getTutorialActionId()
                    ContentNavigator.extras = map
                    ContentNavigator.navigate()
                }
            }

            // message starts as "VIP" and is rewritten either to a package label or, in the banner
            // path, to a user type.
            208 -> {
                var message = "VIP"
                if (premiumType == 1) {
                    // For kid profiles, premium content with a trial plays directly. Without a
                    // trial, a VIP-kid dialog event is posted instead.
                    if (fragment.preferenceStorage.isKidUserUsing) {
                        if (details.trialDuration > 0L) {
                            ContentNavigator.navController = fragment.findNavController()
                            ContentNavigator.item = item
                            ContentNavigator.setPayload(null)
                            ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
                            ContentNavigator.pendingActionId = fragment.getTutorialActionId()
                            ContentNavigator.extras = map
                            ContentNavigator.navigate()
                        } else {
                            val properties = EventProperties()
                            properties.eventName = "global_event/display_dialog_content_vip_kid"
                            if (packageName != "") {
                                // Package label example: "" keeps "VIP", "hbo" gives "HBO GO", and
                                // "sport" gives "SPORT"; Locale.ROOT keeps the uppercasing the
                                // same on every device locale.
                                message =
                                    if (packageName == "hbo") {
                                        "HBO GO"
                                    } else {
                                        packageName.uppercase(Locale.ROOT)
                                    }
                            }
                            properties.params.put("package_name", message)
                            fragment.activityViewModel.postEvent(properties)
                        }
                    } else if (packageName == "hbo") {
                        // HBO content opened from a BannerReponse under TVOD version B plays with
                        // banner analytics extras built here instead of map, and no pending action
                        // id is set.
                        if (fragment.isTvodVersionB && extra is BannerReponse) {
                            ContentNavigator.navController = fragment.findNavController()
                            ContentNavigator.item = item
                            ContentNavigator.setPayload(null)
                            ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
                            val bannerParams = HashMap<String, Any?>()
                            bannerParams.putAll(fragment.activityViewModel.buildAnalyticsMenuParams())
                            // user_type is "guest" when logged out, "free" when logged in but not
                            // VIP, and otherwise stays "VIP".
                            if (!fragment.preferenceStorage.isLoggedIn()) {
                                message = "guest"
                            } else if (!fragment.preferenceStorage.isVipUser()) {
                                message = "free"
                            }
                            bannerParams["user_type"] = message
                            // The banner opening is always reported as order 0 in ribbon order 0
                            // of the master banner.
                            bannerParams["content_order"] = 0
                            bannerParams["ribbon_order"] = 0
                            bannerParams["ribbon_name"] = "master_banner"
                            bannerParams["ribbon_id"] = "master_banner_id"
                            ContentNavigator.setExtras(bannerParams)
                            ContentNavigator.navigate()
                        } else if (fragment.isTvodVersionB) {
                            fragment.navigateToContent(item, map ?: HashMap())
                        } else {
                            fragment.navigateToDetails(details, playableData)
                        }
                    } else if (fragment.isTvodVersionB) {
                        fragment.navigateToContent(item, map ?: HashMap())
                    } else if (item.type != 7 && item.type != 0) {
                        if (details.trialDuration > 0L) {
                            ContentNavigator.navController = fragment.findNavController()
                            ContentNavigator.item = item
                            ContentNavigator.setPayload(null)
                            ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
                            ContentNavigator.pendingActionId = fragment.getTutorialActionId()
                            ContentNavigator.extras = map
                            ContentNavigator.navigate()
                        } else {
                            fragment.navigateToDetails(details, playableData)
                        }
                    } else {
                        fragment.navigateToDetails(details, playableData)
                    }
                } else if (playableData.isEngagementTrigger) {
                    // Kid profiles get the VIP-kid dialog event with the same package label rules,
                    // and all others get the engagement-trigger payment popup.
                    if (fragment.preferenceStorage.isKidUserUsing) {
                        val properties = EventProperties()
                        properties.eventName = "global_event/display_dialog_content_vip_kid"
                        if (packageName != "") {
                            message =
                                if (packageName == "hbo") {
                                    "HBO GO"
                                } else {
                                    packageName.uppercase(Locale.ROOT)
                                }
                        }
                        properties.params.put("package_name", message)
                        fragment.activityViewModel.postEvent(properties)
                    } else {
                        val properties = EventProperties()
                        properties.eventName = "engagement_trigger_dialog_loaded"
                        AnalyticsManager.trackEvent(properties)
                        fragment.showRevisePaymentDialog(
                            message = "ENGAGEMENT_TRIGGER",
                            contentType = details.type,
                        )
                    }
                }
            }

            // Code 206 sends the item to details or EPG, using an empty map when map is null.
            206 -> fragment.navigateToDetailsOrEpg(item, map ?: HashMap())

            // Codes 145 and 146 only post dialog events through the activity view model; they
            // track nothing with AnalyticsManager and do not navigate.
            145 -> {
                val properties = EventProperties()
                properties.eventName = "global_event/display_dialog_content_not_for_kid"
                fragment.activityViewModel.postEvent(properties)
            }

            146 -> {
                val properties = EventProperties()
                properties.eventName = "global_event/display_dialog_content_restricted"
                fragment.activityViewModel.postEvent(properties)
            }
        }
    }
}
