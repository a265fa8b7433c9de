/*
 * Reacts only to the end of a MotionLayout transition on the language toggle. It recolours the
 * ivEng and ivVie icons so the chosen side stands out, then passes a language code to the toggle's
 * onSwitchToggleCompleted. Start, progress and trigger events are ignored.
 */
package ui.widget

import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.LanguageToggle

class LanguageToggleListener(
    private val toggle: LanguageToggle,
    private val context: Context
) : MotionLayout.TransitionListener {
    override fun onTransitionStarted(
        motionLayout: MotionLayout,
        startId: Int,
        endId: Int,
    ) = Unit

    override fun onTransitionChange(
        motionLayout: MotionLayout,
        startId: Int,
        endId: Int,
        progress: Float,
    ) = Unit

    override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
        // Ending at R.id.start means "vi": ivEng turns white and ivVie gets text_button_enable.
        // Any other end state, not only one named end, means "en". A lookup that returns null is
        // skipped without error.
        if (currentId == R.id.start) {
            (toggle.findCachedViewById(R.id.ivEng) as AppCompatImageView?)?.let { ivEngView ->
                ivEngView.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context,
                        R.color.white))
            }

            (toggle.findCachedViewById(R.id.ivVie) as AppCompatImageView?)?.let { ivEngView ->
                ivEngView.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context,
                        R.color.text_button_enable))
            }

            // The icons are tinted before the callback runs, so they already match the reported
            // code.
            toggle.onSwitchToggleCompleted.invoke("vi")

        } else {

            (toggle.findCachedViewById(R.id.ivEng) as AppCompatImageView?)?.let { ivEngView ->
                ivEngView.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context,
                        R.color.text_button_enable))
            }

            (toggle.findCachedViewById(R.id.ivVie) as AppCompatImageView?)?.let { ivEngView ->
                ivEngView.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context,
                        R.color.white))
            }

            // Mirror of the start branch: ivEng gets text_button_enable, ivVie turns white.
            toggle.onSwitchToggleCompleted.invoke("en")
        }

    }

    override fun onTransitionTrigger(
        motionLayout: MotionLayout,
        triggerId: Int,
        positive: Boolean,
        progress: Float,
    ) = Unit

}
