package dorvivio.phim.tv.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import dorvivio.phim.tv.R
import ui.widget.LanguageCallback
import ui.widget.LanguageToggleListener

/**
 * Switch between Vietnamese (start state) and English (end state). A tap slides the thumb; when the
 * slide completes, LanguageToggleListener tints the flags and reports "vi" or "en" to
 * [onSwitchToggleCompleted].
 */
class LanguageToggle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()

    @JvmField
    var onSwitchToggleCompleted: (String) -> Unit = LanguageCallback

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.language_toggle_layout, this, true)
        (findCachedViewById(R.id.motionLanguageToggle) as MotionLayout?)
            ?.setTransitionListener(LanguageToggleListener(this, getContext()))
    }

    fun setOnSwitchToggleCompleted(callback: (String) -> Unit) {
        onSwitchToggleCompleted = callback
    }

    /** Puts the thumb on [language] without reporting it: "vi" is the start state, others the end. */
    fun setCurrentLanguage(language: String?) {
        (findCachedViewById(R.id.motionLanguageToggle) as MotionLayout?)?.progress =
            if (language == "vi") 0f else 1f
    }

    fun findCachedViewById(findId: Int): View? {
        // Found views are cached by id, and misses return null without caching.
        return viewCache.getOrPut(findId) {
            findViewById(findId) ?: return null
        }
    }
}
