/*
 * Concrete list type so Gson can parse a JSON array of ProductItem.
 */
package dorvivio.phim.tv.shared.models.shop

class ProductList : ArrayList<ProductItem>()
