/*
 * Plays a non-cancelable progress animation. The brain image pulses in scale and position while
 * the background's alpha pulses with it, and a bar grows from the left over five seconds. When the
 * bar finishes, the dialog posts an empty "PopupAnimatePersonalize" result to its parent fragment
 * manager. The pulsing set repeats forever and is cancelled in onDestroyView.
 */
package app.popup

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import app.common2.BaseDialog
import kotlinx.android.synthetic.main.layout_animate_personalize_process.*
import dorvivio.phim.tv.R

class PersonalizeProcessDialog : BaseDialog() {
    override fun getLayoutResId() = R.layout.layout_animate_personalize_process

    /**
     * Kept so that onDestroyView can cancel the endless pulse; a new set is built on each
     * onViewCreated.
     */
    private var animatorBrain: AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.DialogThemePersonalize)
    }

    override fun onDestroyView() {
        // Cancelled before the views are released, so the animators stop writing to a hierarchy
        // that is being torn down.
        animatorBrain?.cancel()
        animatorBrain = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val animAlphaBrain =
            ObjectAnimator.ofFloat(ivBackground, "alpha", 0.65f, 1f).apply {
                // Animation.INFINITE and Animation.REVERSE have the same values as ValueAnimator's
                // INFINITE (-1) and REVERSE (2), so each animator loops back and forth forever.
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }

        val animTop =
            ObjectAnimator.ofFloat(ivBrain, "translationY", 20f, -10f).apply {
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }

        val animScaleX =
            ObjectAnimator.ofFloat(ivBrain, "scaleX", 0.8f, 1f).apply {
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }

        val animScaleY =
            ObjectAnimator.ofFloat(ivBrain, "scaleY", 0.8f, 1f).apply {
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }
        animatorBrain =
            AnimatorSet().apply {
                interpolator = AccelerateDecelerateInterpolator()
                // The set passes its duration to every child, so each half-cycle takes 1000 ms;
                // with infinite repeats the set never ends on its own.
                duration = 1000
                playTogether(
                    animScaleX,
                    animScaleY,
                    animTop,
                    animAlphaBrain
                )
                start()
            }

        // Scales X from 0 to 1 while Y stays at 1. The pivot values are absolute pixels, so a
        // pivot x of 0 anchors the growth at the left edge.
        val scaleAnim =
            ScaleAnimation(
                0f,
                1f,
                1f,
                1f,
                0f,
                1f
            ).apply {
                duration =
                    5000
                interpolator =
                    LinearInterpolator()
                setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}

                        // Runs once, after the 5000 ms growth. It is the only signal this dialog
                        // sends out, and the result carries an empty Bundle.
                        override fun onAnimationEnd(animation: Animation?) {
                            parentFragmentManager.setFragmentResult(
                                "PopupAnimatePersonalize",
                                Bundle()
                            )
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}
                    }
                )
            }
        progressInline.startAnimation(scaleAnim)
    }
}
