/*
 * Supplies the current time in milliseconds, letting callers swap the time source.
 */
package app.clock

interface Clock {
    fun currentTimeMillis(): Long
}
