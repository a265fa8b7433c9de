package app.details.actions

/**
 * Interface for types that support live stream commands
 */
interface LiveStreamCommands {
    /**
     * Callers that leave out refresh get a refreshing load by default.
     */
    fun loadLiveStream(id: String, refresh: Boolean = true)
}
