package concurrent

/** Key-value map abstraction created by [CacheFactory]. */
interface CacheMap<K, V>
