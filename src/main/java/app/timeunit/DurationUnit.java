/*
 * Five time units from days to milliseconds, declared largest first.
 */
package app.timeunit;

public enum DurationUnit {
    DAYS,
    HOURS,
    MINUTES,
    SECONDS,
    MILLISECONDS
}
