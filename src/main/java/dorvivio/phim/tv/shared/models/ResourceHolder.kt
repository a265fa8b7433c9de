/*
 * Models the stages of loading a value: Init, Loading, Error carrying its exception, or Ready
 * carrying a resource that may be null.
 */
package dorvivio.phim.tv.shared.models

sealed class ResourceHolder<out R> {
    object Init : ResourceHolder<Nothing>()
    object Loading : ResourceHolder<Nothing>()
    data class Error(val exception: Exception) : ResourceHolder<Nothing>()
    /**
     * isHandled is the only mutable field here and takes part in Ready's equality.
     */
    data class Ready<out T>(val resource: T?, var isHandled: Boolean = false) : ResourceHolder<T>()

    override fun toString(): String {
        return when (this) {
            is Ready<*> -> "Ready[resource=$resource]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
            is Init -> "Init"
        }
    }
}
