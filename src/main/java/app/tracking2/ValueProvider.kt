/*
 * Gives the batcher one value per poll; add drops a null value.
 */
package app.tracking2

interface ValueProvider<T> {
    fun get(): T
}
