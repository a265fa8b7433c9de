/*
 * Wraps one list of KplusExtension entries in property kplus_extension.
 */
package dorvivio.phim.tv.shared.models.popup

data class PopupExtension(
  val kplus_extension: List<KplusExtension>
)
