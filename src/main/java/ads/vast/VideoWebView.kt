package ads.vast

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import io.vallavik.sdk.Vallavik
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("unused,SetJavaScriptEnabled")
class VideoWebView(context: Context, private val vastTagContent: String): WebView(context) {

    // When set, the ad starts playing as soon as the player reports "AdLoaded"
    private val adLoaded = true

    init {
        // JavaScript is required by the player page, and turning off the user-gesture requirement
        // lets playAd start video without a tap.
        settings.apply {
            setSupportZoom(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            builtInZoomControls = false
            loadsImagesAutomatically = true
            useWideViewPort = false
            mediaPlaybackRequiresUserGesture = false
            allowFileAccess = false
            allowContentAccess = false
        }

        CookieManager.getInstance()?.apply {
            acceptThirdPartyCookies(this@VideoWebView)
        }

        // Disable fading edges and scroll bars
        isHorizontalFadingEdgeEnabled = false
        isVerticalFadingEdgeEnabled = false
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false

        // Set background to dark gray
        setBackgroundColor(Color.DKGRAY)

        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        // Both clients are attached before loadUrl, so onPageFinished fires for the player page
        // and the tag can be injected.
        webViewClient = VastWebViewClient()
        webChromeClient = VastWebChromeClient()
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        // The page is loaded without the tag; vastTagContent reaches it only later, in
        // onPageFinished.
        loadUrl("file:///android_asset/vallavik_vast_player.html")
    }

    /** Passes the VAST player page's console messages to the SDK's log. */
    class VastWebChromeClient : WebChromeClient() {
        /**
         * Returning true marks the message as handled.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Vallavik.debug("VAST player: ${consoleMessage.message()}")
            return true
        }
    }

    class VastWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            (view as VideoWebView?)?.let {
                // NO_WRAP keeps the encoding on one line of Base64 characters, so it fits inside
                // the single-quoted JavaScript string without escaping.
                val encodedVastTag = Base64.encode(it.vastTagContent.toByteArray(), Base64.NO_WRAP)
                val cmd = "javascript:window.createVastPlayer('${String(encodedVastTag)}')"
                try {
                    it.evaluateJavascript(cmd, null)
                } catch (e: java.lang.Exception) {
                    Vallavik.error(e, "injectJavaScript error")
                }
            }
        }


        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

            // Let the WebView load javascript: URLs itself
            if (url?.startsWith("javascript") == true) return false
            // video:// URLs carry Base64-encoded JSON events from the player
            if (url?.startsWith("video://") == true) {
                view as VideoWebView
                val prefix = "video://"
                val encodedString = url.removePrefix(prefix)
                Base64.decode(encodedString, Base64.NO_WRAP).toString(Charsets.UTF_8).run {
                    try {
                        val jsonObject = JSONObject(this)
                        // getString throws JSONException when "event" is missing, and the catch
                        // below logs it.
                        val event = jsonObject.getString("event")
                        if (!event.isNullOrEmpty()) {
                            // AdLoaded is the only event acted on; all others are parsed and
                            // ignored.
                            if (event == "AdLoaded" && view.adLoaded) {
                                try {
                                    view.evaluateJavascript("javascript:window.playAd()", null)
                                } catch (e: Exception) {
                                    Vallavik.error(e, "injectJavaScript error")
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        Vallavik.error(e, "dispatchNativeCallback error")
                    }
                }
                return true
            }

            //To Open in browser
            val webView = view as VideoWebView?
            if (webView != null && url != null) {
                // Clearing component and selector leaves the intent to resolve by action, category
                // and data only.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                webView.context.startActivity(intent)
            }
            return true
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // This is the older overload without request details, so it logs only the raw code,
            // description and URL.
            Vallavik.debug("error - code: $errorCode - description: $description - failingUrl: $failingUrl")
        }


        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // This overload is used from API 23 on and logs the failing request's URL.
            error?.let {
                Vallavik.debug("error - code: ${it.errorCode} - description: ${it.description} - failingUrl: ${request?.url}")
            }

        }


    }

}
