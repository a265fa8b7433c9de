/*
 * Holds two read-only values, maxRetries and enabled, both fixed at construction.
 */
package app.config2

class RetryPolicy(

    val maxRetries: Int,

    val enabled: Boolean,
)
