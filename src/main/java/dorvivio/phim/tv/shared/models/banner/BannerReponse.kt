/*
 * List of DetailsItem entries that can be read as a JSON array; each of its four overrides calls
 * the ArrayList version directly, so lookup and removal behave exactly as in the base list.
 */
package dorvivio.phim.tv.shared.models.banner

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class BannerReponse : ArrayList<DetailsItem>() {
    override fun contains(element: DetailsItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: DetailsItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DetailsItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DetailsItem): Boolean {
        return super.remove(element)
    }
}
