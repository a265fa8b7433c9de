/*
 * Backs RandomBase's primitive draws with a java.util.Random that subclasses supply on each call.
 */
package random

import java.util.Random

abstract class JavaRandomBase : RandomBase() {

    /**
     * For bitCount 0 the mask is 0, so the result is 0; otherwise the top bitCount bits of
     * nextInt() are kept.
     */
    override fun nextBits(bitCount: Int): Int = (-bitCount shr 31) and getRandom().nextInt().ushr(32 - bitCount)

    override fun nextInt4(): Int = getRandom().nextInt()

    override fun nextInt3(until: Int): Int = getRandom().nextInt(until)

    override fun nextLong3(): Long = getRandom().nextLong()

    // nextInt2(from, until) and nextLong2(from, until) use the RandomBase implementations

    abstract fun getRandom(): Random
}
