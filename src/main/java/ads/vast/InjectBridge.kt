package ads.vast

import android.webkit.JavascriptInterface

/**
 * The "Inject" object that an ad page's script sees: Inject.close() runs [action] (script calls
 * arrive off the UI thread).
 */
class InjectBridge(private val action: () -> Unit) {
    @JavascriptInterface
    fun close() {
        action()
    }
}
