/*
 * Compound input field that inflates text_field_input into itself and applies the hint, static
 * hint and start icon from its styleable attributes. Text, hints and length limit are then
 * delegated to the inner TextInputLayout and TextInputEditText. Child lookups go through
 * findCachedView, so each id is searched once when it is found.
 */
package dorvivio.phim.tv.customview

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.base2.StyleableIds
import inapp.view.InputFocusListener
import dorvivio.phim.tv.R

class TextFieldInput(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        val myView =
            LayoutInflater.from(context).inflate(R.layout.text_field_input, this, false)
        // Inflated detached and then added, so the inflated root becomes a single child of this
        // layout.
        addView(myView)
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.TextFieldInput,
            0, 0
        )

        // attribute indices: 0 hint, 1 start icon, 2 static hint
        this.setIconStartDrawable(
            attributes.getResourceId(
                1,
                0
            )
        )

        // A missing attribute gives null, and then the hint is left as the layout sets it.
        attributes.getString(0)?.let { setHint(it) }
        attributes.getString(2)?.let { setStaticHint(it) }
        // Recycled only after all three reads, since the typed array cannot be read afterwards.
        attributes.recycle()

        val editText = this.findCachedView(R.id.inputEditText) as TextInputEditText?
        editText?.onFocusChangeListener = InputFocusListener(this)
    }

    private fun setIconStartDrawable(drawableId: Int) {
        val ivStartIcon = this.findCachedView(R.id.ivStartIcon) as AppCompatImageView?
        ivStartIcon?.setImageResource(drawableId)
    }

    /**
     * Unlike the other accessors, this cast is non-null and throws if the edit text is absent.
     */
    fun getEditText(): TextInputEditText {
        return findCachedView(R.id.inputEditText) as TextInputEditText
    }

    fun getHint(): String {
        // A missing view or hint yields the string "null" through Kotlin's nullable toString, not
        // an empty string.
        return (findCachedView(R.id.inputLayout) as TextInputLayout?)?.hint.toString()
    }

    fun getStaticHint(): String {
        return (findCachedView(R.id.inputEditText) as TextInputEditText?)?.hint.toString()
    }

    fun setHint(hint: String) {
        (findCachedView(R.id.inputLayout) as TextInputLayout?)?.hint = hint
    }

    fun setStaticHint(hint: String) {
        (findCachedView(R.id.inputEditText) as TextInputEditText?)?.hint = hint
    }

    fun getText(): String {
        return (findCachedView(R.id.inputEditText) as TextInputEditText?)?.text.toString()
    }

    fun setText(text: String) {
        (findCachedView(R.id.inputEditText) as TextInputEditText?)?.setText(text)
    }

    fun setMaxLength(length: Int) {
        (findCachedView(R.id.inputEditText) as TextInputEditText?)?.filters =
            arrayOf(InputFilter.LengthFilter(length))
    }

    fun findCachedView(findId: Int): View? {
        // The non-local return skips getOrPut's insert, so a missing id is not cached and is
        // searched again on each call.
        return viewCache.getOrPut(findId) {
            findViewById(findId) ?: return null
        }
    }

    companion object {
        const val DEFAULT_STYLE_FLAGS = 0
    }


}
