package dorvivio.phim.tv.customview

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.analytics4.ClickDispatcher
import dorvivio.phim.tv.R
import ui.widget.SeekForwardTask
import ui.widget.SeekTarget

/**
 * The player's skip-forward button: each tap (ClickDispatcher) moves [position] by 10 s; 100 ms after
 * the last tap the skip animation plays (SeekForwardTask mode 0), and at its end the summed offset
 * goes to the listener and [position] is cleared (mode 1).
 */
class SeekForwardButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()

    /** Offset in milliseconds that the taps since the last seek add up to. */
    @JvmField
    var position: Long = 0L

    /** Made on the first tap; reposts [repeatUpdater] so that it runs once after the last tap. */
    @JvmField
    var handler: Handler? = null

    @JvmField
    val repeatUpdater: Runnable = SeekForwardTask(this, 0)

    private var listener: SeekTarget? = null

    val icon: ImageButton?
        get() = findCachedViewById(R.id.btn_skip_forward) as ImageButton?

    val textView: TextView?
        get() = findCachedViewById(R.id.tv_skip_forward) as TextView?

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.seek_forward_button_layout, this, true)
        setOnClickListener(ClickDispatcher(this))
    }

    fun getListener(): SeekTarget? = listener

    fun setListener(listener: SeekTarget?) {
        this.listener = listener
    }

    fun findCachedViewById(findId: Int): View? {
        // Found views are cached by id, and misses return null without caching.
        return viewCache.getOrPut(findId) {
            findViewById(findId) ?: return null
        }
    }
}
