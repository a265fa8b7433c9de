/*
 * Like WatchLaterResponse, but items and metadata may be null, and items is mutable.
 */
package dorvivio.phim.tv.shared.models.cnwatch

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

data class WatchResponse(val items: ArrayList<DetailsItem>?, val metadata: Metadata?) {
}
