package app.config2

import kotlin.math.max

open class SequenceCounter {
    @JvmOverloads
    constructor(counter: Long = 0) {
        this.counter = counter
    }

    // Last value handed out by nextValue().
    var counter: Long = 0

    /**
     * Provides the next value in sequence greater than 0.
     * @return the next allowable value.
     */
    open fun nextValue(): Long {
        counter += 1L
        // Keeps results at least 1. A counter of -5 yields 1, and Long.MAX_VALUE wraps then clamps
        // to 1.
        counter = max(a = counter, b = 1L)
        return counter
    }
}
