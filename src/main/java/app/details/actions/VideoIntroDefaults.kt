package app.details.actions

import dorvivio.phim.tv.shared.models.detailvod.AddOnParams

/** Sets up the video intro screen for a content and episode. */
interface VideoIntroLoader {
    /**
     * Callers may pass only contentId: episodeId defaults to empty and addOnParams to null.
     */
    fun setupUi(contentId: String, episodeId: String = "", addOnParams: AddOnParams? = null)
}
