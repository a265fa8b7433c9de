/*
 * Loads a content item's comments page by page and sends a user's new comment, reporting results
 * through LiveData and one-shot events. loadComments reads and advances the shared page counter,
 * and its first page also fills metadataState. addComment later raises that metadata's count in
 * place. Both calls treat an HTTP 400 with parsed error code 1001 as restricted content.
 */
package dorvivio.phim.tv.ui.details.comment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common2.DisposableViewModel
import app.reflect.CharUtils
import app.tornetro.TvodContentSource
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import java.util.concurrent.TimeUnit
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.comment.CommentItem
import dorvivio.phim.tv.shared.models.comment.CommentListResp
import dorvivio.phim.tv.shared.models.comment.Metadata

class CommentViewModel(private val contentDataSource: TvodContentSource) : DisposableViewModel() {
    /**
     * Next page to request; it starts at 0 and only loadComments advances it, so page 0 is the
     * request that also loads metadata.
     */
    var page: Int = 0
    var isLoading = false
    val commentList = MutableLiveData<List<CommentItem>>()
    /**
     * Same object as commentList; each successful load replaces its value with only that page's
     * items rather than appending.
     */
    val comments: MutableLiveData<List<CommentItem>> = commentList
    private val newComment = SingleLiveEvent<CommentItem>()
    val newCommentLive: LiveData<CommentItem> = newComment
    private val metadataState = MutableLiveData<Metadata>()
    val metadata: MutableLiveData<Metadata> = metadataState
    val contentRestricted = SingleLiveEvent<Boolean>()
    val errorMessage = SingleLiveEvent<String?>()

    fun loadComments(contentId: String) {
        addDisposable(
            contentDataSource.fetchComments(contentId, page = page, numberPerPage = 30)
                .subscribeWithResult {
                    if (it.status == Result.Status.SUCCESS) {
                        val response = it.data
                        // update metadata if this is the first fetching
                        if (page == 0) {
                            metadataState.postValue(response?.metadata)
                        }
                        // update comments
                        commentList.postValue(response?.commentItems)
                        // Move on only past a non-empty page: 30 items on page 0 make page 1,
                        // while an empty or null list leaves page alone so the next call asks for
                        // the same page.
                        if (!response?.commentItems.isNullOrEmpty()) {
                            page++
                        }
                        // Any successful fetch reports the content as not restricted.
                        contentRestricted.setValue(false)
                    } else if (it.status == Result.Status.ERROR) {
                        if (it.throwable is HttpException) {
                            // Only this case raises an event; other errors are dropped.
                            if (it.throwable.code() == 400 &&
                                    CharUtils.parseError(it.throwable)?.error == 1001
                            ) {
                                contentRestricted.setValue(true)
                            }
                        }
                    }
                }
        )
    }

    fun addComment(contentId: String, comment: String) {
        // A successful response is held back 1000 ms before the handler sees it.
        addDisposable(
                contentDataSource.addComment(contentId, comment)
                        .delay(1000, TimeUnit.MILLISECONDS)
                        .applyIoMainSchedulers()
                        .subscribeWithResult {
                            if (it.status == Result.Status.SUCCESS) {
                                val response = it.data
                                if (response != null) {
                                    newComment.postValue(response)
                                    // The object is changed in place and posted again so observers
                                    // see the count rise by one; with no metadata loaded yet,
                                    // nothing is counted.
                                    metadataState.value?.let { meta ->
                                        meta.count++
                                        metadataState.postValue(meta)
                                    }
                                }
                            } else if (it.status == Result.Status.ERROR) {
                                // Parsed once: parsing reads the error body, which a second parse finds empty.
                                val error = CharUtils.parseError(it.throwable)
                                if (it.throwable is HttpException) {
                                    if (it.throwable.code() == 400 &&
                                            error.error == 1001
                                    ) {
                                        contentRestricted.setValue(true)
                                    }
                                }
                                // Every HTTP 400 also posts the parsed message, so a 1001 error
                                // raises both events.
                                if (it.throwable is HttpException && it.throwable.code() == 400) {
                                    errorMessage.setValue(error.message)
                                }
                            }
                        }
        )
    }
}
