package app.popup

/**
 * Told by PlayerErrorDialog when a non-retryable error is left through its exit or close button.
 */
interface PlayerErrorListener {
    fun onExit()
}
