/*
 * Shows a web page in a WebView and carries messages between that page and the app. onViewCreated
 * reads the "app_config_url" remote config, picks the URL and title from a predefined page type or
 * from the TITLE, URL and REQUEST_FROM arguments, then sets up the toolbar, the progress bar, the
 * "Android" JavaScript bridge, the page client and a back-press callback before loading the page.
 * Share results arrive through onEvent and onChosen and are passed back to the page by
 * callJavascript. The chooser receiver and the static listener are set in onViewCreated and
 * released in onDestroyView, so those two steps must stay paired.
 */
package dorvivio.phim.tv.ui.more

import android.annotation.TargetApi
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope

import app.more.callbacks.MoreWebviewFragmentHiltBase
import app.more.callbacks.WebViewBackCallback
import app.more.callbacks.WebviewNavRunnable
import app.player.sheets.ActionClickListener
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.shop.ViewModelUtils
import app.ui2.ActionRunnable
import app.util2.findNavControllerSafe
import app.util2.fromJson
import app.util2.startActivitySafely
import app.talrilin.product.ProductOrBrandFragment

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.configs.AppConfigUrl
import dorvivio.phim.tv.shared.models.configs.GameRsp
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.ui.details.ChooserIntentReceiver
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel
import app.ui.hide

@AndroidEntryPoint
class MoreWebviewFragment : MoreWebviewFragmentHiltBase(),
    ChooserIntentReceiver.ChosenListener {

    @Inject
    lateinit var remoteConfigsProvider: RemoteConfigSource

    @Inject
    lateinit var preferenceStorage: AppPreferences

    private var title: String? = null
    private var url: String? = null
    /**
     * Cleared when a share-fail event arrives and again in onDestroy; a success event leaves it
     * unchanged.
     */
    @JvmField var isSharing = false

    override fun getLayoutId(): Int =
        R.layout.more_webview_frag

    override fun isAdEnabled(): Boolean {
        return false
    }

    override fun shouldShowBottomNav(): Boolean {
        return false
    }

    private val chooserReceiver = ChooserIntentReceiver()

    /**
     * Only these two exact event names are handled; every other event is ignored. A failure resets
     * isSharing before the page is told, so the flag is already false when the page reacts.
     */
    override fun onEvent(event: EventProperties) {
        if (event.eventName == "global_event/share_fail") {
            isSharing = false
            callJavascript("onShareFail", "fail")
        } else if (event.eventName == "global_event/share_sucess") {
            callJavascript("onShareSuccess", "success")
        }
    }

    /**
     * Called when the user picks a target in the share chooser. The chosen package is stored on
     * the activity's intent so code reading that intent later can see it; componentName, label and
     * add are not used.
     */
    override fun onChosen(
        packageName: String,
        componentName: String,
        label: String,
        add: Boolean?
    ) {
        activity?.intent?.putExtra("EXTERNAL_PACKAGE_NAME", packageName)
        callJavascript("onShareSuccess", "success")
    }

    /**
     * Stays empty unless no predefined page type matched and the arguments supplied REQUEST_FROM;
     * navigateBack branches on it.
     */
    private var requestFrom = ""

    /**
     * Builds a call in which each argument is wrapped in single quotes and separated by a comma
     * and a space. For example, ("f", "a", "b") gives f('a', 'b'); and ("onShareFail", "fail")
     * gives onShareFail('fail');. It does nothing if the view or the WebView is gone, and the
     * result of the script is discarded.
     */
    private fun callJavascript(jsFunctionName: String, vararg parameters: String) {
        view?.findViewById<WebView?>(R.id.webView)?.also {wv->
            wv.settings.javaScriptEnabled = true
            val jsFunctionCall = StringBuilder()
            jsFunctionCall.append("$jsFunctionName(")
            for (i in parameters.indices) {
                val parameter = parameters[i]
                jsFunctionCall.append("'" + parameter + "'")
                if (i < parameters.size - 1) {
                    jsFunctionCall.append(", ")
                }
            }
            jsFunctionCall.append(");")
            wv.evaluateJavascript(jsFunctionCall.toString(), null)
        }
    }

    /**
     * Closes this screen in a way that depends on who opened it. Opened from the product fragment,
     * it removes itself from the parent fragment manager. Opened from the player, it only asks the
     * parent's player view model to hide its overlay. Otherwise it pops the navigation stack.
     */
    fun navigateBack() {
        if (requestFrom == ProductOrBrandFragment::class.java.simpleName) {
            parentFragmentManager.commit {
                remove(this@MoreWebviewFragment)
            }
        } else if (requestFrom == "VideoPlayerVodFragment") {
            (this.parentFragment?.let { ViewModelUtils.getViewModel(it, VideoPlayerVodViewModel::class.java) } as VideoPlayerVodViewModel?)?.hideOverlay()
        } else {
            this.findNavControllerSafe()?.navigateUp()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        isSharing = false
    }

    override fun onDestroyView() {
        // Pairs with the registerReceiver call in onViewCreated. The static listener is cleared
        // only when it still points at this instance, so a newer fragment that has already
        // replaced it keeps its listener.
        activity?.unregisterReceiver(chooserReceiver)
        if (ChooserIntentReceiver.listener === this) ChooserIntentReceiver.listener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the config string is missing or does not parse, this whole block is skipped. In that
        // case even the arguments are not read, url stays null and no page loads.
        remoteConfigsProvider.getString("app_config_url")?.fromJson<AppConfigUrl>()
            ?.let { configUrl ->
                val webConfig = if (preferenceStorage.isGlobalUser)
                    configUrl.run { browseInAppGlobal } else configUrl.run { browseInApp }

                // Each predefined type fixes both the URL and the title. The "zaltevan-game" type
                // reads its URL from a separate config key and sets an empty title, so the "game"
                // checks later in this method and in onPageFinished do not fire for it.
                when (arguments?.getString("PREDEFINE_TYPE")) {
                    "faq" -> {
                        this.url = webConfig.urlFaq
                        title = getString(R.string.payment_faq)
                    }
                    "dieu-khoan-su-dung" -> {
                        this.url = webConfig.urlPrivacy
                        title = getString(R.string.term)
                    }
                    "chinh-sach-va-quy-dinh-chung" -> {
                        this.url = webConfig.urlTerm
                        title = getString(R.string.payment_rule)
                    }
                    "zaltevan-game"-> {
                        this.url = remoteConfigsProvider.getString("rv_game_rules_url")
                        title = ""
                    }
                    else -> {
                        // No predefined page: take title, url and caller from the arguments
                        arguments?.run {
                            title = getString("TITLE")
                            url = getString("URL")
                            requestFrom = getString("REQUEST_FROM", "")
                        }
                    }
                }
            }


        // The check is case-sensitive. A title such as "my game" hides the toolbar, while "Game"
        // keeps it.
        if (title?.contains("game") == true) {
            requireView().findViewById<CenteredToolbar>(R.id.toolbar).run {
                this.hide()
            }
        } else {
            // Toolbar
            requireView().findViewById<CenteredToolbar?>(R.id.toolbar)?.run {
                setNavigationIcon(R.drawable.ic_back_small)
            }
            requireView().findViewById<CenteredToolbar?>(R.id.toolbar)?.run {
                // The navigation click is handled by ActionClickListener, which receives this
                // fragment.
                setNavigationOnClickListener(ActionClickListener(this@MoreWebviewFragment))
            }
            requireView().findViewById<CenteredToolbar?>(R.id.toolbar)?.run {
                setTitle(this@MoreWebviewFragment.title)
            }
        }

        // JavaScript and DOM storage must be on for the page scripts and for the bridge set up
        // below.
        requireView().findViewById<WebView?>(R.id.webView)?.run {
            settings
        }?.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            domStorageEnabled = true
        }

        requireView().findViewById<WebView?>(R.id.webView)?.apply {
            webChromeClient = object : WebChromeClient() {
                // The bar is shown again for any progress below 100. At 100 it is hidden after 400
                // ms. The fragment's view is looked up again at that point because it may have
                // been destroyed during the delay.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    this@MoreWebviewFragment.view?.findViewById<ProgressBar?>(R.id.progressBar)?.progress =
                        newProgress
                    if (newProgress == 100) {
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(400)
                            launch {
                                this@MoreWebviewFragment.view?.findViewById<ProgressBar?>(R.id.progressBar)
                                    ?.run {
                                        this.hide()
                                    }
                                cancel()
                            }
                        }

                    } else {
                        this@MoreWebviewFragment.view?.findViewById<ProgressBar?>(R.id.progressBar)
                            ?.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Makes this fragment the target of onChosen; the matching cleanup is in onDestroyView.
        ChooserIntentReceiver.listener = this
        activity?.registerReceiver(chooserReceiver, IntentFilter())

        // The page reaches this object as window.Android. Bridge methods run off the main thread,
        // which is why every reaction below is posted with runOnUiThread.
        requireView().findViewById<WebView>(R.id.webView)
            .addJavascriptInterface(object {
                @JavascriptInterface
                fun onReceiveMessage(message: String) {
                    // If the message does not parse, the event is null and nothing happens, as
                    // with any unknown event. A "navigate" event acts only when its view is
                    // "upgrade". That case and "close" post the same runnable type, with the
                    // values 1 and 0.
                    val gameRsp = message.fromJson<GameRsp>()
                    activity?.also {
                        it.run {
                            // Passed to ActionRunnable for "share_url" so the share flow can point
                            // at ChooserIntentReceiver.
                            val intent = Intent(this, ChooserIntentReceiver::class.java)
                            when (gameRsp?.event) {
                                "navigate" -> {
                                    when (gameRsp.payload?.view) {
                                        "upgrade" -> {
                                            runOnUiThread(WebviewNavRunnable(this@MoreWebviewFragment, 1))
                                        }
                                    }
                                }
                                "share_url" -> {
                                    runOnUiThread(
                                        ActionRunnable(
                                            this@MoreWebviewFragment,
                                            gameRsp,
                                            intent
                                        )
                                    )
                                }
                                "close" -> {
                                    runOnUiThread(WebviewNavRunnable(this@MoreWebviewFragment, 0))
                                }
                            }
                        }
                    }
                }
            }, "Android")


        requireView().findViewById<WebView>(R.id.webView).apply {
            webViewClient = object : WebViewClient() {
                // Load errors do not change the UI; the WebView shows whatever it renders itself.
                @Deprecated("Deprecated in Java")
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                }

                @TargetApi(Build.VERSION_CODES.M)
                override fun onReceivedError(
                    view: WebView?,
                    req: WebResourceRequest,
                    rerr: WebResourceError
                ) {
                    rerr.description.toString()
                    rerr.errorCode
                    req.url.toString()
                }

                // A tel: link opens the dialer and a mailto: link opens a mail app, both through
                // startActivitySafely. Any link starting with "http", which covers https, is
                // loaded into this same WebView. These three cases return true; other schemes
                // return false so the WebView handles them itself.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val url = request?.run { url }?.toString()
                    if (!url.isNullOrEmpty()) {
                        if (url.startsWith("tel:")) {
                            Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse(url)
                            ).also { intent ->
                                startActivitySafely(intent)
                            }
                            return true
                        } else if (url.startsWith("mailto:")) {
                            Intent(
                                Intent.ACTION_SENDTO,
                                Uri.parse(url)
                            ).also { intent ->
                                startActivitySafely(intent)
                            }
                            return true
                        } else if (url.startsWith("http")) {
                            this@MoreWebviewFragment.view?.findViewById<WebView?>(R.id.webView)?.loadUrl(url)
                            return true
                        }
                    }
                    return false
                }

                // Each finished page is scrolled to the top.
                override fun onPageFinished(view: WebView?, url: String?) {
                    if (url.isNullOrEmpty())
                        return
                    view?.scrollTo(0, 0)

                    // For game titles, a window "message" listener is injected after every page
                    // load. It forwards event.data to Android.onReceiveMessage, and this is how
                    // the page's posted messages reach the bridge above. If the fragment's view is
                    // already gone, view!! throws and the exception is only logged.
                    if (this@MoreWebviewFragment.title?.contains("game") == true) {
                        Log.d("DevTag", "onPageFinished")
                        try {
                            this@MoreWebviewFragment.view!!.findViewById<WebView>(R.id.webView)
                                .loadUrl("javascript:window.addEventListener('message', function(event) { Android.onReceiveMessage(event.data); });")
                        } catch (e: NullPointerException) {
                            Log.d("DevTag", e.toString())
                        }
                    }
                }
            }
        }

        // The back callback is registered only when a URL was resolved, and it is tied to the view
        // lifecycle so it is removed with the view. Without a URL, back presses keep their default
        // behaviour.
        requireView().findViewById<WebView?>(R.id.webView)?.run {
            this@MoreWebviewFragment.url?.let {
                loadUrl(it)
                val callback = WebViewBackCallback(this, this@MoreWebviewFragment)
                requireActivity().onBackPressedDispatcher.addCallback(
                    viewLifecycleOwner,
                    callback
                )
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * These argument keys match the ones read in the fallback branch of onViewCreated. No
         * PREDEFINE_TYPE is set, so that branch is taken whenever the remote config parses.
         */
        fun newInstance(requestFrom: String, title: String, url: String): MoreWebviewFragment {
            val fragment = MoreWebviewFragment()
            fragment.arguments = bundleOf(
                "REQUEST_FROM" to requestFrom,
                "TITLE" to title,
                "URL" to url
            )
            return fragment
        }
    }
}
