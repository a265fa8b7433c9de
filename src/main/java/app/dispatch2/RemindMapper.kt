package app.dispatch2

import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import io.reactivex.functions.Function

/** Maps a reminder's timer tick to the reminder itself (MultiTypeHandler type 22). */
class RemindMapper(private val remind: TvodRemind) : Function<Long, TvodRemind> {
    override fun apply(tick: Long): TvodRemind = remind
}
