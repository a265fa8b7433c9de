package concurrent

/** Suspended value abstraction created by [CacheFactory]. */
interface SuspendedValue<T> : () -> T
