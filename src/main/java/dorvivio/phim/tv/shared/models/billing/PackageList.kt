/*
 * Subclassing fixes the element type so Gson can parse PackageListItem arrays.
 */
package dorvivio.phim.tv.shared.models.billing

import java.util.ArrayList

class PackageList : ArrayList<PackageListItem>()
