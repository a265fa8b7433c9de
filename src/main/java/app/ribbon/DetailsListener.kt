/*
 * Callbacks for a clicked details item with its index, and for a change of position.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

interface DetailsListener {
    fun onItemClicked(item: DetailsItem, index: Int)

    fun onPositionChanged(position: Int)
}
