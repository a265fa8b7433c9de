package app.config2

/**
 * ignored is a plain parameter; only timestamp and whiteListedOems are stored.
 */
class OemConfig(

    val timestamp: Long,

    ignored: Long,

    /**
     * The set of white listed OEM ids.
     */
    val whiteListedOems: Set<String>,
)
