package app.dispatch2

import io.github.sac.Socket
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

/**
 * Subscribes a socket channel; the server's answer completes or fails the Completable through
 * SubscribeAckCallback. With no channel there is nothing to subscribe and it completes at once.
 */
class ChannelSubscribeTask(private val channel: Socket.Channel?) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        val channel = channel
        if (channel == null) {
            emitter.onComplete()
            return
        }
        channel.subscribe(SubscribeAckCallback(channel, emitter))
    }
}
