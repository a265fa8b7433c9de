/*
 * PreviewTimeBar extends ExoPlayer's DefaultTimeBar and implements PreviewBar by forwarding nearly
 * every PreviewBar call to one PreviewDelegate. A scrub listener registered in init copies each
 * scrub position into the bar and keeps the scrubbing flag. It also passes scrub start and move to
 * the delegate unless hideKeyTimeBar is set. Playback position reaches the delegate through
 * setPosition, but only while no scrub is running. The preview frame is looked up in onLayout and
 * attached once, and previewX is applied to it both when it is attached and whenever setData
 * changes it.
 */
package dorvivio.phim.tv.shared.player.filmtrip

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewDelegate
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.github.rubensousa.previewseekbar.animator.PreviewAnimator
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar

/**
 * The players' exo_progress: ExoPlayer's time bar that shows the filmstrip preview (previewseekbar's
 * PreviewBar) while the user scrubs.
 */
class PreviewTimeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DefaultTimeBar(context, attrs), PreviewBar {

    /**
     * The delegate reads progress and max back through getProgress and getMax, which return
     * position and duration below.
     */
    val previewDelegate = PreviewDelegate(this)

    private var scrubberColor = DEFAULT_SCRUBBER_COLOR
    /**
     * Milliseconds narrowed from Long with toInt, which keeps the low 32 bits; PreviewBar reports
     * progress as Int.
     */
    private var duration = 0
    private var position = 0
    /**
     * True from onScrubStart to onScrubStop, or as setScrubbing leaves it.
     */
    private var scrubbing = false
    private var previewFrame: FrameLayout? = null

    /** In full screen the key-time bar (the preview) is not shown while scrubbing. */
    var hideKeyTimeBar = false

    /** Horizontal shift of the preview frame, e.g. to centre it on a narrower player. */
    var previewX = 0f
        private set

    val isScrubbing: Boolean get() = scrubbing

    init {
        addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                scrubbing = true
                this@PreviewTimeBar.position = position.toInt()
                // With hideKeyTimeBar set, the delegate never starts, so no preview appears for
                // this scrub.
                if (!hideKeyTimeBar) previewDelegate.onScrubStart()
            }

            override fun onScrubMove(timeBar: TimeBar, position: Long) {
                this@PreviewTimeBar.position = position.toInt()
                // The true argument marks the move as coming from the user.
                if (!hideKeyTimeBar) previewDelegate.onScrubMove(position.toInt(), true)
            }

            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                scrubbing = false
                this@PreviewTimeBar.position = position.toInt()
                // Stop is forwarded even with hideKeyTimeBar set, so the delegate always learns
                // that the scrub ended.
                previewDelegate.onScrubStop()
            }
        })
    }

    /**
     * Changes only the flag that gates setPosition; the delegate is not told.
     */
    fun setScrubbing(scrubbing: Boolean) {
        this.scrubbing = scrubbing
    }

    /**
     * If no frame is attached yet, the shift is kept and attachPreviewView applies it later.
     */
    fun setData(previewX: Float) {
        this.previewX = previewX
        previewFrame?.translationX = previewX
    }

    /** A filmstrip to preview turns the preview on; without one the bar scrubs plainly. */
    fun setHasFilmstrip(hasFilmstrip: Boolean) = setPreviewEnabled(hasFilmstrip)

    override fun setPosition(position: Long) {
        super.setPosition(position)
        this.position = position.toInt()
        // While scrubbing, the playback clock must not move the preview under the user's finger.
        // Example: setPosition(5000) with duration 60000 and no scrub running calls
        // updateProgress(5000, 60000).
        if (!scrubbing) previewDelegate.updateProgress(this.position, duration)
    }

    override fun setDuration(duration: Long) {
        super.setDuration(duration)
        this.duration = duration.toInt()
    }

    override fun setScrubberColor(scrubberColor: Int) {
        super.setScrubberColor(scrubberColor)
        this.scrubberColor = scrubberColor
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Searches once, until the delegate reports a preview view attached, and skips the search
        // in the layout editor. The frame is found in the parent by this bar's id.
        if (!previewDelegate.isPreviewViewAttached && !isInEditMode) {
            val frame = PreviewDelegate.findPreviewView(parent as android.view.ViewGroup, id)
            if (frame != null) attachPreviewView(frame)
        }
    }

    override fun getProgress(): Int = position

    override fun getMax(): Int = duration

    override fun getThumbOffset(): Int = 0

    override fun getScrubberColor(): Int = scrubberColor

    override fun isShowingPreview(): Boolean = previewDelegate.isShowingPreview

    override fun isPreviewEnabled(): Boolean = previewDelegate.isPreviewEnabled

    override fun setPreviewEnabled(enabled: Boolean) = previewDelegate.setPreviewEnabled(enabled)

    override fun showPreview() = previewDelegate.show()

    override fun hidePreview() = previewDelegate.hide()

    override fun setAutoHidePreview(autoHide: Boolean) = previewDelegate.setAutoHidePreview(autoHide)

    override fun setPreviewAnimator(animator: PreviewAnimator) = previewDelegate.setAnimator(animator)

    override fun setPreviewAnimationEnabled(enabled: Boolean) = previewDelegate.setAnimationEnabled(enabled)

    override fun setPreviewLoader(previewLoader: PreviewLoader?) = previewDelegate.setPreviewLoader(previewLoader)

    /**
     * Thumb tint is the scrubber colour, so getScrubberColor returns it afterwards.
     */
    override fun setPreviewThumbTint(color: Int) = setScrubberColor(color)

    override fun setPreviewThumbTintResource(colorResource: Int) =
        setScrubberColor(androidx.core.content.ContextCompat.getColor(context, colorResource))

    override fun attachPreviewView(previewView: FrameLayout) {
        // Kept so that setData can shift the frame later.
        previewFrame = previewView
        previewView.translationX = previewX
        previewDelegate.attachPreviewView(previewView)
    }

    /**
     * These PreviewBar listeners live in the delegate and are separate from the TimeBar listener
     * added in init.
     */
    override fun addOnScrubListener(listener: PreviewBar.OnScrubListener) = previewDelegate.addOnScrubListener(listener)

    override fun removeOnScrubListener(listener: PreviewBar.OnScrubListener) =
        previewDelegate.removeOnScrubListener(listener)

    override fun addOnPreviewVisibilityListener(listener: PreviewBar.OnPreviewVisibilityListener) =
        previewDelegate.addOnPreviewVisibilityListener(listener)

    override fun removeOnPreviewVisibilityListener(listener: PreviewBar.OnPreviewVisibilityListener) =
        previewDelegate.removeOnPreviewVisibilityListener(listener)
}
