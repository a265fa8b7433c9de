/*
 * Implements the clock by returning the system wall-clock time in epoch milliseconds.
 */
package app.clock

class SystemTimeClock : Clock {
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
}
