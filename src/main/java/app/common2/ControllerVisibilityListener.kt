package app.common2

import controls.PlayerController

/** Told when the player's controller shows or hides. */
interface ControllerVisibilityListener {
    fun onVisibilityChanged(controller: PlayerController)
}
