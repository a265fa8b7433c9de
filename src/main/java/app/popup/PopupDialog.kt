package app.popup

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.common2.BaseDialog
import kotlinx.android.synthetic.main.dialog_popup.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import utils.dpToPx
import dorvivio.phim.tv.R
import kotlin.math.min

class PopupDialog : BaseDialog() {
    override fun getLayoutResId() = R.layout.dialog_popup

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutContent?.let {
            // The setup is tied to the view lifecycle, so it is cancelled if the view is destroyed
            // during the delay.
            viewLifecycleOwner.lifecycleScope.launch {
                // Sizes are read only after the 100 ms wait. Before the first layout pass,
                // measuredWidth and measuredHeight are 0.
                DelayedLogoSetup(
                    100,
                    it,
                    this@PopupDialog
                ).start(this)
            }
        }
    }

    class DelayedLogoSetup(
        private val delayMillis: Long,
        private val layout: ConstraintLayout,
        private val popup: PopupDialog,
    ) {
        suspend fun start(scope: CoroutineScope) {
            // A delay of zero or less starts the setup at once.
            if (delayMillis > 0) delay(delayMillis)
            scope.launch {
                // Limits the logo to the shorter side of the content layout
                if (layout.measuredWidth != min(layout.measuredWidth, layout.measuredHeight)) {
                    popup.ivLogo?.layoutParams?.width = min(layout.measuredWidth, layout.measuredHeight)
                    popup.ivLogo?.layoutParams?.height = dpToPx(390f, layout.context).toInt()
                }
                popup.ivLogo?.setImageDrawable(popup.resources.getDrawable(R.drawable.img_payment_global_popup))
                popup.ivLogo?.scaleType = ImageView.ScaleType.CENTER
                cancel()
            }
        }
    }

    class DelayedLogoSetupSecond(
        private val delayMillis: Long,
        private val layout: ConstraintLayout,
        private val popup: PopupDialog,
    ) {
        suspend fun start(scope: CoroutineScope) {
            if (delayMillis > 0) delay(delayMillis)
            scope.launch {
                // Limits the logo to the shorter side of the content layout
                if (layout.measuredWidth != min(layout.measuredWidth, layout.measuredHeight)) {
                    popup.ivLogo?.layoutParams?.width = min(layout.measuredWidth, layout.measuredHeight)
                    popup.ivLogo?.layoutParams?.height = dpToPx(390f, layout.context).toInt()
                }
                popup.ivLogo?.setImageDrawable(popup.resources.getDrawable(R.drawable.img_payment_global_popup))
                popup.ivLogo?.scaleType = ImageView.ScaleType.CENTER
                cancel()
            }
        }
    }

    object NoOpAction : () -> Unit {
        override fun invoke() {}
    }
}
