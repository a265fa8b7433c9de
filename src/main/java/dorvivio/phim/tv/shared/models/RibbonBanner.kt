/*
 * Wraps a list of Ads under the property name ads_list.
 */
package dorvivio.phim.tv.shared.models

data class RibbonBanner(val ads_list: List<Ads>)
