/*
 * Asks a guest to log in through the live stream view model, if one is found, and does nothing for
 * logged-in users.
 */
package app.details.actions

class LiveCommentAction(
    private val owner: LiveStreamCommentFragment
) : () -> Unit {
    override fun invoke() {
        if (!owner.preferenceStorage.isLoggedIn()) {
            owner.findLiveStreamViewModel()
                ?.requireLogin(actionFrom = "from_comment")
        }
    }
}
