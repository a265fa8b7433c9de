package dorvivio.phim.tv.ui.short_video

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.bumptech.glide.request.RequestListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.bumptech.glide.request.target.Target
import navigation.findNavController
import com.bumptech.glide.load.engine.GlideException
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import app.ui.hide
import app.ui.show

class ShortVideoPlayerFragment : Fragment() {

    /**
     * Waits for the given delay, then clicks R.id.tooltipLayout if it is still visible
     * and cancels the launched coroutine.
     */
    private suspend fun showTooltipAfterDelay(coroutineScope: CoroutineScope, delayMillis: Long) {
        // A zero or negative delay skips the wait, so the check runs straight away.
        if(delayMillis > 0L) {
            delay(delayMillis)
        }

        coroutineScope.launch {
            val startView = this@ShortVideoPlayerFragment.view?.findViewById<RelativeLayout>(R.id.tooltipLayout)
            // view is null once the fragment's view is gone, so no click happens after teardown.
            if(startView != null && startView.visibility == View.VISIBLE) {
                this@ShortVideoPlayerFragment.view?.findViewById<RelativeLayout>(R.id.tooltipLayout)?.performClick()
            }

            // Cancels only the coroutine launched here; the passed scope and its other jobs keep
            // running.
            cancel()
        }
    }

    private suspend fun expandWarningTagAfterDelay(coroutineScope: CoroutineScope, delayMillis: Long, rootView: View?) {
        if(delayMillis> 0L) {
            delay(delayMillis)
        }

        coroutineScope.launch {
            rootView?.findViewById<AspectRatioFrameLayout>(R.id.exo_content_frame)?.let {
                it.findViewById<View>(R.id.layoutWarningTagShortVideo)?.let {
                    val motionLayoutWarningTag = it.findViewById<MotionLayout>(R.id.motionLayoutWarningTag)
                    // q(0.0f) is applied only when the motion layout sits in R.id.end; any other
                    // state is left as it is.
                    if(motionLayoutWarningTag != null && motionLayoutWarningTag.currentState == R.id.end) {
                        it.findViewById<MotionLayout>(R.id.motionLayoutWarningTag)?.q(0.0f
                        )
                    }
                }
            }

            // Cancels only this launched coroutine, not the passed scope.
            cancel()
        }
    }

    private fun loadLogo(rootView: View) {
        val movieName = getViewModel().details.d()?.getLogo()
        // A null or empty logo skips loading and leaves the image and its contentDescription
        // unchanged.
        if(!movieName.isNullOrEmpty()) {
            rootView.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)?.findViewById<ImageView>(R.id.imgLogo)?.let { imageView ->
                Glide.with(imageView.context).load(getViewModel().details.d()?.getLogo()).into(imageView)
                rootView.findViewById<CustomExoPlayerView
                        >(R.id.shortVideoPlayerView)?.findViewById<ImageView>(R.id.imgLogo)?.contentDescription = getViewModel().details.d()?.getLogo()
            }
        }
    }

    private class CallbackRunner(private val callback: () -> Unit) : Function0<Unit> {
        override fun invoke() {
            callback()
        }
    }

    /**
     * onLoadFailed hides the player artwork and onResourceReady shows it; both return false.
     */
    private class PlayerArtworkLoadListener(private val view: View) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, p2: Target<Drawable>?, p3: Boolean): Boolean {
            view.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)?.findViewById<ImageView>(R.id.exo_artwork)?.let {
                it.hide()
            }
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, p2: Target<Drawable>?, p3: DataSource?, p4: Boolean): Boolean {
            view.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)?.findViewById<ImageView>(R.id.exo_artwork)?.let {
                it.show()
            }
            return false
        }
    }

    private class PlayShortVideoAction(private val item: ShortVideoItem?, private val fragment: ShortVideoPlayerFragment) : Function0<Unit> {
        override fun invoke() {
            // A null item does nothing. "BACK_FROM" is removed before handleAccess runs.
            item?.let { shortVideoItem ->
                fragment.findNavController().currentBackStackEntry?.arguments?.remove("BACK_FROM")
                fragment.handleAccess(shortVideoItem)
            }
        }
    }

    private class EpisodeSelectedHandler(private val callback: () -> Unit, private val fragment: ShortVideoPlayerFragment) : Function1<Episode, Unit> {
        /**
         * The episode argument is unused.
         */
        override fun invoke(episode: Episode) {
            // The callback runs before the flag reset, so if it throws, isSwitchingEpisode stays
            // true.
            callback()
            fragment.getViewModel().isSwitchingEpisode = false
        }
    }

    private class ResetPlaybackFlagAction(private val callback: () -> Unit, private val fragment: ShortVideoPlayerFragment) : Function0<Unit> {
        override fun invoke() {
            // If the callback throws, isSwitchingEpisode is not reset.
            callback()
            fragment.getViewModel().isSwitchingEpisode = false
        }
    }

    private class EpisodeSelectedResetHandler(private val callback: () -> Unit, private val fragment: ShortVideoPlayerFragment) : Function1<Episode, Unit> {
        override fun invoke(episode: Episode) {
            // The episode is ignored. The flag is cleared only after the callback returns.
            callback()
            fragment.getViewModel().isSwitchingEpisode = false
        }
    }

    private class ResetPlaybackAction(private val callback: () -> Unit, private val fragment: ShortVideoPlayerFragment) : Function0<Unit> {
        override fun invoke() {
            // The flag is cleared only after the callback returns normally.
            callback()
            fragment.getViewModel().isSwitchingEpisode = false
        }
    }

    private class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
        /**
         * Returns the same fragment instance on every call.
         */
        override fun invoke(): Fragment = fragment
    }

    private class ViewModelStoreOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStore> {
        /**
         * The owner is resolved again on each call, so the store is never cached here.
         */
        override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
    }

    private class FragmentHolderProvider(private val fragment: Fragment) : Function0<Fragment> {
        override fun invoke(): Fragment = fragment
    }

    private class OwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStore> {
        /**
         * The store is looked up on every call rather than held.
         */
        override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
    }
}
