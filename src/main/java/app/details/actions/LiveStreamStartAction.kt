/*
 * Toggles the favorite state of the current live stream, and asks guests to log in instead.
 */
package app.details.actions

import app.billing3.isPurchased

class LiveStreamStartAction(val fragment: LiveStreamInfoFragment) : () -> Unit {

    override fun invoke() {
        if (!fragment.preferenceStorage.isLoggedIn()) {
            fragment.liveStreamViewModel?.requireLogin("from_coming_soon_live_stream")
        } else {
            fragment.liveStreamViewModel?.let { model ->
                val isParty = model.liveStreamDetail.value?.isPremium == 5
                if (isParty) {
                    val billing = model.billing.value
                    val isPurchased = billing != null && billing.isPurchased()
                    if (isPurchased) {
                        // Only an explicit false counts as not favorite. A null value takes the
                        // remove path.
                        if (fragment.liveStreamViewModel?.isFavorite?.value == false) {
                            model.toggleFavorite(model.currentContentId, "LIVEEVENT", 1)
                        } else {
                            model.toggleFavorite(model.currentContentId, "LIVEEVENT", 0)
                        }
                        return
                    }
                }
                if (fragment.liveStreamViewModel?.isFavorite?.value == false) {
                    model.addToFavorite(model.currentContentId)
                } else {
                    model.removeFromFavorite(model.currentContentId)
                }
            }
        }
    }


}
