package connect

import app.dispatch2.FingeringSession
import app.dispatch2.FingeringSocketListener
import dorvivio.phim.tv.shared.models.live.SocketConfigs
import io.github.sac.Socket
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

/**
 * Opens the live TV socket of a session: the socket is kept on the session, signs in with the
 * configured token, and its listener completes the emitter once both channels are subscribed.
 */
class SocketConnectOnSubscribe(
    private val session: FingeringSession,
    private val configs: SocketConfigs
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        val socket = Socket(configs.url)
        session.socket = socket
        socket.setAuthToken(configs.token)
        socket.setListener(FingeringSocketListener(session, configs, emitter))
        socket.connect()
    }
}
