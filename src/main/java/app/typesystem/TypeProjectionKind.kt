/*
 * Projection variance whose toString gives the keyword: in, out, or an empty string for invariant.
 */
package app.typesystem

enum class TypeProjectionKind(private val presentation: String) {
    IN("in"),
    OUT("out"),
    INV("");

    override fun toString() = presentation
}
