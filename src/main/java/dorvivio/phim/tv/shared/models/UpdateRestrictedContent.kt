/*
 * Pairs a content id with a boolean status as an immutable value that compares, hashes and prints
 * by both fields.
 */
package dorvivio.phim.tv.shared.models

class UpdateRestrictedContent(id: String, status: Boolean) {
  val id: String = id

  val status: Boolean = status
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UpdateRestrictedContent) return false

    if (id != other.id) return false
    if (status != other.status) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    // The boolean adds 1 or 0, so the same id with true and with false gives hashes exactly one
    // apart.
    result = 31 * result + (if (status) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "UpdateRestrictedContent(id=$id, status=$status)"
  }

}
