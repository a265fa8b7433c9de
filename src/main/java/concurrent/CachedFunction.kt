package concurrent

/** Cached function abstraction created by [CacheFactory]. */
interface CachedFunction<P, R> : (P) -> R
