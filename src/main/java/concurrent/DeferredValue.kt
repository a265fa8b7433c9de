package concurrent

/** Deferred value abstraction created by [CacheFactory]. */
interface DeferredValue<T> : () -> T
