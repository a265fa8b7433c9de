/*
 * Sealed screen state that holds nullable data, and its Loading case always carries null.
 */
package dorvivio.phim.tv.shared.models

sealed class ViewState<T : Any>(val data: T?) {
  class Loading<T : Any> : ViewState<T>(null)
}
