/*
 * Single callback taking a state flag; Kotlin callers may omit needReload, which is then false.
 */
package dorvivio.phim.tv.shared.models

interface PromoteVideoCallback {
    fun onPromote(state: Boolean, needReload: Boolean = false)
}
