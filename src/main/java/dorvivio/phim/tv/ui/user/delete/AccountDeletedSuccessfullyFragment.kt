package dorvivio.phim.tv.ui.user.delete

import ot.AccountDeletedSuccessfullyFragmentBase
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.prefs.AppPreferences as PreferenceStorage
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.navigation.PredefinedDeeplink
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import app.ui.setOnDebouncedClickListener

@AndroidEntryPoint
class AccountDeletedSuccessfullyFragment : AccountDeletedSuccessfullyFragmentBase() {

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * These defaults apply when an argument is missing. They are filled in onViewCreated before
     * the first event is tracked.
     */
    private var isVip = false
    private var isMobileVerified = false
    private var loginMethod = ""

    fun trackScreenEvent(eventName: String) {
        val eventProperties =
            EventProperties().apply {
                // A phone login maps to account_vip or account_free. Any other method, including
                // an empty one, maps to account_social_login_phone when mobile-verified, else
                // account_social_login.
                val flowName =
                    if (loginMethod == "phone") {
                        if (isVip) {
                            "account_vip"
                        } else {
                            "account_free"
                        }
                    } else {
                        if (isMobileVerified) {
                            "account_social_login_phone"
                        } else {
                            "account_social_login"
                        }
                    }
                this.eventName = eventName
                this.params["flow_name"] = flowName
                // log_in_method is added only for non-phone logins with no linked phone. A saved
                // "google" is reported as "gmail", and any value other than google or facebook
                // adds no key.
                if (loginMethod != "phone") {
                    if (!preferenceStorage.isPhoneLinked()) {
                        when (preferenceStorage.getSavedLoginMethod()) {
                            "google" -> {
                                this.params["log_in_method"] = "gmail"
                            }
                            "facebook" -> {
                                this.params["log_in_method"] = "facebook"
                            }
                        }
                    }
                }
            }
        AnalyticsManager.trackEvent(eventProperties)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findViewCached(R.id.toolbar)?.apply {
            this as CenteredToolbar
            title = getString(R.string.account_deletion)
        }

        // Must be read before the loaded event below, since flow_name depends on these values.
        isVip = arguments?.getBoolean("is_user_vip") ?: false
        isMobileVerified =
            arguments?.getBoolean("user_mobile_verify") ?: false
        loginMethod = arguments?.getString("login_method") ?: ""

        trackScreenEvent("delete_account_screen_success_loaded")

        findViewCached(R.id.btnCompleted)?.apply {
            this as AppCompatButton
            this.setOnDebouncedClickListener {
                // Navigate to home screen
                trackScreenEvent("delete_account_screen_success_completed")
                findNavController().navigate(Uri.parse(PredefinedDeeplink.NAVIGATE_HOME_RELOAD_ALL))
            }
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }


    override fun showsBottomNavigation() : Boolean = false

    override fun hasToolbar() : Boolean = true

    /**
     * Back press does nothing here; leaving the screen goes through btnCompleted.
     */
    override fun handleBackPressed() : Unit { }

    override fun isFullScreen() : Boolean = false

    override fun getLayoutId(): Int = R.layout.account_deleted_successfully_fragment

    /**
     * Returns null when the view is absent or not yet created; only found views are cached.
     */
    fun findViewCached(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        // Only views that were found are cached
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }
}
