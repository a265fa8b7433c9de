/*
 * Each method forwards its arguments to one DorviVioApi call and returns that Observable without
 * mapping, threading or error handling, so the types returned are the API's own.
 */
package app.tornetro

import api.DorviVioApi
import dorvivio.phim.tv.shared.models.comment.CommentItem
import dorvivio.phim.tv.shared.models.comment.CommentListResp
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.menu.MenuResponse
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import io.reactivex.Observable

/** Content loaded from the server: the main activity's bottom menu, a title's details and comments, TVOD lists. */
class TvodContentSource(private val api: DorviVioApi) {

    fun getMenu(): Observable<MenuResponse> = api.fetchMenu()

    fun getDetails(contentId: String): Observable<Details> = api.fetchContentDetail(contentId)

    fun fetchComments(contentId: String, page: Int, numberPerPage: Int): Observable<CommentListResp> =
        api.getComment(contentId, page, numberPerPage)

    fun addComment(contentId: String, message: String): Observable<CommentItem> =
        api.addComment(contentId, message)

    /**
     * sort goes as a raw string and the two flags as Ints, sent unchecked.
     */
    fun getTvodItems(sort: String, closeToExpiry: Int, preOrder: Int): Observable<RibbonResponseItem> =
        api.fetchTvodList(sort, closeToExpiry, preOrder)
}
