/*
 * Routes fragment results to one of eight screens, with the branch fixed by which constructor
 * built the listener. Each public constructor stores a kind code with its fragment, and
 * onFragmentResult switches on that code and casts the stored fragment back. Most branches read
 * keys from the result bundle and pass them to the fragment, its view model, navigation or
 * analytics, and the largest branch handles the live game's actions. The two player-error branches
 * run ping on a worker thread and post the outcome to the main looper, where they may show a
 * network dialog and then reload.
 */
package app.details.actions

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.fragment.NavHostFragment
import app.billing.DisplayUtils
import app.bytes.NavigationUtils
import app.dispatch2.UiUtils
import app.episode.EpisodeListFragment
import app.dialog.DialogType as GameDialogType
import gamestate.ResultAction as ZalteVanAction
import app.livetv.callbacks.LiveTvPlayerFragment
import app.more.callbacks.SettingAppListener
import app.remoteconfig.RemoteConfigHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import io.reactivex.android.schedulers.AndroidSchedulers
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.Filter
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.sentry.SentryErrorExtra
import dorvivio.phim.tv.shared.models.sentry.SentryUserExtra
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment
import dorvivio.phim.tv.ui.more.SettingAppFragment
import dorvivio.phim.tv.ui.payment.NewPaymentFragment
import dorvivio.phim.tv.ui.search.SearchNewFragment
import androidx.core.os.bundleOf
import app.ui.hide

/**
 * kind selects the branch in onFragmentResult and target is the fragment cast back for it. Only
 * the public constructors below keep the two in step; for example, the SearchNewFragment
 * constructor gives kind 7, which lands in the else branch.
 */
