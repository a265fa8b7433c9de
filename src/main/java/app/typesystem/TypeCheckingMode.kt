/*
 * Modes passed to captureFromArguments and read back by captureStatus in TypeSystemContext.
 */
package app.typesystem

enum class TypeCheckingMode {
    FOR_SUBTYPING,
    FOR_INCORPORATION,
    FROM_EXPRESSION,
}
