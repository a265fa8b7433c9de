/*
 * Supplies JavaRandomBase with the Random held by this instance's RandomStorage.
 */
package random

import java.util.Random

class ThreadLocalRandomImpl : JavaRandomBase() {

    val storage = RandomStorage()

    override fun getRandom(): Random = storage.get()
}