class ResultListener private constructor(
    val kind: Int,
    val target: Any,
) : FragmentResultListener {
    constructor(fragment: LiveStreamDetailFragment) : this(0, fragment)
    constructor(fragment: LiveStreamPlayerFragment) : this(1, fragment)
    constructor(fragment: EpisodeListFragment) : this(2, fragment)
    constructor(fragment: ContentBrowsingFragment) : this(3, fragment)
    constructor(fragment: LiveTvPlayerFragment) : this(4, fragment)
    constructor(fragment: SettingAppFragment) : this(5, fragment)
    constructor(fragment: NewPaymentFragment) : this(6, fragment)
    constructor(fragment: SearchNewFragment) : this(7, fragment)

    /**
     * Each branch first casts target to its fragment type. All kinds except 5 and 6 return at once
     * when requestKey differs from the key they expect.
     */
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        val widget: Any = target
        when (kind) {
            0 -> {
                val fragment = widget as LiveStreamDetailFragment
                if (requestKey != "RAP_VIET_RESULT_KEY") return
                val serializable = bundle.getSerializable("RAP_VIET_RESULT_ACTION")
                // Compared by identity with ===, which matches because a deserialized enum
                // resolves to its single constant. A missing or unlisted action falls through
                // every branch and does nothing.
                if (serializable === ZalteVanAction.CLOSE) {
                    fragment.dismissGameOverlay(bundle.getBoolean("RAP_VIET_ALLOW_BACK"))
                } else if (serializable === ZalteVanAction.ATTEND) {
                    // Attend only acts for guests; a logged-in user gets no popup here.
                    if (!fragment.preferenceStorage.isLoggedIn()) {
                        val price = bundle.getString("GAME_PRICE")
                        // A game already under way shows the just-for-fun login with no price. Any
                        // other status shows the normal login carrying GAME_PRICE.
                        if (bundle.getString("GAME_STATUS") == "GAME_STARTED") {
                            fragment.showPopupFullscreen(GameDialogType.LOGIN_FOR_FUN, null)
                        } else {
                            fragment.showPopupFullscreen(GameDialogType.LOGIN, price)
                        }
                    }
                } else if (serializable === ZalteVanAction.TERM) {
                    // RemoteConfigHolder or its config may be null, which leaves url null. The
                    // webview bundle gets an empty title and that url either way.
                    val remoteConfig = RemoteConfigHolder.getInstance()
                    val url = remoteConfig?.config?.getString("rv_game_rules_url")
                    val bundle2 = bundleOf(
                        Pair("TITLE", ""),
                        Pair("URL", url),
                    )
                    // The game's countdown is copied onto the fragment before navigating to the
                    // webview.
                    fragment.countdownValue = bundle.getInt("CURRENT_COUNTDOWN_VALUE")
                    NavigationUtils.navigate(
                        NavHostFragment.findNavController(fragment),
                        R.id.action_to_moreWebviewFragment,
                        bundle2,
                    )
                } else if (serializable === ZalteVanAction.AWARD) {
                    val remoteConfig2 = RemoteConfigHolder.getInstance()
                    val url2 = remoteConfig2?.config?.getString("rv_game_guideline_url")
                    // The browser is only opened for a non-empty guideline URL; otherwise the
                    // action is dropped with no feedback.
                    if (!url2.isNullOrEmpty()) {
                        fragment.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url2))
                        )
                    }
                } else if (serializable === ZalteVanAction.WINNER_LIST) {
                    val remoteConfig3 = RemoteConfigHolder.getInstance()
                    val url3 = remoteConfig3?.config?.getString("rv_game_list_winners_url")
                    if (!url3.isNullOrEmpty()) {
                        fragment.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url3))
                        )
                    }
                } else if (serializable === ZalteVanAction.SHARE_LOSER) {
                    // Sharing needs write-storage permission. Without it, the loser launcher
                    // requests the permission instead of sharing now.
                    if (fragment.hasWriteStoragePermission()) {
                        fragment.shareImageToFacebook("rv_share_result_loser")
                    } else {
                        fragment.loserPermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE", null)
                    }
                    // The share is tracked on both paths, including when only the permission
                    // request was made.
                    trackShareAchievement(
                        fragment.viewModel.currentContentId,
                        fragment.viewModel.getStreamTitle(),
                    )
                } else if (serializable === ZalteVanAction.SHARE_WINER) {
                    if (fragment.hasWriteStoragePermission()) {
                        fragment.shareImageToFacebook("rv_share_result_winner")
                    } else {
                        fragment.winnerPermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE", null)
                    }
                    trackShareAchievement(
                        fragment.viewModel.currentContentId,
                        fragment.viewModel.getStreamTitle(),
                    )
                } else if (serializable === ZalteVanAction.ON_HIDE_KEYBOARD) {
                    // A detached fragment has no context, so the keyboard is left as it is.
                    val ctx = fragment.context
                    if (ctx != null) {
                        val editText = fragment.findViewCached(R.id.etcomment) as EditText?
                        UiUtils.hideKeyboard(ctx, editText)
                    }
                } else if (serializable === ZalteVanAction.CONFIRM_CANCEL_GAME) {
                    val price = bundle.getString("GAME_PRICE")
                    fragment.showPopupFullscreen(GameDialogType.STOP_GAME, price)
                } else if (serializable === ZalteVanAction.ACTION_FULLSCREEN) {
                    // Fullscreen closes the overlay with back allowed and turns a portrait phone
                    // to landscape. Tablets and phones already in landscape keep their
                    // orientation. The paused flag is then flipped.
                    fragment.dismissGameOverlay(true)
                    val orientationManager: OrientationManager? = fragment.orientationManager
                    if (orientationManager != null && !DisplayUtils.isTablet(fragment.requireContext())
                    ) {
                        val state = orientationManager.orientationState
                        if (state === Orientation.PORTRAIT) {
                            orientationManager.lockLandscape()
                        }
                    }
                    // Flips the stored pause state, so two fullscreen actions in a row restore the
                    // original value.
                    fragment.viewModel.setPaused(!fragment.viewModel.isPaused)
                } else if (serializable === ZalteVanAction.ON_END_GAME_ACTION) {
                    val popup = fragment.findViewCached(R.id.layout_popup_fullscreen) as FrameLayout
                    popup.hide()
                } else if (serializable === ZalteVanAction.ON_GAME_ERROR) {
                    val errorType = bundle.getString("GAME_ERROR_TYPE")
                    val errorMessage = bundle.getString("GAME_ERROR_MESSAGE")
                    val sentryLogger = fragment.sentryLogger
                    // The Sentry event title is the stream title behind a fixed prefix, e.g.
                    // "[Game] - Final" for a stream titled Final.
                    val str = "[Game] - " + fragment.viewModel.getStreamTitle()
                    val map = HashMap<String, Any>()
                    val storage = fragment.preferenceStorage
                    // User details from preferences go under user_extra. The error type, the
                    // message, the source tag Game and the current time in the default locale's
                    // date-time format go under error_extra.
                    map.put("user_extra", SentryUserExtra(storage.userId, storage.userName, storage.userEmail, storage.userMobile))
                    val sentryErrorExtra = SentryErrorExtra(
                        errorType,
                        errorMessage,
                        "Game",
                        SimpleDateFormat.getDateTimeInstance().format(Date()),
                    )
                    map.put("error_extra", sentryErrorExtra)
                    // This second map carries the tags passed to trackEvent alongside the extras.
                    val hashMap = HashMap<String, Any>()
                    hashMap.put("contentType", "livestream")
                    hashMap.put("errorType", "Game")
                    sentryLogger.trackEvent(str, map, hashMap)
                } else if (serializable === ZalteVanAction.TRACKING_JOIN_GAME) {
                    // Bundle booleans default to false when the key is absent, so a missing
                    // JOIN_STATUS is tracked as not joined.
                    val isJoin = bundle.getBoolean("JOIN_STATUS")
                    trackJoinButton(
                        fragment.viewModel.currentContentId,
                        fragment.viewModel.getStreamTitle(),
                        isJoin,
                    )
                } else if (serializable === ZalteVanAction.TRACKING_QUESTION_SELECTED) {
                    val questionName = bundle.getString("QUESTION_NAME")
                    val questionId = bundle.getString("QUESTION_ID")
                    val correctFlag = bundle.getBoolean("CORRECT_FLAG")
                    val contentId = fragment.viewModel.currentContentId
                    val streamTitle = fragment.viewModel.getStreamTitle()
                    // The answer event carries the stream's id and title, plus the question id,
                    // the question name and whether the answer was correct.
                    val params = EventProperties()
                    params.eventName = "answer_question_selected"
                    val eventParams = params.params
                    eventParams.put("content_id", contentId)
                    eventParams.put("content_name", streamTitle)
                    eventParams.put("question_id", questionId)
                    eventParams.put("question_name", questionName)
                    eventParams.put("correct_flag", correctFlag)
                    AnalyticsManager.trackEvent(params)
                } else if (serializable === ZalteVanAction.TRACKING_STOP_GAME) {
                    val position = bundle.getString("POSITION")
                    val contentId = fragment.viewModel.currentContentId
                    val streamTitle = fragment.viewModel.getStreamTitle()
                    val params = EventProperties()
                    params.eventName = "stop_playing_game_button_selected"
                    val eventParams = params.params
                    eventParams.put("content_id", contentId)
                    eventParams.put("content_name", streamTitle)
                    eventParams.put("position", position)
                    AnalyticsManager.trackEvent(params)
                }
            }
            1 -> {
                val fragment = widget as LiveStreamPlayerFragment
                // A closed player-error popup retries the stream after a connectivity check.
                if (requestKey != "PopupPlayerError") return
                // Any error dialog still showing is closed before the check.
                val dialog = fragment.errorDialog
                dialog?.dismiss()
                // ping runs on a plain thread because exec and waitFor block until the process
                // ends, which would stall the main thread.
                Thread {
                    // A failed ping means the network is down; a failure to run it is not treated as one.
                    val pingResult = try {
                        // waitFor blocks this background thread until the ping process exits.
                        Runtime.getRuntime().exec("ping -c 1 8.8.8.8").let { p -> try { p.waitFor() } finally { p.destroy() } }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Failing to start or wait for ping yields 0, the same code as a reply, so
                        // the reload goes ahead without a network dialog.
                        0
                    }
                    // The outcome is handled on the main looper, where the dialog and view model
                    // calls are made.
                    Handler(Looper.getMainLooper()).post {
                        // The screen may have gone while ping ran.
                        if (!fragment.isAdded) return@post
                        // ping exits with 0 when a reply arrived; any other exit code counts as
                        // offline.
                        val networkOk = pingResult == 0
                        // The network dialog does not stop the reload below, so both happen when
                        // offline.
                        if (!networkOk) {
                            fragment.showPlayerErrorDialog(
                                errCategory = "cat_error_network",
                                errType = "NETWORK",
                                errMessage = "NETWORK ERROR",
                            )
                        }
                        val viewModel = fragment.getLiveStreamViewModel()
                        if (viewModel != null) {
                            // Both detail streams are posted null before loadDetail fetches the
                            // current content id again.
                            viewModel.liveStreamDetail.postValue(null)
                            viewModel.liveStreamDetailEvents.postValue(null)
                            viewModel.loadDetail(viewModel.currentContentId)
                        }
                    }
                }.start()
            }
            2 -> {
                val fragment = widget as EpisodeListFragment
                if (requestKey != "SEASON_RESULT_KEY") return
                val id = bundle.getString("SEASON_RESULT_ID")
                val title = bundle.getString("SEASON_RESULT_TITLE")
                if (id != null) {
                    if (title != null) {
                        val picker = fragment.findViewCached(R.id.tvSeasonPicker)
                        (picker as TextView).setText(title)
                    }
                    fragment.viewModel.setContent(id, fragment.viewModel.selectedEpisodeId)
                }
                fragment.removeSeasonFragment()
            }
            3 -> {
                val fragment = widget as ContentBrowsingFragment
                if (requestKey != "GenreFilter") return
                val index = bundle.getInt("SELECTED_INDEX", -1)
                if (index != -1) {
                    fragment.contentViewModel.selectGenre(index)
                }
            }
            4 -> {
                val fragment = widget as LiveTvPlayerFragment
                if (requestKey != "PopupPlayerError") return
                // The retry count grows on every closed error popup. It is raised before the
                // check, and only when liveTvViewModel is set.
                fragment.liveTvViewModel?.let { it.playRetryCount += 1 }
                Thread {
                    // A failed ping means the network is down; a failure to run it is not treated as one.
                    val pingResult = try {
                        // This blocks a background thread until ping exits, as in the player branch.
                        Runtime.getRuntime().exec("ping -c 1 8.8.8.8").let { p -> try { p.waitFor() } finally { p.destroy() } }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                    Handler(Looper.getMainLooper()).post {
                        // The screen may have gone while ping ran.
                        if (!fragment.isAdded) return@post
                        val networkOk = pingResult == 0
                        if (!networkOk) {
                            fragment.showPlayerErrorDialog(
                                null,
                                true,
                                "cat_error_network",
                                null,
                                "NETWORK",
                                "NETWORK ERROR",
                            )
                        }
                        // The reload goes through viewModel, a separate property from the
                        // liveTvViewModel counted above.
                        val viewModel = fragment.viewModel
                        if (viewModel != null) {
                            viewModel.loadChannelBundle()
                        }
                    }
                }.start()
            }
            // Settings results are not filtered by request key; only the action value chooses what
            // happens.
            5 -> {
                val fragment = widget as SettingAppFragment
                val actionObj = bundle.get("action")
                // The boxed action must equal the Int 64. The same number stored as another type,
                // such as a Long, matches neither branch.
                if (actionObj == 64) {
                    val passwordObj = bundle.get("password")
                    // Expects the bundle to carry the password as a String.
                    val password = passwordObj as String
                    val statePass = fragment.preferenceStorage.biometricEncryptedCredential
                    // An empty stored credential means biometrics are off, so this branch turns
                    // them on; the else branch turns them off.
                    if (statePass.isEmpty()) {
                        fragment.viewModel.getUserInfo().trackNext("setting_on_biometric")
                        val biometricAuth = fragment.biometricAuth
                        if (biometricAuth != null) {
                            // The password is encrypted and the result is observed on the main
                            // thread. The first listener gets the success value and the second
                            // gets any error.
                            val single = biometricAuth.encrypt(password).subscribeOn(AndroidSchedulers.mainThread())
                            val scheduler = AndroidSchedulers.mainThread()
                            val settingAppListener = SettingAppListener(fragment, 5)
                            val settingAppListener2 = SettingAppListener(fragment, 6)
                            single.observeOn(scheduler).subscribe(settingAppListener, settingAppListener2)
                        }
                    } else {
                        fragment.viewModel.getUserInfo().trackNext("setting_off_biometric")
                        // Both stored values are cleared before the toggle is redrawn and the
                        // change is tracked.
                        fragment.preferenceStorage.biometricEncryptedCredential = ""
                        fragment.preferenceStorage.biometricData = ""
                        fragment.updateBiometricToggle()
                        fragment.trackBiometricToggle()
                    }
                } else if (actionObj == 65) {
                    // Action 65 only starts observing biometric state; any other action value is
                    // ignored.
                    fragment.observeBiometric()
                }
            }
            6 -> {
                val fragment = widget as NewPaymentFragment
                // Any result for the payment screen is taken as a referral code, and a missing key
                // gives an empty code.
                val code = bundle.getString("referral_code_key", "")
                fragment.mPaymentViewModel.referralCode = code
                // The observer pair keeps its first element and gets its flag set to true by
                // replacing the whole pair.
                val observerPair = Pair(fragment.mUpdateReferralCodeObserver.first, true)
                fragment.mUpdateReferralCodeObserver = observerPair
                return
            }
            else -> {
                // Reached by kind 7 and by any other kind, although the constructors only produce
                // 0 to 7.
                val fragment = widget as SearchNewFragment
                if (requestKey != "FILTER_RESULT_KEY") return
                // The scroll position is stored even when no new filter is applied; -1 means none
                // was sent.
                fragment.scrollPosition = bundle.getInt("SELECTED_INDEX", -1)
                val filter = bundle.getParcelable<Filter>("SELECTED_FILTER")
                // Only a filter whose id differs from the current draftQuery reloads results.
                // Picking the same filter again changes nothing beyond the scroll position.
                if (filter != null && fragment.draftQuery != filter.id) {
                    val titleView = fragment.findCachedViewById(R.id.tvTitleResult) as AppCompatTextView?
                    titleView?.setText(filter.name)
                    fragment.draftQuery = filter.id
                    fragment.latestQuery = filter.name
                    val viewModel = fragment.viewModel
                    // A null pending keyword or draftQuery is sent as an empty string.
                    val q = fragment.pendingKeyword ?: ""
                    val tag = fragment.draftQuery ?: ""
                    viewModel.loadSearchResults(60, q, 0, tag)
                    // selectedIndex keeps its old value when no index came back.
                    if (fragment.scrollPosition != -1) {
                        fragment.viewModel.selectedIndex = fragment.scrollPosition
                    }
                    // The analytics event records the filter's name as the content type.
                    val params = EventProperties()
                    params.eventName = "filter_search_selected"
                    val eventParams = params.params
                    eventParams.put("content_type", filter.name)
                    AnalyticsManager.trackEvent(params)
                }
            }
        }
    }
}
