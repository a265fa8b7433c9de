/*
 * Shows a bottom sheet of comments for one content id. The id and the short-video flag live in the
 * fragment arguments, so a re-created sheet reads the same values. The comment view model is owned
 * by the parent fragment and shared with it. On dismissal the sheet empties that model's
 * commentList and its own adapter, then runs the caller's callback. onViewCreated picks an
 * editable field for logged-in users or a tappable prompt for guests, wires the list with
 * LoadMoreScrollListener for paging, and observes three view model streams through
 * CommentCallback.
 */
package app.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.bytes.NavigationUtils
import app.dispatch2.UiUtils
import app.player.sheets.ActionClickListener
import app.prefs.AppPreferences
import app.ribbon.CommentAdapter
import app.ribbon.OnCommentClickListener
import app.ui.hide
import app.ui.show
import app.util.MiscUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject
import kotlinx.android.synthetic.main.layout_short_comment.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.comment.CommentItem
import dorvivio.phim.tv.ui.details.comment.CommentViewModel
import app.ui.setOnDebouncedClickListener

/**
 * The constructor parameters only seed the arguments bundle, and all reads go through the getters
 * below, so the defaults give an empty id and false.
 */
class ShortCommentDialog(
    contentId: String = "",
    fromShortVideo: Boolean = false,
    private val onDismissCallback: () -> Unit = {}
) : BaseHiltFragment() {
    init {
        arguments = bundleOf("contentId" to contentId, "fromShortVideo" to fromShortVideo)
    }

    // Read from the arguments, which the system hands back when it re-creates the sheet
    val contentId: String get() = requireArguments().getString("contentId", "")
    // Bundle.getBoolean without a default returns false when the key is absent.
    private val fromShortVideo: Boolean get() = requireArguments().getBoolean("fromShortVideo")

    // requireParentFragment throws IllegalStateException on first access if the sheet has no
    // parent fragment.
    val viewModel: CommentViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    // Assigned in onViewCreated and read by LoadMoreScrollListener. While it is null, that
    // listener returns early.
    var layoutManager: LinearLayoutManager? = null
    // Tapping any comment opens the keyboard on the comment field, which is resolved through the
    // synthetic layout binding.
    val adapter = CommentAdapter(object : OnCommentClickListener {
        override fun onItemClick(model: CommentItem, position: Int) {
            UiUtils.showKeyboard(etComment.context, etComment)
        }

    }, true)

    @Inject
    lateinit var preferenceStorage: AppPreferences

    companion object {
        const val INITIAL_POSITION = 0

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_short_comment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(
            requireContext(),
            R.style.AppBottomSheetDialog
        )
        dialog.setOnShowListener(BottomSheetExpandListener.instance)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // postValue hands the empty list to observers later on the main thread, while the adapter
        // is cleared at once. The caller's callback runs after both resets.
        viewModel.commentList.postValue(emptyList())
        adapter.comments.clear()
        onDismissCallback.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A logged-in user with an empty userId still gets the input field, but with the default
        // avatar background instead of avatarAccount loaded by Glide.
        if (preferenceStorage.isLoggedIn()) {
            if (preferenceStorage.userId.isNullOrEmpty()) {

                view.findViewById<ImageView?>(R.id.ivMyAvatar)
                    ?.setBackgroundResource(R.drawable.ic_avatar_default_coment)
            } else {
                Glide.with(this)
                    .load(preferenceStorage.avatarAccount)
                    .circleCrop()
                    .placeholder(R.drawable.ic_avatar_default_coment)
                    .into(view.findViewById<ImageView>(R.id.ivMyAvatar))
            }
            view.findViewById<EditText?>(R.id.etComment)?.show()
            view.findViewById<TextView?>(R.id.tvComment)?.hide()
        } else {
            view.findViewById<ImageView?>(R.id.ivMyAvatar)?.setBackgroundResource(R.drawable.ic_avatar_default_coment)
            view.findViewById<EditText?>(R.id.etComment)?.hide()
            view.findViewById<TextView?>(R.id.tvComment)?.show()
        }
        // The manager must be set here before it is read back into layoutManager below. The scroll
        // listener needs it to find the last visible row.
        view.findViewById<RecyclerView?>(R.id.rvListComment)?.layoutManager =
            LinearLayoutManager(this.context)
        view.findViewById<RecyclerView?>(R.id.rvListComment)?.setHasFixedSize(false)
        view.findViewById<RecyclerView?>(R.id.rvListComment)?.adapter = adapter
        layoutManager =
            view.findViewById<RecyclerView?>(R.id.rvListComment)?.layoutManager as? LinearLayoutManager
        view.findViewById<RecyclerView?>(R.id.rvListComment)
            ?.addOnScrollListener(LoadMoreScrollListener(this@ShortCommentDialog))

        dialogBehavior(view)

        // Tapping the outer parent layout dismisses the sheet.
        view.findViewById<ConstraintLayout?>(R.id.bottomSheetParentLayout)?.setOnDebouncedClickListener {
            dismiss()
        }
        // Each stream gets its own CommentCallback with a different index. All three are tied to
        // the view lifecycle, so observation ends when the view is destroyed.
        viewModel.newCommentLive.observe(viewLifecycleOwner, CommentCallback(this, 0))
        viewModel.comments.observe(viewLifecycleOwner, CommentCallback(this, 1))
        viewModel.metadata.observe(viewLifecycleOwner, CommentCallback(this, 2))
        // With an empty content id, neither input is wired and refreshEmptyState is not called
        // here.
        if (contentId.isNotEmpty()) {
            view.findViewById<TextView?>(R.id.tvComment)?.setOnDebouncedClickListener {
                clickCommentFullMovie()
            }
            view.findViewById<EditText?>(R.id.etComment)?.setOnEditorActionListener(object :
                TextView.OnEditorActionListener {
                @SuppressLint("CheckResult")
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    val comment = etComment
                    // Only the Done action submits; any other action returns false, so the default
                    // editor handling still applies.
                    if (comment != null && actionId == EditorInfo.IME_ACTION_DONE) {
                        UiUtils.hideKeyboard(v?.context, comment)
                        viewModel.addComment(contentId, comment.text.toString())
                        return true
                    }
                    return false
                }
            })

            refreshEmptyState()
        }

        // Load the first page right away when shown over the short video player
        if (findNavController().currentBackStackEntry?.destination?.id == R.id.shortVideoPlayerFragment) {
            viewModel.page = 0
            viewModel.loadComments(contentId)
        }

    }

    private fun clickCommentFullMovie() {
        // Logged-in users get no action here. Guests are sent to the register or login screen with
        // arguments that depend on fromShortVideo.
        if (preferenceStorage.isLoggedIn().not()) {
            if (fromShortVideo) {
                val bundleAction = bundleOf(
                    "from_short_content" to true,
                    "action_from" to "from_comment"
                )
                NavigationUtils.navigate(
                    MiscUtils.findNavController(this@ShortCommentDialog),
                    R.id.action_to_registerAccountOrLoginFragment,
                    bundleAction
                )
            } else {
                // When the sheet was not opened from a short video, the login screen receives the
                // content id and the current destination id, which can be null.
                val bundleAction = bundleOf(
                    "DETAIL_ID" to contentId,
                    "action_from" to "from_comment",
                    "NAVIGATE_ACTION" to MiscUtils.findNavController(this@ShortCommentDialog).currentBackStackEntry?.destination?.id
                )
                NavigationUtils.navigate(
                    MiscUtils.findNavController(this@ShortCommentDialog),
                    R.id.action_to_registerAccountOrLoginFragment,
                    bundleAction
                )
            }
        }
    }

    // Runs findViewById on every call and returns null once the view has been destroyed.
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    // Shows the list when the adapter has any rows and the first-comment layout when it has none.
    // It hides the progress indicator in both cases.
    fun refreshEmptyState() {
        if (adapter.itemCount > 0) {
            layoutFirstComment?.hide()
            rvListComment?.show()
        } else {
            rvListComment?.hide()
            layoutFirstComment?.show()
        }

        progress?.hide()
    }

    private fun dialogBehavior(view: View) {
        //Set bottom sheet size
        view.findViewById<ConstraintLayout?>(R.id.clBottomSheet)?.let {
            // On large screens the sheet is fixed at 480 dp converted to pixels. Elsewhere it
            // fills the parent's width.
            if (DisplayUtils.isLargeScreen(it.context)) {
                it.layoutParams.width = NavigationUtils.dpToPx(480f, it.context).toInt()
            } else {
                it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        // The bottom view and the sheet body share one ActionClickListener type. A view missing
        // from the layout is skipped by the safe call.
        listOf(view.findViewById<View?>(R.id.viewBottom), view.findViewById<ConstraintLayout?>(R.id.clBottomSheet))
            .forEach {
                it?.setOnClickListener(ActionClickListener(this@ShortCommentDialog))
            }
    }

}
