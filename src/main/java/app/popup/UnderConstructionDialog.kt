/*
 * A non-cancelable dialog that shows a message and a Retry button for re-running a geo check. A
 * tap shows the loading indicator and, about a second later, subscribes to getGeoCheck, replacing
 * any earlier subscription. The result goes through ResultForwarder into geoCheckLiveData, whose
 * observer stores a reload event on success. Any other outcome restores the retry text, disables
 * the button and starts RetryCountDownTimer, which counts down on the button text and re-enables
 * the button when it finishes. onStop does the same reset and also cancels the timer.
 */
package app.popup

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common2.BaseDialog
import app.remoteconfig.CacheHolder
import app.ui.applyIoMainSchedulers
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.AVLoadingIndicatorView
import dorvivio.phim.tv.shared.models.GeoCheckResponse
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties

class UnderConstructionDialog : BaseDialog() {
    companion object {
        private const val defaultStyle = 0
    }

    private lateinit var viewModel: GeoCheckViewModel
    private var message: String? = null
    var countDownTimer: CountDownTimer? = null

    override fun initViewModel() {
        // The view model is built directly rather than through a ViewModelProvider, so each dialog
        // instance has its own.
        viewModel = GeoCheckViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_under_construction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not dismiss the dialog.
        setCancelable(false)
        setStyle(defaultStyle, R.style.DialogThemePersonalize)
    }

    /**
     * Stopping mid-countdown re-enables Retry and cancels the timer, so the button is usable as
     * soon as the dialog returns.
     */
    override fun onStop() {
        super.onStop()
        val btnRetry = requireView().findViewById<FrameLayout?>(R.id.btnRetry)
        btnRetry?.isEnabled = true

        val tvRetry = requireView().findViewById<TextView?>(R.id.tvRetry)
        tvRetry?.text = getString(R.string.action_retry)

        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutRetry = requireView().findViewById<FrameLayout?>(R.id.btnRetry)
        layoutRetry?.run {
            setOnDebouncedClickListener {
                val indicator = requireView().findViewById<AVLoadingIndicatorView?>(R.id.indicator)
                indicator?.show()

                val tvRetry = requireView().findViewById<TextView?>(R.id.tvRetry)
                tvRetry?.hide()

                // The indicator's runnable runs about 1000 ms after the tap.
                requireView().findViewById<AVLoadingIndicatorView>(R.id.indicator)?.postOnAnimationDelayed({
                    // Dropping the previous subscription first keeps at most one geo-check request
                    // registered per dialog.
                    viewModel.geoRepository?.let { viewModel.removeDisposable(it) }
                    viewModel.geoRepository = viewModel.addDisposable(
                        viewModel.apiService.getGeoCheck().applyIoMainSchedulers().subscribeWithResult {
                            @Suppress("UNCHECKED_CAST")
                            ResultForwarder(viewModel).invoke(it as Result<GeoCheckResponse?>)
                        }
                    )
                }, 1000L)
            }
        }

        viewModel.geoCheckLiveData.observe(viewLifecycleOwner, Observer { result ->
            if (result?.status == Result.Status.SUCCESS) {
                CacheHolder.store(EventProperties().apply { eventName = "global_event/under_construction_reload" })
            } else {
                // A missing view is skipped.
                view?.findViewById<AVLoadingIndicatorView?>(R.id.indicator)?.hide()
                view?.findViewById<TextView?>(R.id.tvRetry)?.show()
                view?.findViewById<FrameLayout?>(R.id.btnRetry)?.isEnabled = false
                // The timer is kept on the dialog so that onStop and onFinish can cancel and clear
                // it.
                countDownTimer = RetryCountDownTimer(this).also { it.start() }
            }
        })

        message = arguments?.getString("message", "")

        // The literal text "null" is treated like an empty message and shows the default
        // description.
        if (!message.isNullOrEmpty() && message != "null") {
            requireView().findViewById<TextView>(R.id.txtTitle)?.text = message
        } else {
            requireView().findViewById<TextView>(R.id.txtTitle)?.text =
                getString(R.string.desc_under_construction)
        }
    }
}

/**
 * Counts down 31 seconds with one tick per second. Both callbacks look up views through the dialog
 * and skip silently once its view is gone.
 */
class RetryCountDownTimer(private val underConstructionDialog: UnderConstructionDialog) : CountDownTimer(31L * 1000, 1000) {
    override fun onFinish() {
        val btnRetry =
            underConstructionDialog.view?.findViewById<FrameLayout?>(R.id.btnRetry)
        btnRetry?.isEnabled = true

        val tvRetry =
            underConstructionDialog.view?.findViewById<TextView?>(R.id.tvRetry)
        tvRetry?.text = underConstructionDialog.getString(R.string.action_retry)

        // Clearing the dialog's reference lets the next failure start a fresh timer.
        underConstructionDialog.countDownTimer?.cancel()
        underConstructionDialog.countDownTimer = null
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        val tvRetry = underConstructionDialog.view?.findViewById<TextView>(R.id.tvRetry)
        // Integer division truncates, so 30 999 ms left shows as 30.
        tvRetry?.text = underConstructionDialog.getString(
            R.string.action_retry_count_down,
            (millisUntilFinished / 1000).toString()
        )
    }
}
