/*
 * Shows the result of a TVOD purchase for one order. onViewCreated reads ORDER_ID and
 * PREDEFINE_STATE from the arguments. It then either sets the view model's state directly or
 * fetches the order's billing result, which PaymentResultMapper receives together with the view
 * model. Two TVODPaymentResultObserver instances render the state and the one-shot events.
 */
package dorvivio.phim.tv.ui.payment.tvod

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Observable
import app.payment.HiltBaseFragment
import app.payment.PaymentResultMapper
import app.payment.TVODPaymentResultObserver
import app.remoteconfig.RemoteConfigSource
import app.ui.applyIoMainSchedulers
import app.ui.retryWithDelay
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroViewModel
import dorvivio.phim.tv.v2.ActivityViewModel
import tracking.PaymentTracker

class TVODPaymentResultFragment : HiltBaseFragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    val viewModel: TVODPaymentResultViewModel by viewModels()

    lateinit var analytics: RemoteConfigSource

    lateinit var tracker: PaymentTracker

    // Reloads the screen view model registered in the activity under the given key
    fun handleSelection(resetSelectFor: String) {
        // The lookup goes through the activity-scoped ActivityViewModel, so the key must match one
        // stored there; any other type, or null, is ignored.
        val targetViewModel = ViewModelProvider(requireActivity()).get(ActivityViewModel::class.java)
            .rateLimiter.get(resetSelectFor)
        when (targetViewModel) {
            is VideoIntroViewModel -> {
                targetViewModel.reloadDetails()
            }
        }
    }

    override fun shouldShowHeader() = false
    override fun shouldShowBottomNav(): Boolean {
        return true
    }

    override fun getLayoutId() = R.layout.fragment_tvod_payment_result

    override fun shouldShowToolbar(): Boolean {
        return false
    }

    fun setupViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dispatcher is handed over before any request starts; because tracker is lateinit,
        // reading it before assignment throws UninitializedPropertyAccessException.
        viewModel.services.analytics = tracker.dispatcher

        val orderId = arguments?.getString("ORDER_ID")
        // The result is -1 both when the key is missing and when there are no arguments.
        val predefineState = arguments?.getInt("PREDEFINE_STATE", -1) ?: -1
        // predefined state 90909 shows the completed screen without checking an order
        if (orderId.isNullOrEmpty() || predefineState == 90909) {
            // With no order id and any other state, Loading is set and no request is made here.
            viewModel.mutableUiState.value = when (predefineState) {
                90909 -> TVODPaymentResultUiState.Completed
                else -> TVODPaymentResultUiState.Loading
            }
        } else {
            viewModel.mutableUiState.value = TVODPaymentResultUiState.Loading
            // The order's billing result goes through retryWithDelay(3) and the IO/main scheduler
            // helper before reaching the mapper.
            viewModel.billingDataSource.billingDataSource.getTVODBillingResult(orderId)
                .flatMap { Observable.just(it) }
                .retryWithDelay(3)
                .applyIoMainSchedulers()
                .subscribeWithResult(PaymentResultMapper(viewModel, orderId))
        }


        // 0 handles the UI state, 1 handles the events
        viewModel.uiState.observe(
            viewLifecycleOwner,
            TVODPaymentResultObserver(this, 0)
        )
        // LiveData gives a newly active observer its latest value, so the state set above still
        // reaches the state observer.
        viewModel.events.observe(viewLifecycleOwner, TVODPaymentResultObserver(this, 1))
        // getInt gives 0 for a missing key, so the title changes only when the caller passed the
        // short video player destination id.
        arguments?.getInt("NAVIGATE_ACTION")
            ?.takeIf { R.id.shortVideoPlayerFragment == it }?.let {
                requireView().findViewById<TextView>(R.id.tv_payment_title)?.text =
                    getString(dorvivio.phim.tv.R.string.buy_content)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
