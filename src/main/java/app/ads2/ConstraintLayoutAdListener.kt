/*
 * Ad listener that shows a constraint layout once its ad loads and passes failures to a callback,
 * leaving the layout's visibility untouched.
 */
package app.ads2

import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.show
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class ConstraintLayoutAdListener(private val layout: ConstraintLayout?, private val callback: () -> Unit) : AdListener(){

    override fun onAdLoaded() {
        super.onAdLoaded()
        layout?.show()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        callback.invoke()
    }
}
