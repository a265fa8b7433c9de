package source

/** Receives issues found while reading a file. */
interface ErrorReporter {

    /** Whether this reporter handles reports at all. */
    fun isEnabled(): Boolean

    /** Reports a message for the given position in a file. */
    fun report(filePath: String, position: Position, type: String?, scopeKind: ScopeKind, message: String?)

    /** Reporter that ignores every report. */
    object NoOpErrorReporter : ErrorReporter {
        // Lets callers skip building report arguments when reports are dropped anyway.
        override fun isEnabled(): Boolean = false

        // Discards every argument, including null type and message.
        override fun report(filePath: String, position: Position, type: String?, scopeKind: ScopeKind, message: String?) {}
    }
}
