/*
 * Supplies one record on each save tick; a null result is not stored.
 */
package app.tracking2

abstract class SaveProvider<T> {
    abstract fun provide(): T?
}
