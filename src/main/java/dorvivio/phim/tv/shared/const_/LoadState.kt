/*
 * Load states: INIT, LOADING, LOADED, EMPTY or ERROR.
 */
package dorvivio.phim.tv.shared.const_

enum class LoadState {
    INIT,
    LOADING,
    LOADED,
    EMPTY,
    ERROR
}
