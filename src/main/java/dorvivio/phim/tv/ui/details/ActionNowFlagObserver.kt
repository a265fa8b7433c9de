/*
 * Watches a pair of flags and acts once both are true. It clears them, waits 400 ms on the main
 * thread, and then does one of two things. With no marker present it starts a TVOD purchase.
 * Otherwise it replays a tap on the action-now view. The markers are a boolean in the current back
 * stack entry's arguments and the fragment's re-init check. Whichever marker was consumed is
 * removed from both argument bundles, so the replayed tap does not repeat for that marker.
 */
package dorvivio.phim.tv.ui.details

import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import dorvivio.phim.tv.R

class ActionNowFlagObserver(initial: Pair<Boolean, Boolean>, private val videoIntro: VideoIntroFragment) :
    ObservableProperty<Pair<Boolean, Boolean>>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Pair<Boolean, Boolean>, newValue: Pair<Boolean, Boolean>) {
        // Acts once both flags are set, then resets them
        if (newValue.first && newValue.second) {
            // The flags are cleared before the coroutine is launched, so both must be set again
            // before another run can start.
            videoIntro.mRequestActionNowObserver = Pair(first = false, second = false)
            videoIntro.lifecycleScope.launch(context = Dispatchers.Main) {
                delay(timeMillis = 400)
                launch {
                    val hasShowPopupTVODRentedCompleted = videoIntro.findNavController()
                        .currentBackStackEntry?.arguments?.getBoolean("MP_SHOW_POPUP_TVOD_RENTED", false) ?: false
                    when((hasShowPopupTVODRentedCompleted || videoIntro.hasReInitArgument())) {
                        false -> {
                            videoIntro.viewModel.purchaseTvod(videoIntro.paymentProtocol, false)
                            if (videoIntro.hasSignUpPaymentArgument()) {
                                videoIntro.findNavController().currentBackStackEntry?.arguments?.remove("MP_SIGN_UP_PAYMENT_TVOD")
                            }
                            cancel()
                        }
                        else -> {
                            // When both markers are present, only the popup key is removed. For
                            // example, popup true with re-init true removes
                            // MP_SHOW_POPUP_TVOD_RENTED and leaves MP_HAS_RE_INIT_FRAGMENT in
                            // place.
                            val ARGUMENT = when(hasShowPopupTVODRentedCompleted) {
                                true -> "MP_SHOW_POPUP_TVOD_RENTED"
                                else -> "MP_HAS_RE_INIT_FRAGMENT"
                            }
                            videoIntro.findNavController().currentBackStackEntry?.arguments?.remove(ARGUMENT)
                            videoIntro.arguments?.remove(ARGUMENT)
                            videoIntro.view?.findViewById<FrameLayout>(R.id.rlActionNow)?.performClick()
                            cancel()
                        }
                    }
                }
            }
        }
    }
}
