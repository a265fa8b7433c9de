/*
 * View extensions for visibility changes, fades, slides and link handling. Most accept a null view
 * and then do nothing. fadeIn and fadeOut use view animations that do not change the alpha
 * property, while fadeOutIfVisible animates alpha itself and resets it when done. The
 * IfVisible/IfHidden variants check visibility first and run their callback before the change.
 */
@file:JvmName("ViewAnimationUtils")

package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat

inline fun View?.fadeIn(duration: Long = 500) {
    // The view is made visible first so the animation can be seen. With a null view, the animation
    // is built but never started.
    this?.visibility = View.VISIBLE
    val alphaTransition = AlphaAnimation(0f, 1f)
    val animationSet = AnimationSet(true).apply {
        this.duration = duration
        // fillAfter keeps the view fully opaque after the animation instead of snapping back.
        fillAfter = true
        interpolator = AccelerateDecelerateInterpolator()
        addAnimation(alphaTransition)
    }
    this?.startAnimation(animationSet)
}

inline fun View?.fadeInIfHidden(duration: Long = 500, crossinline callBack: () -> Unit = {}) {
    this?.run {
        if (visibility != View.VISIBLE) {
            callBack.invoke()
            fadeIn(duration)
        }
    }
}

inline fun View?.fadeOut(duration: Long = 500, visibility: Int = View.GONE) {
    val alphaTransition = AlphaAnimation(1f, 0f)
    val animationSet = AnimationSet(true).apply {
        this.duration = duration
        fillBefore = true
        interpolator = AccelerateDecelerateInterpolator()
        addAnimation(alphaTransition)
    }
    this?.startAnimation(animationSet)
    // Visibility is set right after the animation starts; the default GONE also removes the view
    // from layout.
    this?.visibility = visibility
}


inline fun View?.fadeOutIfVisible(duration: Long, crossinline onEnd: () -> Unit) {
    this?.run {
        // Only a fully shown, fully opaque view fades, so a view that is partly faded or already
        // fading is left alone.
        if (visibility == View.VISIBLE && alpha == 1f) {
            // This animates the alpha property itself, so alpha is restored to 1 once it ends.
            animate().alpha(0f).setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        clearAnimation()
                        visibility = View.GONE
                        alpha = 1f
                        onEnd.invoke()
                    }
                })
                .start()
        }
    }
}

/**
 * Unlike the nullable helpers, this needs a non-null view. The callback runs before the fade, and
 * the view ends GONE.
 */
inline fun View.fadeOutWhenVisible(duration: Long = 500, crossinline callBack: () -> Unit = {}) {
    if (visibility == View.VISIBLE) {
        callBack.invoke()
        fadeOut(duration)
    }
}

inline fun TextView.linkifyUrls(noinline onUrlClick: ((url: String) -> Unit)?) {
    // Copies the text into a builder so spans can be swapped. getSpans returns an array, so adding
    // spans in the loop does not affect the iteration.
    val text = SpannableStringBuilder.valueOf(text)
    text.getSpans(0, text.length, URLSpan::class.java)
        .forEach { urlSpan ->
            text.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onUrlClick?.let { it(urlSpan.url) }
                    }
                },
                text.getSpanStart(urlSpan),
                text.getSpanEnd(urlSpan),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            text.setSpan(
                NoUnderlineUrlSpan(urlSpan.url),
                text.getSpanStart(urlSpan),
                text.getSpanEnd(urlSpan),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Removed last because getSpanStart and getSpanEnd would no longer find the span once
            // it is removed. Its range is reused for the click span and the NoUnderlineUrlSpan.
            text.removeSpan(urlSpan)
        }
    this.text = text
    // Needed for the added ClickableSpan to receive taps.
    this.movementMethod = LinkMovementMethod.getInstance()
}


inline fun View.hide() {
    visibility = View.GONE
}

/**
 * The callback runs only when the view was visible, and before it is hidden.
 */
inline fun View?.hideIfVisible(crossinline callBack: () -> Unit) {
    this?.run {
        if (visibility == View.VISIBLE) {
            callBack.invoke()
            hide()
        }
    }
}

/**
 * Unlike hide, the view keeps its space in the layout.
 */
inline fun View.makeInvisible() { visibility = View.INVISIBLE }

inline fun View.isVisible() = visibility == View.VISIBLE

/**
 * id is a color resource and is resolved against the view's context.
 */
inline fun View.setBackgroundTint(id: Int) {
    backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, id))
}

/**
 * Wraps action in DebouncedClickListener with the given time, which defaults to 600 ms.
 */
inline fun View.setOnDebouncedClickListener(
    debounceTimeInMillis: Long = 600, noinline action: () -> Unit
) = setOnClickListener(DebouncedClickListener(action, debounceTimeInMillis))

inline fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Moves 1000px left while fading out over 300 ms. The offset is in pixels, not relative to the
 * view's width, and the view is set GONE as the animation starts.
 */
inline fun View.slideOutLeft() {
    val alphaTransition = AlphaAnimation(1f, 0f)
    val positionTransition = TranslateAnimation(0f, -1000f, 0f, 0f)
    val animationSet = AnimationSet(true).apply {
        duration = 300L
        fillBefore = true
        interpolator = AccelerateDecelerateInterpolator()
        addAnimation(positionTransition)
        addAnimation(alphaTransition)
    }
    startAnimation(animationSet)
    visibility = View.GONE
}
