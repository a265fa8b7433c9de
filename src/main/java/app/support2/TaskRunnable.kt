/*
 * Fills in and reveals a banner on a VideoIntroVersionBFragment when run. The constructor stores
 * the fragment, message, button text, image URL and click action in untyped slots, and run() casts
 * each one back before touching views. Every view is fetched through the fragment's
 * findCachedViewById and null-checked, so views missing from the layout are skipped.
 */
package app.support2

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import app.dispatch6.SwitchClickListener

import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

/**
 * Shows the version-B conversion banner (kind 3); the SDK-internal kinds stand in SdkTaskRunnable.
 * The constructor fixes kind and the meaning of the five slots, and run() casts them back.
 */
class TaskRunnable : Runnable {
    // Selects which task run() performs; the other fields hold that task's arguments.
    @JvmField val kind: Int
    /**
     * The slots are typed Any, so a mismatch between what the constructor stores and what run()
     * casts shows up only at run time, as a ClassCastException.
     */
    @JvmField val first: Any
    @JvmField val second: Any
    @JvmField val third: Any
    @JvmField val fourth: Any
    @JvmField val fifth: Any

    override fun run() {
        // The only branch is else, so run() builds the banner whatever value kind holds.
        when (kind) {
            else -> {
                val fragment = first as VideoIntroVersionBFragment
                val msg = third as String
                // btnText comes from second and msg from third, mirroring the constructor;
                // swapping them would put the HTML message on the button.
                val btnText = second as String
                val imgUrl = fourth as String
                val clickAction = fifth as Function0<*>
                (fragment.findCachedViewById(R.id.layoutBanner) as ConstraintLayout?)?.visibility = View.VISIBLE
                (fragment.findCachedViewById(R.id.containerRepayBanner) as ConstraintLayout?)?.visibility = View.VISIBLE
                if (fragment.findCachedViewById(R.id.imgFistPayBanner) as AppCompatImageView? != null) {
                    // requireContext() throws if the fragment is no longer attached.
                    Glide.with(fragment.requireContext())
                        .load(imgUrl)
                        .into(fragment.findCachedViewById(R.id.imgFistPayBanner) as AppCompatImageView)
                }
                val messageView = fragment.findCachedViewById(R.id.msgFirstPayBanner) as AppCompatTextView?
                if (messageView != null) {
                    // API 24 and later take an explicit compact-mode flag; earlier releases only
                    // offer the single-argument form.
                    val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        Html.fromHtml(msg)
                    }
                    messageView.text = spanned
                }
                (fragment.findCachedViewById(R.id.btnFirstPaySecondary) as AppCompatTextView?)?.visibility = View.VISIBLE
                (fragment.findCachedViewById(R.id.btnFirstPaySecondary) as AppCompatTextView?)?.text = btnText
                val clickableViews = arrayOf<View?>(
                    fragment.findCachedViewById(R.id.btnFirstPaySecondary) as AppCompatTextView?,
                    fragment.findCachedViewById(R.id.layoutBanner) as ConstraintLayout?
                )
                // The button and the whole banner share one click action, each wrapped in its own
                // SwitchClickListener.
                for (clickableView in clickableViews) {
                    clickableView?.setOnClickListener(SwitchClickListener(fragment, clickAction))
                }
                // Slide the banner in from the left edge of the screen.
                val width: Number = fragment.context?.resources?.displayMetrics?.widthPixels ?: 1000.0f
                // Starting one screen width to the left puts the banner just off screen. With 1080
                // pixels it moves from x = -1080 to 0; without a context the offset falls back to
                // 1000.
                val animation = TranslateAnimation(-width.toFloat(), 0.0f, 0.0f, 0.0f)
                animation.duration = 500L
                animation.fillAfter = true
                animation.interpolator = AccelerateDecelerateInterpolator()
                (fragment.findCachedViewById(R.id.layoutBanner) as ConstraintLayout?)?.startAnimation(animation)
            }
        }
    }

    constructor(fragment: VideoIntroVersionBFragment, msg: String, btnText: String, imgUrl: String, clickAction: Function0<*>) {
        kind = 3
        first = fragment
        third = msg
        second = btnText
        fourth = imgUrl
        fifth = clickAction
    }
}
