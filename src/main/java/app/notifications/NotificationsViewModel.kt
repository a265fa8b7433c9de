package app.notifications

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.messag.MessageRp
import io.reactivex.disposables.Disposable

/**
 * The notification inbox: pages of messages (page 0 and later pages apart, so the screen can tell
 * a refresh from a scroll), and the read / delete actions on them.
 */
class NotificationsViewModel : DisposableViewModel() {
    val firstPageMessages = MutableLiveData<MessageRp>()
    val morePageMessages = MutableLiveData<MessageRp>()
    val deletedMessage = MutableLiveData<MessageRp>()

    /** Id of the message being deleted; the list drops the item with this id. */
    @JvmField
    var contentType: String? = null

    /** The last mark-all request, replaced by the next one. */
    @JvmField
    var markAllRequest: Disposable? = null

    @JvmField
    val contentService: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    fun loadMessages(page: Int) {
        addDisposable(contentService.fetchMessages(PAGE_SIZE, page).applyIoMainSchedulers().subscribeWithResult {
            if (it.status == Result.Status.SUCCESS) {
                if (page == 0) firstPageMessages.value = it.data else morePageMessages.value = it.data
            }
        })
    }

    /** Marks every message read (or unread); the first page is loaded again afterwards. */
    fun modifyReadAll(read: Boolean) {
        markAllRequest?.let { removeDisposable(it) }
        val request = contentService.updateMessageAction("", if (read) "mark_all" else "unmark_all")
            .applyIoMainSchedulers().subscribeWithResult {
                if (it.status == Result.Status.SUCCESS) loadMessages(0)
            }
        addDisposable(request)
        markAllRequest = request
    }

    fun deleteMessage(id: String) {
        addDisposable(contentService.updateMessageAction(id, "delete").applyIoMainSchedulers().subscribeWithResult {
            if (it.status == Result.Status.SUCCESS) deletedMessage.value = it.data
        })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
