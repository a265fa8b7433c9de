/*
 * Takes each batch that the batcher hands over from its buffer.
 */
package app.tracking2

interface ValueConsumer<T> {
    fun accept(values: List<T>)
}
