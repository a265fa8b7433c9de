/*
 * Describes one item by slug, image, position index, allowed user types and navigation URL. No
 * constructor parameter or setter accepts these values, so anything other than the coded defaults
 * has to be written into the fields by Gson.
 */
package dorvivio.phim.tv.shared.models.always_on

import com.google.gson.annotations.SerializedName

class DataAlwaysOn {
  val slug: String = ""

  val image: String = ""

  /**
   * -1 remains the index whenever the JSON has no index key.
   */
  val index: Int = -1

  @SerializedName("user_type")
  val userType: List<String> = emptyList()

  @SerializedName("navigate_url")
  val navigateUrl: String = ""
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DataAlwaysOn) return false

    if (slug != other.slug) return false
    if (image != other.image) return false
    if (index != other.index) return false
    if (navigateUrl != other.navigateUrl) return false
    if (userType != other.userType) return false

    return true
  }

  override fun hashCode(): Int {
    var result = slug.hashCode()
    result = 31 * result + image.hashCode()
    // index joins the hash as a raw Int, while userType is hashed element-wise as a list.
    result = 31 * result + index
    result = 31 * result + navigateUrl.hashCode()
    result = 31 * result + userType.hashCode()
    return result
  }

  override fun toString(): String {
    return "DataAlwaysOn(slug=$slug, image=$image, index=$index, navigate_url=$navigateUrl, user_type=$userType)"
  }


}
