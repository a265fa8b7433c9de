package reminder

import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import java.util.concurrent.Callable

/** Supplies the remind it holds. */
class RemindSupplier(private val remind: TvodRemind) : Callable<Any?> {
    override fun call(): Any? = remind
}
