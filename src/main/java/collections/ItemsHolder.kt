/*
 * Holds an item iterable and initializes the given cache on construction.
 */
package collections

import concurrent.CacheFactory

class ItemsHolder(cache: CacheFactory, items: Iterable<Any>) : ItemSource {

    val items: Iterable<Any>

    init {
        this.items = items

        cache.initialize()
    }
}
