/*
 * Declares the operations a live stream screen offers to its actions: loading details and terms,
 * tracking events, showing dialogs and toasts, login, favorites, play URLs and pause state.
 */
package app.details.actions

import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * Interface for types that support live stream commands
 */
interface LiveStreamCommands {
    /**
     * The default ignores refresh and delegates to loadDetail with the same id, so an implementer
     * only has to supply loadDetail unless it overrides this.
     */
    fun loadLiveStream(id: String, refresh: Boolean = true) = loadDetail(id)

    fun checkTermsAccepted(contentId: String, action: Int)

    fun trackEvent(properties: EventProperties)

    fun dismissDialog()

    fun sendEvent(properties: EventProperties)

    fun showDialog(dialogType: String)

    fun showToast(message: String?)

    fun requireLogin(actionFrom: String?)

    fun refreshPlayUrl()

    fun setPaused(paused: Boolean)

    fun addToFavorite(id: String, showMessage: Boolean = true)

    fun removeFromFavorite(id: String)

    fun parseAdsConfig(config: String?): String?

    fun clearSession()

    fun loadDetail(eventId: String)

    fun loadTermsContent(contentId: String)

    fun getPlayUrl(): String

    fun getStreamTitle(): String

    fun getLinkPlayUrl(): String

    fun loadTermsDetail(contentId: String)

    fun verifyDevice(eventId: String, ticketId: String)
}
