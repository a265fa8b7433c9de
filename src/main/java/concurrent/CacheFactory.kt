/*
 * Declares how deferred values, maps, caches and memoized or cached functions are created; each
 * creation method returns one of the package's abstraction interfaces.
 */
package concurrent

/** Factory for lazy values, maps, caches and memoized functions. */
interface CacheFactory {
    fun <T> createLazy(factory: () -> T): DeferredValue<T>

    fun <K, V> createMap(): CacheMap<K, V>

    fun <K, V> createCache(): Cache<K, V>

    fun <T> createWithDefault(
        block: () -> T,
        alternate: T,
    ): DeferredValue<T>

    fun <T> createWithFallback(
        block: () -> T,
        fallback: (Boolean) -> T,
        decider: (T) -> Unit,
    ): DeferredValue<T>

    fun <T> createSuspended(factory: () -> T?): SuspendedValue<T>

    fun <K, V> createMemoizedFunction(factory: (K) -> V?): MemoizedFunction<K, V>

    /**
     * Unlike createMemoizedFunction, the result type here is widened to V?.
     */
    fun <K, V> createCachedFunction(factory: (K) -> V?): CachedFunction<K, V?>
}
