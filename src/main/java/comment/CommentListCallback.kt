/*
 * Callbacks through which a comment list reports its visible range, selection and refresh.
 */
package comment

interface CommentListCallback {
    fun onPositionChanged(first: Int, last: Int, ifInRefreshing: Boolean)

    fun onItemSelected(position: Int)

    fun onRefresh()
}
