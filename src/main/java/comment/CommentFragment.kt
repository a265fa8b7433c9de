/*
 * Shows a content item's comments under a header and a registration banner, and switches the
 * avatar, the input area and the prompt text between signed-in and guest states using stored
 * preferences. The content id comes from the arguments. onViewCreated wires up the list, the click
 * handlers and four view-model observers. It then asks the view model to load comments if the
 * adapter is empty. onPositionChanged decides from the scroll offset whether the list may scroll
 * itself, and onItemSelected fixes the list's height once. Guests who tap the input placeholder
 * are handed to the parent through a fragment result, and signed-in users post a comment with the
 * keyboard's done action.
 */
package comment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import app.ui.hide
import app.ui.linkifyUrls
import app.ui.setOnDebouncedClickListener as setDebouncedClickListener
import app.ui.show
import app.text.HtmlText
import app.sport.ImageLoader
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_comment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.prefs.AppPreferences as PreferenceStorage
import app.remoteconfig.RemoteConfigSource
import app.ribbon.CommentAdapter
import app.ribbon.OnCommentClickListener
import app.dispatch2.UiUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.comment.CommentItem
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger
import dorvivio.phim.tv.ui.details.comment.CommentViewModel

class CommentFragment : BaseCommentFragment(), CommentListCallback {

    companion object {
        /**
         * The id is stored under "CONTENT_ID", and onViewCreated reads it back with an empty
         * default. An empty id skips the input handlers and the initial load.
         */
        fun newInstance(contentId: String): CommentFragment {
            return CommentFragment().apply {
                arguments = bundleOf("CONTENT_ID" to contentId)
            }
        }
    }

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    /**
     * Filled from remote config in onCreate, before the view exists. When it is null, the banner
     * title and button text end up empty.
     */
    var conversionTrigger: ConversionTrigger? = null

    /**
     * The item click callback does nothing, so comment rows have no click action in this fragment.
     */
    val commentAdapter = CommentAdapter(object : OnCommentClickListener {
        override fun onItemClick(model: CommentItem, position: Int) = Unit
    })

    var layoutManager: LinearLayoutManager? = null
    /**
     * Set once by onItemSelected, where zero means not yet pinned. Nothing in this class resets
     * it.
     */
    private var pinnedHeight = 0
    override fun getLayoutResId() = R.layout.fragment_comment

    /**
     * Empty until onViewCreated copies it from the arguments.
     */
    var contentId: String = ""

    val viewModel: CommentViewModel by viewModels()

    override fun shouldShowTitle(): Boolean = false

    override fun isPagingEnabled(): Boolean = false

    // The list only scrolls on its own once the header above it has been scrolled past.
    override fun onPositionChanged(scrollY: Int, adPlaceHeight: Int, fromUser: Boolean) {
        if (!isAdded) return
        // The threshold is the ad area plus the spacer and title heights, with missing views
        // counting as zero. For example, ad 300, spacer 16 and title 40 give 356.
        val triggerHeight = adPlaceHeight + (vSpaceTop?.height ?: 0) + (tv_title?.height ?: 0)

        // At or past the threshold the list takes over nested scrolling, and scrolls made by the
        // user also post a CommentScrollRunnable with 0 onto the list.
        if (scrollY >= triggerHeight) {
            rv_item?.isNestedScrollingEnabled = true
            if (fromUser) {
                rv_item?.post(CommentScrollRunnable(this, 0))
            }
        } else {
            // Below the threshold the list snaps back to its first item with no offset, and its
            // nested scrolling is turned off.
            layoutManager?.scrollToPositionWithOffset(0, 0)
            rv_item?.isNestedScrollingEnabled = false
        }
    }

    override fun onItemSelected(height: Int) {
        if (!isAdded) return
        // Only the first positive height is applied, and only if the list is already at least that
        // tall. For example, a list of 800 pins at 600, and a later 500 is ignored.
        if (height > 0 && pinnedHeight == 0) {
            val currentHeight = rv_item?.height ?: 0
            if (currentHeight >= height) {
                pinnedHeight = height
                rv_item?.layoutParams?.height = height
            }
        }
    }

