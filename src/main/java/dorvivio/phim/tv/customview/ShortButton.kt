package dorvivio.phim.tv.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show
import dorvivio.phim.tv.R
import ui.widget.ShortButtonAction

/**
 * A button of the short-video side bar: an icon over a count. Taps (debounced) run [onClick];
 * the add-to-list button switches its icon between added and not added.
 */
class ShortButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()

    @JvmField
    var onClick: () -> Unit = {}

    init {
        orientation = VERTICAL
        LayoutInflater.from(getContext()).inflate(R.layout.short_button_layout, this, true)
        setOnDebouncedClickListener(action = ShortButtonAction(this))
    }

    fun setOnClick(action: () -> Unit) {
        onClick = action
    }

    fun setImageResource(resId: Int) {
        (findCachedView(R.id.ivShortButtonIcon) as AppCompatImageView?)?.setImageResource(resId)
    }

    fun setCountText(text: String?) {
        (findCachedView(R.id.tvShortButtonCount) as AppCompatTextView?)?.text = text
    }

    fun showAdded() {
        hideLoading()
        setImageResource(R.drawable.ic_short_button_added)
    }

    fun showRemoved() {
        hideLoading()
        setImageResource(R.drawable.ic_short_button_add)
    }

    fun hideLoading() {
        findCachedView(R.id.pbShortButton)?.hide()
        findCachedView(R.id.ivShortButtonIcon)?.show()
    }

    fun findCachedView(findId: Int): View? {
        // Found views are cached by id, and misses return null without caching.
        return viewCache.getOrPut(findId) {
            findViewById(findId) ?: return null
        }
    }
}
