package app.support2

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import campaign.CampaignPayload

import com.bumptech.glide.Glide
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

import app.dispatch6.SwitchClickListener

import org.json.JSONObject

import app.core.CorePropertiesStore

import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

/**
 * Runs one of four unrelated tasks. Each constructor fixes kind and the meaning of the five slots,
 * and run() casts them back, so a slot holding the wrong type throws ClassCastException.
 */
class TaskRunnable : Runnable {
    // Selects which task run() performs; the other fields hold that task's arguments.
    @JvmField val kind: Int
    @JvmField val first: Any
    @JvmField val second: Any
    @JvmField val third: Any
    @JvmField val fourth: Any
    @JvmField val fifth: Any

    override fun run() {
        when (kind) {
            // Fetches a JSON object of public keys and stores the entry for kid in the holder.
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
                    val publicKey = bufferedReader.readText()
                    urlConnection.inputStream.close()

                    val keyObject = JSONObject(publicKey)
                    // optString() gives "" when kid is absent, so the holder never receives null
                    // from this line.
                    publicKeyHolder.element = keyObject.optString(kid)
                } catch (e: Exception) {
                    // Failures are only logged, and the holder keeps whatever value it had before.
                    Log.d(
                        SignatureVerifier::class.java.name,
                        if (e.message != null) e.message else "Error getting public key",
                    )
                } finally {
                    // The finally block always signals, so a thread waiting on countDownCondition
                    // wakes even after a failure.
                    urlConnection.disconnect()
                    // signal() requires holding the lock that owns the condition.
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
                // If the view is no longer in container, the dismissal is only logged, so nothing
                // is removed or tracked twice.
                if (container.indexOfChild(view) == -1) {
                    viewHandler.sdkInstance.logger.log(message = ViewNotAttachedMessage(viewHandler))
                } else {
                    viewHandler.removeViewFromHierarchy(activity, view, payload)
                    val applicationContext = activity.applicationContext
                    viewHandler.notifyDismissed(payload)
                    val sdkInstance = viewHandler.sdkInstance
                    val properties = CorePropertiesStore()
                    InAppUtils.addAttributeForAutoDismiss(
                        properties,
                        payload.campaignId,
                        payload.campaignName,
                        payload.campaignContext
                    )
                    properties.disableFlushing()
                    val appId = sdkInstance.instanceMeta.appId as String
                    // The auto-dismiss event is skipped when no instance exists for appId.
                    BindAccountPresenter.getSdkInstance(appId)?.let {
                        CoreInstanceProvider.getController(it)
                            .trackEvent(applicationContext, "MOE_IN_APP_AUTO_DISMISS", properties)
                    }
                }
            }
            else -> {
                val fragment = first as VideoIntroVersionBFragment
                val msg = third as String
                // btnText comes from second and msg from third because the kind 3 constructor
                // stores them in that order.
                val btnText = second as String
                val imgUrl = fourth as String
                val clickAction = fifth as Function0<*>
                (fragment.findCachedViewById(R.id.layoutBanner) as ConstraintLayout?)?.visibility = View.VISIBLE
                (fragment.findCachedViewById(R.id.containerRepayBanner) as ConstraintLayout?)?.visibility = View.VISIBLE
                if (fragment.findCachedViewById(R.id.imgFistPayBanner) as AppCompatImageView? != null) {
                    Glide.with(fragment.requireContext())
                        .load(imgUrl)
                        .into(fragment.findCachedViewById(R.id.imgFistPayBanner) as AppCompatImageView?)
                }
                val messageView = fragment.findCachedViewById(R.id.msgFirstPayBanner) as AppCompatTextView?
                if (messageView != null) {
                    // The two-argument fromHtml() exists only from API 24; older devices use the
                    // one-argument form.
                    val spanned: Spanned = if (Build.VERSION.SDK_INT >= 24) {
                        Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        Html.fromHtml(msg)
                    }
                    messageView.text = spanned
                }
                (fragment.findCachedViewById(R.id.btnFirstPaySecondary) as AppCompatTextView?)?.visibility = View.VISIBLE
                (fragment.findCachedViewById(R.id.btnFirstPaySecondary) as AppCompatTextView?)?.text = btnText
                // The button and the whole banner share one click action.
                val clickableViews = arrayOf<View?>(
                    fragment.findCachedViewById(R.id.btnFirstPaySecondary) as AppCompatTextView?,
                    fragment.findCachedViewById(R.id.layoutBanner) as ConstraintLayout?
                )
                for (clickableView in clickableViews) {
                    clickableView?.setOnClickListener(SwitchClickListener(fragment, clickAction))
                }
                // Slide the banner in from the left edge of the screen.
                val width: Number = fragment.context?.resources?.displayMetrics?.widthPixels ?: 1000.0f
                val animation = TranslateAnimation(-width.toFloat(), 0.0f, 0.0f, 0.0f)
                animation.duration = 500L
                animation.fillAfter = true
                // The banner moves to x = 0 over 500 ms, and fillAfter keeps it at its final
                // position after the animation ends.
                animation.interpolator = AccelerateDecelerateInterpolator()
                (fragment.findCachedViewById(R.id.layoutBanner) as ConstraintLayout?)?.startAnimation(animation)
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

    constructor(fragment: VideoIntroVersionBFragment, msg: String, btnText: String, imgUrl: String, clickAction: Function0<*>) {
        kind = 3
        first = fragment
        // msg goes in third and btnText in second, matching the reads in run().
        third = msg
        second = btnText
        fourth = imgUrl
        fifth = clickAction
    }
}
