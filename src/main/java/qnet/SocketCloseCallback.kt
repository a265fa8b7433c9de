package qnet

/**
 * Told when the live TV socket has been closed (LiveTvViewModel.disconnectSocket), so the next
 * channel is loaded only after the old connection is gone.
 */
interface SocketCloseCallback {
    fun onClosed()
}
