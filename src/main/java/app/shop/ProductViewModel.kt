/*
 * Holds the shop product screen's state as LiveData and runs its network calls through the ShopApi
 * service. Comment loading and comment posting use applyIoMainSchedulers and subscribeWithResult,
 * and each subscription is registered with the base class through addDisposable. Successful
 * results land in commentLiveData, or in itemLiveData through PostCommentHandler. The expanded
 * flag keeps a plain field and its LiveData in step, and only setExpanded can change it.
 */
package app.shop

import android.util.Log
import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.ShopApi
import app.common2.DisposableViewModel
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.comment.CommentVieShop
import dorvivio.phim.tv.shared.models.comment.ItemVieShop
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.shop.Product
import org.json.JSONObject

class ProductViewModel : DisposableViewModel() {
    val service = ApiClient2.createWithDefaultHeaders(ShopApi::class.java)
    var productJob: io.reactivex.disposables.Disposable? = null
    private var commentJob: io.reactivex.disposables.Disposable? = null

    val eventLiveData = MutableLiveData<EventProperties>()
    val expandedLiveData = MutableLiveData<Boolean>()
    @JvmField val productLiveData = MutableLiveData<Product>()
    val commentLiveData = MutableLiveData<CommentVieShop>()
    val itemLiveData = MutableLiveData<ItemVieShop>()

    var expanded: Boolean = false
        private set

    /**
     * Reads the trailer link, not a name, and gives an empty string when no product is loaded.
     */
    val productName: String
        get() = productLiveData.value?.trailerLink ?: ""

    /**
     * Load comments for specific product
     */
    fun loadComments(slug: String, page: Int) {
        // Unregisters the earlier comment subscription from the base class before a new request
        // replaces commentJob.
        commentJob?.let { removeDisposable(it) }

        // Requests 30 comments per page. A null request leaves commentJob null, so nothing is
        // registered.
        val request = service.getComment(slug, 30, page)
        commentJob = request?.applyIoMainSchedulers()
            ?.subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    result.data?.let { commentLiveData.postValue(it) }
                } else {
                    Log.i("getProductComment", " Result.Status.ERROR")
                }
            }
        commentJob?.let { addDisposable(it) }
    }

    /**
     * Posts a comment on the product; PostCommentHandler hands the posted comment to itemLiveData.
     */
    fun postComment(message: String, productId: String) {
        val body = JSONObject().put("message", message).toString()
        addDisposable(
            service.postProductComment(productId, body)
                .applyIoMainSchedulers()
                .subscribeWithResult { PostCommentHandler(this)(it) }
        )
    }

    /**
     * Set expanded state
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        expandedLiveData.value = expanded
    }
}
