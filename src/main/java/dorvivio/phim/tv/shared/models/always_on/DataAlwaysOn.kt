package dorvivio.phim.tv.shared.models.always_on

/**
 * All fields are vals with fixed defaults. An index of -1 is the default.
 */
class DataAlwaysOn {
  val slug: String = ""

  val image: String = ""

  val index: Int = -1

  val user_type: List<String> = emptyList()

  val navigate_url: String = ""
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DataAlwaysOn) return false

    if (slug != other.slug) return false
    if (image != other.image) return false
    if (index != other.index) return false
    if (navigate_url != other.navigate_url) return false
    if (user_type != other.user_type) return false

    return true
  }

  override fun hashCode(): Int {
    var result = slug.hashCode()
    result = 31 * result + image.hashCode()
    // An Int hashes to itself, so index is added directly. The default of -1 contributes -1.
    result = 31 * result + index
    result = 31 * result + navigate_url.hashCode()
    result = 31 * result + user_type.hashCode()
    return result
  }

  override fun toString(): String {
    return "DataAlwaysOn(slug=$slug, image=$image, index=$index, navigate_url=$navigate_url, user_type=$user_type)"
  }


}
