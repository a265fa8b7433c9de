/*
 * Bundles a profile id with a list of UpdateRestrictedContent entries. Equality and hashing
 * delegate to the list's own equals and hashCode, so entry order and each entry's id and status
 * all count.
 */
package dorvivio.phim.tv.shared.models

class UpdateRestrictedContentRequest(profileId: String, contents: List<UpdateRestrictedContent>) {
  val profileId: String = profileId

  val contents: List<UpdateRestrictedContent> = contents

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UpdateRestrictedContentRequest) return false

    if (profileId != other.profileId) return false
    if (contents != other.contents) return false

    return true
  }

  override fun hashCode(): Int {
    var result = profileId.hashCode()
    // By the List contract an empty list hashes to 1, so an empty request still mixes a fixed
    // value into the profileId hash.
    result = 31 * result + contents.hashCode()
    return result
  }

  override fun toString(): String {
    return "UpdateRestrictedContentRequest(profileId=$profileId, contents=$contents)"
  }

}
