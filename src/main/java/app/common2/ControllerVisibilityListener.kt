package app.common2

import com.google.android.exoplayer2.ui.PlayerControlView as PlayerController

/** Told when the player's controller shows or hides. */
interface ControllerVisibilityListener {
    fun onVisibilityChanged(controller: PlayerController)
}
