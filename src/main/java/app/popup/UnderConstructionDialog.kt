package app.popup

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common2.BaseDialog
import app.livetv.callbacks.ViewActionRunnable
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.AVLoadingIndicatorView

class UnderConstructionDialog : BaseDialog() {
    companion object {
        private const val defaultStyle = 0
    }

    private lateinit var viewModel: GeoCheckViewModel
    private var message: String? = null
    var countDownTimer: CountDownTimer? = null

    override fun initViewModel() {
        viewModel = GeoCheckViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_under_construction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside touches cannot dismiss this dialog.
        setCancelable(false)
        // 0 is DialogFragment.STYLE_NORMAL; the style must be set before the dialog is created.
        setStyle(defaultStyle, R.style.DialogThemePersonalize)
    }

    /**
     * Resets the retry button and stops the countdown, so the timer never updates a stopped
     * screen.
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
                requireView().findViewById<AVLoadingIndicatorView>(R.id.indicator)?.postOnAnimationDelayed(
                    ViewActionRunnable(this@UnderConstructionDialog),
                    1000L
                )
            }
        }

        viewModel.geoCheckLiveData.observe(viewLifecycleOwner, ResultDispatcher(this))

        // The empty default applies when the key is absent or maps to null.
        message = arguments?.getString("message", "")

        // A literal "null" string is treated like a missing message.
        if (!message.isNullOrEmpty() && message != "null") {
            requireView().findViewById<TextView>(R.id.txtTitle)?.text = message
        } else {
            requireView().findViewById<TextView>(R.id.txtTitle)?.text =
                getString(R.string.desc_under_construction)
        }
    }
}