    // Scrolls the list back to the top and locks its nested scrolling.
    override fun onRefresh() {
        if (!isAdded) return
        // The try only covers starting the coroutine; an exception thrown inside the launched job
        // is not caught here.
        try {
            lifecycleScope.launch(Dispatchers.Main) {
                // With a zero delay the delay branch never runs, so the scroll starts straight
                // away.
                val delayMillis = 0L
                if (delayMillis > 0L) delay(delayMillis)
                // The child job starts the smooth scroll to position 0, locks nested scrolling and
                // then cancels itself.
                launch {
                    rv_item?.let { rv ->
                        layoutManager?.smoothScrollToPosition(rv, null, 0)
                        rv.isNestedScrollingEnabled = false
                    }
                    cancel()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    fun updateRegistrationTrigger() {
        if (preferenceStorage.isLoggedIn()) {
            layout_registration_trigger?.hide()
        } else {
            layout_registration_trigger?.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        conversionTrigger =
            remoteConfigs.getValue("key_conversion_trigger", ConversionTrigger::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentId = arguments?.getString("CONTENT_ID", "") ?: ""
        // A signed-in user with an avatar URL gets it circle-cropped, with ic_account shown on
        // load error; otherwise the default drawable is set as the background. Signed-in users see
        // the editable field, and guests see a placeholder view instead.
        if (preferenceStorage.isLoggedIn()) {
            if (preferenceStorage.userAvatar.isNotEmpty()) {
                Glide.with(this)
                    .load(preferenceStorage.userAvatar)
                    .circleCrop()
                    .error(R.drawable.ic_account)
                    .into(ivAvatar)
            } else {
                ivAvatar?.setBackgroundResource(R.drawable.ic_avatar_default_coment)
            }
            etComment?.show()
            vComment?.hide()
        } else {
            ivAvatar?.setBackgroundResource(R.drawable.ic_avatar_default_coment)
            etComment?.hide()
            vComment?.show()
        }

        rv_item?.layoutManager = LinearLayoutManager(context)
        rv_item?.setHasFixedSize(false)
        rv_item?.adapter = commentAdapter
        // Kept so onPositionChanged and onRefresh can scroll the list; it is null when the list
        // view is absent.
        layoutManager = rv_item?.layoutManager as? LinearLayoutManager
        rv_item?.addOnScrollListener(CommentScrollListener(this))
        updateRegistrationTrigger()

        // The banner title is HTML from remote config, rendered compactly with div breaks turned
        // into line breaks.
        tvTitle?.text = HtmlText.format(
            conversionTrigger?.regist_trigger_in_comment?.title ?: "",
            Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or Html.FROM_HTML_MODE_COMPACT
        )
        btnRegister?.text = conversionTrigger?.regist_trigger_in_comment?.secondButton ?: ""
        conversionTrigger?.regist_trigger_in_comment?.img?.let { image ->
            bgRegist?.let {
                ImageLoader.loadThumbnailSimple(it, image)
            }
        }

        // Guests get the HTML-formatted guest prompt, and signed-in users get the plain string.
        if (!preferenceStorage.isLoggedIn()) {
            txtTitle?.text = HtmlText.format(
                context?.getString(R.string.first_person_comment_guess_user) ?: "",
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            txtTitle?.text = context?.getString(R.string.first_person_comment)
        }
        txtTitle?.apply {
            // Links in the prompt go to CommentRegisterTextClickHandler, while the banner and its
            // button share one debounced CommentRegisterBannerClickHandler.
            linkifyUrls(CommentRegisterTextClickHandler(this@CommentFragment))
        }
        arrayOf(layout_registration_trigger, btnRegister).forEach {
            it?.setDebouncedClickListener(action = CommentRegisterBannerClickHandler(this@CommentFragment))
        }

        // Each LiveData stream gets its own CommentObserver, told apart by the index 0 to 3.
        viewModel.contentRestricted.observe(viewLifecycleOwner, CommentObserver(this, 0))
        viewModel.newCommentLive.observe(viewLifecycleOwner, CommentObserver(this, 1))
        viewModel.comments.observe(viewLifecycleOwner, CommentObserver(this, 2))
        viewModel.metadata.observe(viewLifecycleOwner, CommentObserver(this, 3))
        viewModel.errorMessage.observe(viewLifecycleOwner) { showMessage(it) }
        if (contentId.isNotEmpty()) {
            // This local copy is what the editor listener captures and passes to addComment.
            val contentId = this.contentId
            vComment?.apply {
                setDebouncedClickListener {
                    // A guest's tap publishes "COMMENT_RESULT" with ACTION_DELEGATE 1 for the
                    // parent fragment manager. A signed-in user's tap does nothing here.
                    if (!preferenceStorage.isLoggedIn()) {
                        parentFragmentManager.setFragmentResult(
                            "COMMENT_RESULT",
                            bundleOf("ACTION_DELEGATE" to 1)
                        )
                    }
                }
            }
            etComment?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                @SuppressLint("CheckResult")
                override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    val etComment = this@CommentFragment.etComment

                    // Only the done action sends: it hides the keyboard, passes the raw text to
                    // addComment and returns true to consume the event. Any other action returns
                    // false, so default handling applies.
                    if (etComment != null && actionId == EditorInfo.IME_ACTION_DONE) {
                        UiUtils.hideKeyboard(textView?.context, etComment)
                        viewModel.addComment(contentId, etComment.text.toString())
                        return true
                    }
                    return false
                }
            })
            // Loading is skipped when the adapter already holds items, for example when the view
            // is recreated but the fragment instance and its adapter field remain.
            if (commentAdapter.itemCount == 0) {
                viewModel.loadComments(this.contentId)
            }
        }
    }
}
