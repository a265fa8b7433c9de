/*
 * Calls the comment fragment's sendComment when invoked, so a reload sends the comment again.
 */
package app.details.actions

class ReloadAction(
    private val owner: LiveStreamCommentFragment
) : () -> Unit {
    override fun invoke() {
        owner.sendComment()
    }
}
