/*
 * Back presses step back through the WebView's own page history first, and only leave the screen
 * through the fragment once no earlier page remains.
 */
package app.more.callbacks

import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import dorvivio.phim.tv.ui.more.MoreWebviewFragment

class WebViewBackCallback(
    private val webView: WebView,
    private val fragment: MoreWebviewFragment,
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            fragment.navigateBack()
        }
    }
}
