/*
 * Forwards each socket message to the view model, including null ones. When a message carries
 * CancelPlayerData while socket configs are set, the socket is disconnected. The configs are then
 * cleared unless the message type is limit-epg or limit-stream, in which case they are kept.
 */
package app.livetv.callbacks

import app.dispatch2.FingeringSession
import dorvivio.phim.tv.shared.models.socket.CancelPlayerData
import dorvivio.phim.tv.shared.models.socket.SocketServerMessage
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

/**
 * Socket message callback.
 */
class SocketMessageCallback(
    private val viewModel: LiveTvViewModel
) : FingeringSession.MessageListener() {

    override fun onMessage(message: SocketServerMessage?) {
        // The message is published before the null check, so observers see null messages too.
        viewModel.socketMessage.setValue(message)
        if (message != null) {
            val data = message.data
            // The check on socketConfigs means a cancel that arrives after the configs were
            // cleared does nothing more.
            if (data != null && data is CancelPlayerData && viewModel.socketConfigs.value != null) {
                // Handle cancel player
                viewModel.disconnectSocket()
                val typeMsg = (message.data as? CancelPlayerData)?.typeMsg
                if (typeMsg == "limit-epg") {
                    // Don't reset config for limit-epg
                } else if ((message.data as? CancelPlayerData)?.typeMsg == "limit-stream") {
                    // Don't reset config for limit-stream
                } else {
                    // Clearing socketConfigs here also makes later cancel messages fail the check
                    // above.
                    viewModel.socketConfigs.setValue(null)
                }
            }
        }
    }
}
