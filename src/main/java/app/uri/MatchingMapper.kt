package app.uri

/**
 * A mapper that only converts objects that match a certain criterium.
 *
 * @param <T> The type to convert from.
 * @param <V> The type to convert to.
 */
interface MatchingMapper<T, V> {
    /**
     * Decides whether map() may be called for this value.
     */
    fun matches(value: T): Boolean

    /**
     * Call only for values where matches() returned true.
     */
    fun map(value: T): V
}
