/*
 * Wraps one DetailsItem. toString prints it under the label "Single", the same label ContentItem
 * uses.
 */
package app.remind

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

data class SingleDetailsItem(val item: DetailsItem) {
  override fun toString() = "Single(item=$item)"
}
