/*
 * Groups DataAlwaysOn entries for search, notification, profile, video intro and live TV, plus a
 * list of menu entries, into one immutable value. Equality and hashing walk all six properties in
 * declaration order. The menu list is compared element by element.
 */
package dorvivio.phim.tv.shared.models.always_on

import com.google.gson.annotations.SerializedName

class AlwaysOn(
  search: DataAlwaysOn,
  notification: DataAlwaysOn,
  profile: DataAlwaysOn,
  menu: List<DataAlwaysOn>,
  video_intro: DataAlwaysOn,
  live_tv: DataAlwaysOn
) {
  val search: DataAlwaysOn = search

  val notification: DataAlwaysOn = notification

  val profile: DataAlwaysOn = profile

  val menu: List<DataAlwaysOn> = menu

  /**
   * Gson maps the JSON keys video_intro and live_tv onto these camel-case properties. Renaming
   * either property keeps the JSON binding intact.
   */
  @SerializedName("video_intro")
  val videoIntro: DataAlwaysOn = video_intro

  @SerializedName("live_tv")
  val liveTv: DataAlwaysOn = live_tv
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AlwaysOn) return false

    if (search != other.search) return false
    if (notification != other.notification) return false
    if (profile != other.profile) return false
    if (menu != other.menu) return false
    if (videoIntro != other.videoIntro) return false
    if (liveTv != other.liveTv) return false

    return true
  }

  override fun hashCode(): Int {
    var result = search.hashCode()
    result = 31 * result + notification.hashCode()
    result = 31 * result + profile.hashCode()
    result = 31 * result + menu.hashCode()
    result = 31 * result + videoIntro.hashCode()
    result = 31 * result + liveTv.hashCode()
    return result
  }

  /**
   * The string form labels videoIntro and liveTv with their snake-case JSON keys rather than their
   * property names.
   */
  override fun toString(): String {
    return "AlwaysOn(search=$search, notification=$notification, profile=$profile, menu=$menu, video_intro=$videoIntro, live_tv=$liveTv)"
  }

}
