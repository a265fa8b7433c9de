package liveevent

import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Emits what [helper] builds from the live events on air, then completes. */
class LiveEventCallable(
    private val events: List<TvodRemind>,
    private val helper: Helper,
    private val hasItems: Boolean,
) : ObservableOnSubscribe<Any?> {
    fun interface Helper {
        fun build(events: List<TvodRemind>, hasItems: Boolean): Any
    }

    override fun subscribe(emitter: ObservableEmitter<Any?>) {
        emitter.onNext(helper.build(events, hasItems))
        emitter.onComplete()
    }
}
