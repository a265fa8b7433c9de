/*
 * Wraps a list of DetailsItem. toString prints it under the label "Multi".
 */
package app.remind

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

data class MultiDetailsItems(val items: List<DetailsItem>) {
  override fun toString() = "Multi(items=$items)"
}
