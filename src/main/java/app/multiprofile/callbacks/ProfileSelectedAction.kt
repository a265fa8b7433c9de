/*
 * Applies a chosen profile from the lobby and then decides where navigation goes next, reading
 * flags from the lobby fragment's arguments. It first records analytics and clears BundleCache if
 * kid mode changes. It then passes the profile's kid flag, id and name to lobbyViewModel and its
 * avatar to preferenceStorage. A single when picks one path by priority: game web view, TVOD
 * return, re-init of the previous screen, a pop to a requested screen, or a request-specific
 * navigation that falls back to home. Each path relies on popBackStack returning false when its
 * target is not on the back stack.
 */
package app.multiprofile.callbacks

import app.remoteconfig.GlobalEventTracker as AnalyticCast
import androidx.navigation.fragment.findNavController
import app.common2.BundleCache
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment
import androidx.core.os.bundleOf

/**
 * Holds the lobby fragment and the profile to apply, and invoke works on this stored profile.
 */
class ProfileSelectedAction(
    private val fragment: LobbyFragment,
    private val profile: UserProfile
) : (UserProfile) -> Unit {

    override fun invoke(it: UserProfile) {
        // Inside with, unqualified members such as arguments, preferenceStorage and
        // findNavController resolve to the lobby fragment.
        with<LobbyFragment, Unit>(fragment) {
            AnalyticCast.track(EventProperties().apply { eventName = "global_event/disconnect_cast" })
            // Kid mode changed: drop the cached bundles
            if (preferenceStorage.isKidUserUsing != profile.isKid) {
                BundleCache.bundles.clear()
            }
            lobbyViewModel.setChildMode(profile.isKid)
            lobbyViewModel.selectCurrentProfile(profile.id)
            lobbyViewModel.setProfileName(profile.name)
            preferenceStorage.setLatestProfileAvatar(profile.avatarUrl)
            // Runs only when the flag is present and true, since null arguments make the
            // comparison false.
            if (arguments?.getBoolean("MP_FROM_LOGIN_TO_LOBBY", false) == true) {
                activityViewModel.fetchPaymentConversion(
                    preferenceStorage.isVipUser(),
                    activityViewModel.anonymousConversionLiveData
                )
            }
            AnalyticCast.track(EventProperties().apply { eventName = "global_tracking/set_user" })
            // With null arguments every flag below reads false and both ids read 0, so control
            // reaches the final fallback, which pops to home again or navigates there.
            if (arguments == null)
                findNavController().popBackStack(R.id.homeFragment, false)
            val hasPopBackStack = arguments?.getBoolean("MP_HAS_POP_BACK_STACK", false) ?: false
            val hasReInitFragment = arguments?.getBoolean("MP_HAS_RE_INIT_FRAGMENT", false) ?: false
            val mpInclusive = arguments?.getBoolean("MP_INCLUSIVE", false) ?: false
            val navRequestAction = arguments?.getInt("NAVIGATION_REQUEST", 0) ?: 0
            val navLatestAction = arguments?.getInt("NAVIGATE_ACTION", 0) ?: 0
            val tvodNavigate = arguments?.getBoolean("MP_TVOD_IDENTIFY", false) ?: false
            val popTo = arguments?.getInt("POPBACK_ACTION", 0) ?: 0

            val showPopupTvodRentedSuccess =
                arguments?.getBoolean("MP_SHOW_POPUP_TVOD_RENTED", false) ?: false
            val isTvodPaymentSuccess = arguments?.getBoolean("MP_TVOD_PAYMENT_SUCCESS", false) ?: false

            // Branches are checked in order and only the first match runs, so a game request wins
            // even if the TVOD or pop flags are also set.
            when {
                (navRequestAction == R.id.moreWebviewGame || navLatestAction == R.id.moreWebviewGame) -> {
                    // For example, DETAIL_ID abc, userId u1 and profile p2 give the URL
                    // abc?uuid=u1&profile=p2.
                    val bundle = bundleOf(
                        "TITLE" to "game",
                        "URL" to StringBuilder().apply {
                            val url = arguments?.getString("DETAIL_ID", "")
                            append(url)
                            append("?uuid=").append(preferenceStorage.userId)
                            append("&profile=").append(preferenceStorage.currentUserProfileId)
                        }.toString()
                    )
                    // Prefer returning to popTo; if it is not on the stack, including when popTo
                    // is 0, fall back to home, then open the game on top.
                    if (findNavController().popBackStack(popTo, false).not())
                        findNavController().popBackStack(R.id.homeFragment, false)
                    findNavController().navigate(
                        R.id.moreWebviewGame,
                        bundle,
                        null
                    )
                }
                tvodNavigate -> {
                    // On what findDestination returns for navRequestAction, pass on the
                    // rented-popup flag and, after a successful TVOD payment, reset the sign-in
                    // payment flag. Then pop back to that screen without removing it.
                    NavigationUtils.findDestination(findNavController(), navRequestAction)?.apply {
                        arguments?.putBoolean("MP_SHOW_POPUP_TVOD_RENTED", showPopupTvodRentedSuccess)
                        if (isTvodPaymentSuccess)
                            arguments?.putBoolean("MP_SIGN_IN_PAYMENT_TVOD", false)
                    }
                    findNavController().popBackStack(navRequestAction, false)
                }
                hasReInitFragment -> {
                    // Inside the inner apply, arguments still means the lobby fragment's
                    // arguments. EPISODE_ID and DETAIL_ID are copied only when the previous
                    // screen is the video player.
                    findNavController().previousBackStackEntry?.let { entry ->
                        entry.arguments?.apply {
                            // The flag is written before the pop below, so the previous entry
                            // already carries it when it returns to the top. With no previous
                            // entry nothing is written, but the pop still runs.
                            putBoolean("MP_HAS_RE_INIT_FRAGMENT", true)
                            if (entry.destination.id == R.id.videoPlayerVodFragment) {
                                putString("EPISODE_ID", arguments?.getString("EPISODE_ID", ""))
                                putString("DETAIL_ID", arguments?.getString("DETAIL_ID", ""))
                            }
                        }
                    }
                    findNavController().popBackStack()
                }
                hasPopBackStack -> {
                    // For example, a request for registerAccountOrLoginFragment pops that screen
                    // too, while other requests keep it unless MP_INCLUSIVE is set.
                    val includeScreen =
                        navRequestAction == R.id.registerAccountOrLoginFragment || mpInclusive

                    // Home and the short video player are always kept on the stack, even when
                    // includeScreen is true.
                    val resultPop = if (navRequestAction == R.id.homeFragment ||
                        navRequestAction == R.id.shortVideoPlayerFragment) {
                        findNavController().popBackStack(navRequestAction, false)
                    } else {
                        findNavController().popBackStack(navRequestAction, includeScreen)
                    }

                    // The account screen may now be on top; pop it as well
                    if (findNavController().currentDestination?.id == R.id.accountFragment) {
                        findNavController().popBackStack()
                    }

                    // Popping to the requested screen failed: pop the current destination instead
                    if (resultPop.not()) {
                        // currentDestination is read after the possible account pop, so this
                        // removes whatever is on top by then, inclusive.
                        findNavController().currentBackStackEntry?.destination
                            ?.apply {
                                findNavController().popBackStack(id, true)
                            }
                    }
                }
                else -> {
                    when (navRequestAction) {
                        // For content requests, return to the screen if it is on the stack, else
                        // navigate to it with this bundle.
                        R.id.detailsFragment, R.id.liveStreamDetailFragment,
                        R.id.shortVideoPlayerFragment, R.id.videoPlayerVodFragment -> {
                            val bundle = bundleOf(
                                "NAVIGATION_REQUEST" to navRequestAction,
                                "DETAIL_ID" to arguments?.getString("DETAIL_ID", ""),
                                "REQUESTED_ACTION" to arguments?.getString("REQUESTED_ACTION", ""),
                            )
                            if (navRequestAction == R.id.shortVideoPlayerFragment ||
                                navRequestAction == R.id.videoPlayerVodFragment) {

                                // For the two player screens, EPISODE_ID and DETAIL_ID are read
                                // explicitly from fragment.arguments and written inside the apply
                                // on what findDestination returns. This happens ahead of the pop
                                // that may return to that screen.
                                NavigationUtils.findDestination(findNavController(), navRequestAction)?.apply {
                                    arguments?.putString("EPISODE_ID", fragment.arguments?.getString("EPISODE_ID", ""))
                                    arguments?.putString("DETAIL_ID", fragment.arguments?.getString("DETAIL_ID", ""))
                                }
                            }
                            // Every content request except live stream also gets EPISODE_ID in the
                            // bundle.
                            if (navRequestAction != R.id.liveStreamDetailFragment)
                                bundle.putString("EPISODE_ID", arguments?.getString("EPISODE_ID", ""))
                            if (findNavController().popBackStack(navRequestAction, false).not()) {
                                // The else arm can only be live stream here, since the outer case
                                // admits just four ids.
                                val actionId = when (navRequestAction) {
                                    R.id.detailsFragment -> R.id.action_to_detailsFragment_pop_to_home
                                    R.id.shortVideoPlayerFragment -> R.id.action_to_shortVideoPlayerFragment
                                    R.id.videoPlayerVodFragment -> R.id.action_to_videoPlayerVodFragment_pop_to_home
                                    else -> R.id.action_to_liveStreamDetailFragment_pop_to_home
                                }
                                // Only the short video path first pops back to popTo before
                                // navigating.
                                if (actionId == R.id.action_to_shortVideoPlayerFragment){
                                    findNavController().popBackStack(popTo, false)
                                }
                                findNavController().navigate(actionId, bundle, null)
                            }
                        }
                        else -> {
                            // Any other request returns to home, or navigates there if home is not
                            // on the back stack.
                            if (!findNavController().popBackStack(
                                    R.id.homeFragment,
                                    false
                                )
                            ) findNavController().navigate(
                                R.id.action_to_homeFragment,
                                null,
                                null
                            )
                        }
                    }
                }
            }
        }
    }
}
