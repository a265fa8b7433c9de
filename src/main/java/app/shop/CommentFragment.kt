/*
 * Shows a product's comments with an input box inside a parent fragment, sharing that parent's
 * ProductViewModel. Logged-in users get an editable box and their saved avatar. Other users get a
 * prompt that opens the login screen through a deep link. Three ShopLiveDataObserver instances
 * send product, comment-page and posted-comment updates back into this fragment's page counter,
 * comment list and adapter. Views are looked up through findCachedView, which keeps each found
 * view until the view hierarchy is destroyed.
 */
package app.shop

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import app.ui.hide
import app.ui.hideKeyboard
import app.ui.setOnDebouncedClickListener as runAfterDelay
import app.ui.show
import com.bumptech.glide.Glide
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.comment.ItemVieShop
import dorvivio.phim.tv.shared.models.event.EventProperties

class CommentFragment : HiltBaseFragment() {
    @Inject
    lateinit var preferenceStorage: AppPreferences
    /**
     * Maps a view id to its found view. It is cleared in onDestroyView and clearFindViewByIdCache
     * so views from a destroyed hierarchy are not handed out again.
     */
    val viewCache = mutableMapOf<Int, View?>()
    var viewModel: ProductViewModel? = null
    var productId: String? = null

    var adapter: CommentAdapter? = null
    /**
     * Index of the next comment page to request. It starts at BASE_INDEX and grows by one after
     * each non-null comment result.
     */
    var page = BASE_INDEX
    /**
     * Comments gathered across every loaded page; the whole list is handed to the adapter after
     * each page.
     */
    var comments = arrayListOf<ItemVieShop>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the parent fragment, so it stays null without a parent; every later use goes
        // through a null-safe call.
        viewModel = parentFragment?.let { ViewModelUtils.getViewModel(it, ProductViewModel::class.java) as ProductViewModel }
    }

    override fun getLayoutId() = R.layout.shop_comment_layout

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    override fun showsToolbar() = false

    override fun isFullScreen() = false

    override fun onDestroyView() {
        super.onDestroyView()

        /** remove all cached view references to allow GC */
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // Returns the cached view if there is one. Otherwise it searches the current view and
        // caches only non-null results, so it returns null before the view exists.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The input box and the login prompt are shown as opposites, so only one of them is
        // visible.
        if (preferenceStorage.isLoggedIn()) {
            (findCachedView(R.id.etcomment) as EditText).show()
            (findCachedView(R.id.vComment) as TextView).hide()
        }else{
            (findCachedView(R.id.etcomment) as EditText).hide()
            (findCachedView(R.id.vComment) as TextView).show()
        }

        if (preferenceStorage.isLoggedIn() ){
            var avatar = preferenceStorage.getLatestProfileAvatar()
            // An empty avatar keeps the default drawable; otherwise Glide loads it circle-cropped
            // and falls back to ic_account on error.
            if (avatar.isNullOrEmpty()) {
                (findCachedView(R.id.ivavata) as AppCompatImageView).setBackgroundResource(
                    R.drawable.ic_avatar_default_coment)
            }else {
                Glide.with(this).load(preferenceStorage.getLatestProfileAvatar()).circleCrop()
                    .error(R.drawable.ic_account).into(findCachedView(R.id.ivavata) as AppCompatImageView)
            }
        }else {
            (findCachedView(R.id.ivavata) as AppCompatImageView).setBackgroundResource(
                R.drawable.ic_avatar_default_coment)
        }

        // A new adapter is made on each view creation; the RecyclerView lookups are null-safe.
        adapter = CommentAdapter()
        (findCachedView(R.id.rv_shop_item) as RecyclerView?)?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        (findCachedView(R.id.rv_shop_item) as RecyclerView?)?.hasFixedSize()
        (findCachedView(R.id.rv_shop_item) as RecyclerView?)?.adapter = adapter

        (findCachedView(R.id.rlmore) as RelativeLayout).setOnClickListener {
            // Loads the page held in page; if no product has arrived yet, productId is sent as an
            // empty string.
            viewModel?.loadComments(productId ?: "", page)
        }

        (findCachedView(R.id.etcomment) as EditText).setOnEditorActionListener(object:TextView.OnEditorActionListener{
            @SuppressLint("CheckResult")
            override fun onEditorAction(view: TextView?, id: Int, event: KeyEvent?): Boolean {
                // Only the Done action posts the comment; returning false for other actions leaves
                // them to default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    viewModel?.postComment(
                            (findCachedView(R.id.etcomment) as EditText).text.toString(),
                            productId ?: "")

                    (findCachedView(R.id.etcomment) as EditText).setText("")
                    (findCachedView(R.id.etcomment) as EditText).clearFocus()
                    // The box is emptied and the keyboard hidden at once; the posted comment comes
                    // back through itemLiveData.
                    requireActivity().hideKeyboard()
                    return true
                }
                return false
            }
        })

        /** when not logged in, open the login screen and dismiss the dialog */
        (findCachedView(R.id.vComment) as TextView?)?.runAfterDelay {
            // Login is checked again at click time, so the prompt does nothing once the user is
            // logged in.
            if (!preferenceStorage.isLoggedIn()) {
                val uri = Uri.parse(getString(R.string.deeplink_navigate_login).format("from_comment"))
                val deepLinkRequest = NavDeepLinkRequest.Builder.fromUri(uri).build()
                findNavController().navigate(deepLinkRequest)
                // Collapses the view model's expanded state before posting the dismiss event.
                viewModel?.apply {
                    if (expanded) {
                        setExpanded(false)
                    }
                    eventLiveData.postValue(EventProperties().apply { eventName = "ui/dismiss_dialog" })
                }
            }
        }

        // The numbers 0, 1 and 2 pick the product, comment-page and posted-comment branches of
        // ShopLiveDataObserver.
        viewModel?.productLiveData?.observe(
            viewLifecycleOwner,
            ShopLiveDataObserver(this, 0))
        viewModel?.commentLiveData?.observe(
            viewLifecycleOwner,
            ShopLiveDataObserver(this, 1))
        viewModel?.itemLiveData?.observe(
            viewLifecycleOwner,
            ShopLiveDataObserver(this, 2))

    }

    companion object {
        /**
         * First comment page index.
         */
        const val BASE_INDEX = 0
    }
}
