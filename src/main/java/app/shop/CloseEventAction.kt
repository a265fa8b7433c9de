/*
 * Returns a callback that sets a close event on the fragment's shop view model event LiveData, if
 * one exists.
 */
package app.shop

import dorvivio.phim.tv.shared.models.event.EventProperties

fun CloseEventAction(player: ShopPlayerFragment): () -> Unit {
    return {
        player.shopViewModel?.let { vm ->
            val event = EventProperties().apply {
                eventName = "ui/vieshop/close"
            }
            vm.eventLiveData.value = event
        }
    }
}
