package app.shortvideo.listeners

import android.view.View
import app.util2.formatLargeNumber
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.ShortButton
import dorvivio.phim.tv.shared.models.like.ReactContent

/**
 * Shows a row's like state: status 2 gives the liked icon, any other the un-liked one; the count
 * is shown either way.
 */
class UpdateLikeButton(
    val view: View?
) : (ReactContent) -> Unit {
    override fun invoke(result: ReactContent) {
        val favoriteBtn = view?.findViewById<View>(R.id.menuPageShortPlayerIndicator)
            ?.findViewById<ShortButton>(R.id.shortButtonTrailerFavorite)
        if (result.status == 2) {
            favoriteBtn?.setImageResource(R.drawable.ic_short_button_liked)
        } else {
            favoriteBtn?.setImageResource(R.drawable.ic_short_button_un_like)
        }
        favoriteBtn?.setCountText(result.count.formatLargeNumber())
    }
}
