package observers

import androidx.lifecycle.Observer
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment

/**
 * Fills the simple player intro's title and thumbnail once its details load; a title, title image
 * or cover image given in the screen's arguments is kept over the details' own.
 */
class TitleObserver(
    private val title: String?,
    private val titleImage: String?,
    private val fragment: SimplePlayerIntroFragment,
    private val coverImage: String?
) : Observer<Details> {

    override fun onChanged(details: Details) {
        fragment.showTitle(title = title ?: details.title, titleImage = titleImage ?: "")
        fragment.loadThumbnail(coverImage ?: details.images.thumbnail_v4)
    }
}
