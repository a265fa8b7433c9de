package random

import java.io.Serializable
import platform.PlatformSupport
import util.RandomUtil

abstract class RandomBase {

    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextInt3(until: Int): Int

    /**
     * Returns a value in [from, until); throws IllegalArgumentException unless until > from.
     */
    open fun nextInt2(from: Int, until: Int): Int {
        require(until > from) {
            RandomUtil.boundsErrorMessage(from, until)
        }
        val n = until - from

        // A span of exactly 2^31 wraps to Int.MIN_VALUE, which still passes the power-of-two test
        // below.
        if (n > 0 || n == Int.MIN_VALUE) {
            if ((n and -n) == n) {  // n is a power of 2
                return from + nextBits(RandomUtil.log2(n))
            }
            var v: Int
            do {
                // A non-negative 31-bit draw. Draws in the last, incomplete block of n overflow
                // the check below and are retried, so every residue is equally likely.
                val bits = nextInt4().ushr(1)
                v = bits % n
            } while (bits - v + (n - 1) < 0)
            return from + v
        } else {
            // The range does not fit in a positive Int: draw until the value falls inside it.
            var r: Int
            do {
                r = nextInt4()
            } while (r !in from until until)
            return r
        }
    }

    abstract fun nextInt4(): Int

    abstract fun nextLong3(): Long

    open fun nextLong2(from: Long, until: Long): Long {
        require(until > from) {
            RandomUtil.boundsErrorMessage(from, until)
        }
        val n = until - from

        // A span beyond Long.MAX_VALUE wraps negative and falls through to the retry loop.
        if (n > 0) {
            if ((n and -n) == n) {  // n is a power of 2
                val nLow = n.toInt()
                val nHigh = (n ushr 32).toInt()
                // Power-of-two span split into 32-bit halves: below 2^32 only low bits, exactly
                // 2^32 one full word, above that random high bits plus a full low word.
                return when {
                    // The mask keeps the 32-bit draw unsigned when it is widened to Long.
                    nLow != 0 -> from + nextBits(RandomUtil.log2(nLow)).toLong().and(0xFFFFFFFFL)
                    nHigh == 1 -> from + nextInt4().toLong().and(0xFFFFFFFFL)
                    else -> from + (nextBits(RandomUtil.log2(nHigh)).toLong().shl(32) + nextInt4().toLong().and(0xFFFFFFFFL))
                }
            }
            var r: Long
            do {
                val bits = nextLong3().ushr(1)
                r = bits % n
            } while (bits - r + (n - 1) < 0)
            return from + r
        } else {
            // The range does not fit in a positive Long: draw until the value falls inside it.
            var r: Long
            do {
                r = nextLong3()
            } while (r !in from until until)
            return r
        }
    }

    /**
     * A companion object for the platform default implementation.
     */
    companion object Default : RandomBase(), Serializable {
        /**
         * Resolved once when Default is initialized. Every method below delegates to it.
         */
        val defaultImpl = PlatformSupport.instance.defaultRandom()

        override fun nextBits(bitCount: Int): Int = defaultImpl.nextBits(bitCount)

        override fun nextInt4(): Int = defaultImpl.nextInt4()
        override fun nextInt3(until: Int): Int = defaultImpl.nextInt3(until)
        override fun nextInt2(from: Int, until: Int): Int = defaultImpl.nextInt2(from, until)

        override fun nextLong3(): Long = defaultImpl.nextLong3()
        override fun nextLong2(from: Long, until: Long) = defaultImpl.nextLong2(from, until)

        // Serialized as a marker object that resolves back to Default.
        private fun writeReplace(): Any = SerializedForm

        object SerializedForm : Serializable {
            private const val serialVersionUID = 0L

            /**
             * Deserialization yields the single Default instance, not a copy.
             */
            private fun readResolve(): Any = Default
        }
    }
}
