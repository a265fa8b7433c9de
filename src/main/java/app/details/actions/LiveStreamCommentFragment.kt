/*
 * Shows a live stream's comment list and input box inside a LiveStreamDetailFragment, sharing that
 * screen's LiveStreamViewModel. The fragment observes the model's comment, paused-state and VIP
 * LiveData, handing each to a CommentViewObserver tagged with its own integer. Sent comments go to
 * the model's verifyDevice along with the stream id. A cached comment list can be replayed through
 * Rx, and that subscription is disposed before each restart and when the view is destroyed.
 */
package app.details.actions

import javax.inject.Inject

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import app.tornetro.RxFunctions
import app.prefs.AppPreferences
import app.ribbon.LiveStreamCommentAdapter
import app.ribbon.TouchHandler
import app.shop.ViewModelUtils
import app.ui.setOnDebouncedClickListener as onSingleClick
import app.ui.show
import com.airbnb.lottie.LottieAnimationView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.comment.Data
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment
import dorvivio.phim.tv.ui.details.LiveStreamViewModel
import app.ui.hideKeyboard

class LiveStreamCommentFragment : HiltBaseFragment() {
    var layoutManager: LinearLayoutManager? = null

    var adapter: LiveStreamCommentAdapter? = null
    /**
     * Source list for prefetchComments; its size when the replay starts caps how many items are
     * emitted.
     */
    var comments = ArrayList<Data>()
    /**
     * Stays uninitialised until prefetchComments first runs, so each dispose is guarded by
     * isInitialized.
     */
    lateinit var disposable: Disposable

    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Reads the text before clearing the field, so verifyDevice gets what was typed; a missing
     * stream id or field sends an empty string instead.
     */
    fun sendComment() {
        requireActivity().hideKeyboard()
        val viewModel2 = findLiveStreamViewModel()
        val liveStream = viewModel2?.liveStreamDetail?.value
        viewModel2?.verifyDevice(
            liveStream?.id.orEmpty(),
            view?.findViewById<EditText>(R.id.etcomment)?.text?.toString() ?: "")
        view?.findViewById<EditText>(R.id.etcomment)?.text?.clear()
    }

    fun prefetchComments() {
        // Feeds the cached comments to the observer one at a time on the main thread
        if (this::disposable.isInitialized) disposable.dispose()
        // concatMap keeps the comments in list order with a prefetch of 2, and take stops after
        // comments.size items, e.g. 5 items for 5 comments.
        this.disposable = Flowable.fromIterable(comments)
            .concatMap(RxFunctions.REMIND_DELAY_MAPPER as io.reactivex.functions.Function<Data, org.reactivestreams.Publisher<Long>>, 2)
            .take(comments.size.toLong())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CommentViewObserver(this, 4))
    }

    /**
     * Checks the direct parent first, then the grandparent, so the view model is found when the
     * fragment is nested one level deeper; any other host gives null, and callers then skip the
     * work through safe calls.
     */
    fun findLiveStreamViewModel(): LiveStreamViewModel? {
        return when {
            parentFragment is LiveStreamDetailFragment -> ViewModelUtils.getViewModel(requireParentFragment(), LiveStreamViewModel::class.java) as LiveStreamViewModel
            parentFragment?.parentFragment is LiveStreamDetailFragment -> {
                ViewModelUtils.getViewModel(
                    requireParentFragment().requireParentFragment(), LiveStreamViewModel::class.java
                ) as LiveStreamViewModel
            }
            else -> null
        }
    }

    override fun getLayoutResId() = R.layout.comment_layout_live_stream

    override fun isFullScreen() = false

    override fun isOverlay() = false

    companion object {
        const val DEFAULT_INDEX = 0
        const val INIT_FLAG = 0
    }

    /**
     * Adjust-resize makes the window resize when the keyboard opens, so the input stays visible.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        view.findViewById<View>(R.id.loading)?.also { it.show() }
        view.findViewById<LottieAnimationView>(R.id.loading)?.playAnimation()
        findLiveStreamViewModel()?.apply {
            // Observer tags are 0 for comments, 1 and 2 for paused state, 3 for the VIP flag and 4
            // for the Rx replay.
            commentLive?.observe(viewLifecycleOwner, CommentViewObserver(this@LiveStreamCommentFragment, 0))
        }
        findLiveStreamViewModel()?.apply {
            pausedState?.observe(
                viewLifecycleOwner, CommentViewObserver(
                    this@LiveStreamCommentFragment, 1
                )
            )
        }

        view.findViewById<ImageButton>(R.id.imgSend)?.onSingleClick { sendComment() }
        view.findViewById<EditText>(R.id.etcomment)?.addTextChangedListener(
            SendButtonTextWatcher(
                this
            )
        )
        view.findViewById<EditText>(R.id.etcomment)?.setOnEditorActionListener(
            FragmentEditorActionListener(
                this
            )
        )
        view.findViewById<ViewGroup>(R.id.rv_item)?.setOnTouchListener(
            TouchHandler(
                this
            )
        )
        // A second observer on pausedState, so every change reaches both tag 1 and tag 2.
        findLiveStreamViewModel()?.pausedState?.observe(
            viewLifecycleOwner, CommentViewObserver(
                this, 2
            )
        )
        findLiveStreamViewModel()?.isVipRequired?.observe(viewLifecycleOwner, CommentViewObserver(this, 3))
        // Looks the view model up again when the ad ends and clears the paused flag only if it is
        // set.
        findLiveStreamViewModel()?.onAdEnd = {
            val viewModel = findLiveStreamViewModel()
            viewModel?.takeIf { it.isPaused }?.also { it.setPaused(false) }
        }
    }

    override fun onDestroyView() {
        // Disposed before super so the replay stops emitting into a view that is being torn down.
        if (this::disposable.isInitialized) disposable.dispose()
        super.onDestroyView()
    }


}
