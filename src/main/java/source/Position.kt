/*
 * An immutable line and column pair compared by value, with UNKNOWN (-1, -1) marking a missing
 * position.
 */
package source

import java.io.Serializable

/** Line and column in a text; UNKNOWN marks a missing position. */
class Position(val line: Int, val column: Int) : Serializable {
    companion object {
        val UNKNOWN = Position(-1, -1)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Position) return false

        if (line != other.line) return false
        if (column != other.column) return false

        return true
    }

    override fun hashCode(): Int {
        var result = line
        result = 31 * result + column
        return result
    }

    override fun toString(): String {
        return "Position(line=$line, column=$column)"
    }
}
