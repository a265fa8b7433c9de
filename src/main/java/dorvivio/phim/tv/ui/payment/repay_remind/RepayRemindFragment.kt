/*
 * Shows a full-screen renewal reminder for a Subscription passed in the fragment arguments.
 * onCreate reads the subscription, and onViewCreated fills the image, HTML message and two buttons
 * from its full content, then lists suggested items in a three-column grid. The ribbon is
 * requested once, while the view model state is still INIT. remainingDays == -1 marks the
 * subscription as expired, which picks the analytics event names and is passed to both button
 * listeners. onDestroy re-emits the activity's genericLiveData and then drops the subscription.
 */
package dorvivio.phim.tv.ui.payment.repay_remind

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.OutStreamAdsProvider
import dagger.hilt.android.EntryPointAccessors
import app.prefs.AppPreferences
import app.ribbon.ContentRibbonAdapter
import app.zaltevan.game.RepayRemindClickListener
import app.text.HtmlText
import com.bumptech.glide.Glide
import javax.inject.Inject
import payment.repayremind.HiltFragmentBase
import payment.repayremind.RepayRemindObserver
import payment.repayremind.SubscriptionClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.billing.Subscription
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.ActivityViewModel

class RepayRemindFragment : HiltFragmentBase() {

    /**
     * Read by the user_type mapping below and by RepayRemindItemClickListener, which uses
     * userGroup to choose the detail screen.
     */
    @Inject
    lateinit var preferenceStorage: AppPreferences
    val repayViewModel: RepayRemindViewModel by viewModels()
    private val activityViewModel: ActivityViewModel by activityViewModels()
    /**
     * The adapter is built on first access, which happens in onViewCreated; it calls
     * requireContext(), so it must not be touched before the fragment is attached.
     */
    val adapter: ContentRibbonAdapter by lazy {
        val click = RepayRemindItemClickListener(this)
        ContentRibbonAdapter(
            click,
            true,
            EntryPointAccessors.fromApplication(
                requireContext().applicationContext,
                OutStreamAdsProvider::class.java
            ),
            preferenceStorage
        )
    }
    /**
     * If this stays null, onViewCreated binds no content and only registers the observers.
     */
    var subscription: Subscription? = null

    companion object {
        const val DEFAULT_ARG = 0
    }

    override fun onBackPressedEnabled(): Boolean = true
    override fun isToolbarVisible(): Boolean = false
    override fun isRefreshable() = false
    override fun getLayoutId(): Int = R.layout.fragment_repay_remind
    override fun onInitialize() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any argument that is missing or is not a Subscription leaves the field null.
        arguments?.getSerializable("SUBSCRIPTION_ARG")?.let {
            if (it is Subscription) {
                subscription = it
            }
        }

    }

    override fun onDestroy() {
        try {
            // Re-emit the current value so activity observers refresh; an activity that is being
            // destroyed has cleared its view models and keeps no observers to refresh
            if (activity?.lifecycle?.currentState != Lifecycle.State.DESTROYED)
            activityViewModel.genericLiveData.value =
                activityViewModel.genericLiveData.value
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        // This runs after the re-emit above and after any exception from it is caught.
        subscription = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscription?.let {
            val gridLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView?>(R.id.rvRepayFull)
                ?.layoutManager = gridLayoutManager
            requireView().findViewById<RecyclerView?>(R.id.rvRepayFull)?.adapter = adapter
            // Any other value, for example 0 or 5, counts as nearly expired.
            val isExpiredSubscription =
                it.remainingDays == -1
            // A missing NETWORK_TYPE_ARG is passed to SubscriptionClickListener as an empty
            // string.
            val networkTypeArg = arguments?.getString("NETWORK_TYPE_ARG") ?: ""
            Glide.with(requireView().findViewById<AppCompatImageView>(R.id.imgRepayFull))
                .load(it.full.imageUrl)
                .into(requireView().findViewById<AppCompatImageView>(R.id.imgRepayFull))

            requireView().findViewById<AppCompatTextView?>(R.id.tvRepayFull)?.text =
                HtmlText.fromHtml(it.full.message, 63)
            requireView().findViewById<AppCompatButton?>(R.id.btnPrimaryFull)?.text =
                it.full.action
            requireView().findViewById<AppCompatButton?>(R.id.btnSecondaryFull)?.text =
                it.full.dismiss

            requireView().findViewById<AppCompatButton?>(R.id.btnSecondaryFull)
                ?.setOnClickListener(
                    RepayRemindClickListener(
                        this,
                        isExpiredSubscription
                    )
                )
            requireView().findViewById<AppCompatButton?>(R.id.btnPrimaryFull)
                ?.setOnClickListener(
                    SubscriptionClickListener(
                        it,
                        networkTypeArg,
                        this,
                        isExpiredSubscription
                    )
                )
            // The view model is scoped to the fragment, so it outlives view recreation. Only the
            // INIT state triggers a fetch, so a rebuilt view does not request the ribbon again
            // once that state has moved on.
            if (repayViewModel.getState().uiState == LoadState.INIT) {
                repayViewModel.getRibbon(it.suggestRibbonId)
            }

            val eventName = if (isExpiredSubscription) {
                "expired_fullscreen_loaded"
            } else {
                "nearly_expire_fullscreen_loaded"
            }
            AnalyticsManager.trackEvent(
                EventProperties().apply {
                    this.eventName = eventName
                    // -1 maps to guest and 1 to 4 map to named tiers. Any other value, for example
                    // 0 or 7, is reported as "Non VIP".
                    this.params["user_type"] = when (preferenceStorage.userType) {
                        -1 -> "guest"
                        1 -> "VIP"
                        2 -> "VIP K+"
                        3 -> "VIP HBO GO"
                        4 -> "All Access"
                        else -> "Non VIP"
                    }
                }
            )
        }
        // These observers are registered even when there is no subscription. Each one is tied to
        // the view lifecycle, so they stop when the view is destroyed. Index 0 is given for events
        // and index 1 for ribbonData.
        repayViewModel.events.observe(
            viewLifecycleOwner,
            RepayRemindObserver(
                this, 0
            )
        )
        repayViewModel.ribbonData.observe(
            viewLifecycleOwner,
            RepayRemindObserver(
                this, 1
            )
        )
        // The empty observer only gives the LiveData from liveState() an active observer for the
        // view's lifetime; its values are ignored.
        repayViewModel.liveState().observe(viewLifecycleOwner, Observer { })
    }

    /**
     * Logs a button selection using the same user_type mapping as the load event, and adds
     * buttonStatus as fullscreen_page_button_status. The expired event name has no "fullscreen"
     * part, while the nearly-expired one does.
     */
    fun trackRemindEvent(isExpireSubscription: Boolean, buttonStatus: String) {
        val eventName = if (isExpireSubscription) {
            "expired_button_selected"
        } else {
            "nearly_expire_fullscreen_button_selected"
        }
        AnalyticsManager.trackEvent(
            EventProperties().apply {
                this.eventName = eventName
                this.params["user_type"] = when (preferenceStorage.userType) {
                    -1 -> "guest"
                    1 -> "VIP"
                    2 -> "VIP K+"
                    3 -> "VIP HBO GO"
                    4 -> "All Access"
                    else -> "Non VIP"
                }
                this.params["fullscreen_page_button_status"] = buttonStatus
            }
        )
    }
}
