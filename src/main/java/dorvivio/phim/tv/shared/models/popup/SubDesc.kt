/*
 * Pairs an icon string with a text string, both non-null.
 */
package dorvivio.phim.tv.shared.models.popup

data class SubDesc(
  val icon: String,
  val text: String
)
