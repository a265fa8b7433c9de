package concurrent

/** Memoized function abstraction created by [CacheFactory]. */
interface MemoizedFunction<P, R> : (P) -> R
