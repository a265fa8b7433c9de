/*
 * Routes a favorite tap for the fragment's current content. A logged-out user gets a login request
 * tagged with a source label instead.
 */
package app.details.actions

import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

/**
 * 未登录时请求登录，否则按 isRestoring 添加或移除当前内容
 */
class ComingSoonFavoriteAction(
    private val fragment: LiveStreamDetailFragment,
) : Function0<Unit> {
    override fun invoke() {
        if (!fragment.preferenceStorage.isLoggedIn()) {
            fragment.viewModel.requireLogin("from_coming_soon_live_stream")
        } else {
            // When isRestoring is true the content is removed, otherwise it is added; both use
            // currentContentId as read at tap time.
            if (!fragment.isRestoring) {
                fragment.viewModel.addToFavorite(fragment.viewModel.currentContentId)
            } else {
                fragment.viewModel.removeFromFavorite(fragment.viewModel.currentContentId)
            }
        }
    }
}
