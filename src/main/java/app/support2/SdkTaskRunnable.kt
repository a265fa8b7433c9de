/*
 * Runs one of three tasks, chosen by the constructor that built it and recorded in kind. Kind 0
 * downloads a JSON object from a URL, stores the value for a key id in a shared holder, then
 * signals a condition. Kind 1 passes its five arguments straight to a static call. Kind 2 removes
 * an in-app view from its container, reports the dismissal and tracks an auto-dismiss event. The
 * five untyped fields keep each constructor's arguments in order, and run() casts them back
 * according to kind.
 */
package app.support2

import android.app.Activity
import android.os.Handler
import android.util.Log
import android.webkit.WebView
import android.widget.FrameLayout
import campaign.CampaignPayload
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.inmobi.media.w1_2
import com.inmobi.media.y1_2
import com.inmobi.media.`y1_2$b_2$a`
import core.BindAccountPresenter
import core.CoreInstanceProvider
import inapp.InAppUtils
import inapp.ViewHandler
import inapp.ViewNotAttachedMessage
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import app.core.CorePropertiesStore

/**
 * The SDK-internal tasks of TaskRunnable (public-key fetch, InMobi JS bridge, MoEngage in-app
 * auto-dismiss), split out of it; they reach into SDK internals and stay out of the build.
 */
class SdkTaskRunnable : Runnable {
    /**
     * Selects the branch of run(); each constructor sets it to 0, 1 or 2, and the same constructor
     * sets first to fifth.
     */
    @JvmField val kind: Int
    /**
     * The types of first to fifth depend on kind, so a constructor that set them and run() must
     * agree on the order.
     */
    @JvmField val first: Any
    @JvmField val second: Any
    @JvmField val third: Any
    @JvmField val fourth: Any
    @JvmField val fifth: Any

    override fun run() {
        when (kind) {
            0 -> {
                val publicKeyUri = first as URL
                @Suppress("UNCHECKED_CAST")
                val publicKeyHolder = second as Ref.ObjectRef<String>
                val kid = third as String
                val lock = fourth as ReentrantLock
                val countDownCondition = fifth as Condition
                val urlConnection =
                    FirebasePerfUrlConnection.instrument(publicKeyUri.openConnection()) as HttpURLConnection
                try {
                    val bufferedReader = BufferedReader(InputStreamReader(urlConnection.inputStream, Charsets.UTF_8), 8192)
                    // Reads the whole response body into one string before parsing.
                    val publicKey = bufferedReader.readText()
                    urlConnection.inputStream.close()

                    val keyObject = JSONObject(publicKey)
                    // optString returns a default instead of throwing when kid is missing from the
                    // object.
                    publicKeyHolder.element = keyObject.optString(kid)
                } catch (e: Exception) {
                    // Network or JSON failures are only logged, so the holder keeps whatever value
                    // it had before.
                    Log.d(
                        SignatureVerifier::class.java.name,
                        if (e.message != null) e.message else "Error getting public key",
                    )
                } finally {
                    // This runs on success and on failure, so a thread waiting on the condition is
                    // always woken. signal() needs the lock held, which is why it sits inside
                    // withLock.
                    urlConnection.disconnect()
                    lock.withLock {
                        countDownCondition.signal()
                    }
                }
            }
            1 -> `y1_2$b_2$a`.a(
                first as `y1_2$b_2$a`,
                second as w1_2,
                third as Handler,
                fourth as y1_2.b_2,
                fifth as WebView
            )
            2 -> {
                val container = first as FrameLayout
                val view = second as View
                val viewHandler = third as ViewHandler
                val activity = fourth as Activity
                val payload = fifth as CampaignPayload
                // An index of -1 means the view is not a child of this container. In that case the
                // task only logs: nothing is removed and no event is tracked.
                if (container.indexOfChild(view) == -1) {
                    viewHandler.sdkInstance.logger.log(message = ViewNotAttachedMessage(viewHandler))
                } else {
                    // The view is removed before the dismissal is reported, so listeners see it
                    // already gone.
                    viewHandler.removeViewFromHierarchy(activity, view, payload)
                    val applicationContext = activity.applicationContext
                    viewHandler.notifyDismissed(payload)
                    val sdkInstance = viewHandler.sdkInstance
                    val properties = CorePropertiesStore()
                    // Puts the campaign's id, name and context into the properties sent with the
                    // event.
                    InAppUtils.addAttributeForAutoDismiss(
                        properties,
                        payload.campaignId,
                        payload.campaignName,
                        payload.campaignContext
                    )
                    properties.disableFlushing()
                    val appId = sdkInstance.instanceMeta.appId as String
                    // The event is tracked only if an instance exists for the app id; otherwise it
                    // is dropped without notice.
                    BindAccountPresenter.getSdkInstance(appId)?.let {
                        CoreInstanceProvider.getController(it)
                            .trackEvent(applicationContext, "MOE_IN_APP_AUTO_DISMISS", properties)
                    }
                }
            }
        }
    }

    constructor(container: FrameLayout, view: View, viewHandler: ViewHandler, activity: Activity, payload: CampaignPayload) {
        kind = 2
        first = container
        second = view
        third = viewHandler
        fourth = activity
        fifth = payload
    }

    constructor(jsInterface: `y1_2$b_2$a`, adResponse: w1_2, uiHandler: Handler, jsLink: y1_2.b_2, webView: WebView) {
        kind = 1
        first = jsInterface
        second = adResponse
        third = uiHandler
        fourth = jsLink
        fifth = webView
    }

    constructor(
        publicKeyUri: URL,
        publicKeyHolder: Ref.ObjectRef<String>,
        kid: String,
        lock: ReentrantLock,
        countDownCondition: Condition
    ) {
        kind = 0
        first = publicKeyUri
        second = publicKeyHolder
        third = kid
        fourth = lock
        fifth = countDownCondition
    }
}
