/*
 * Holds an item's SEO description, title, share URL, URL and slug as an immutable Serializable
 * value. Equality, hashing and the string form cover all five fields. Every constructor argument
 * defaults to an empty string, so a Seo can be built with no arguments at all.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Seo(
  description: String = "",
  title: String = "",
  share_url: String = "",
  url: String = "",
  slug: String = ""
) : Serializable {

  val description: String = description

  /**
   * Gson reads and writes this property under the JSON key share_url instead of its Kotlin name.
   */
  @SerializedName("share_url")
  val shareUrl: String = share_url

  val slug: String = slug

  val title: String = title

  val url: String = url
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Seo) return false

    if (description != other.description) return false
    if (title != other.title) return false
    if (shareUrl != other.shareUrl) return false
    if (url != other.url) return false
    if (slug != other.slug) return false

    return true
  }

  override fun hashCode(): Int {
    var result = description.hashCode()
    result = 31 * result + title.hashCode()
    result = 31 * result + shareUrl.hashCode()
    result = 31 * result + url.hashCode()
    result = 31 * result + slug.hashCode()
    return result
  }

  override fun toString(): String {
    return "Seo(description=$description, title=$title, share_url=$shareUrl, url=$url, slug=$slug)"
  }

}
