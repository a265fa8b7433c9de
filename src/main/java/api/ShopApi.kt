/*
 * Declares shop calls for page ribbons, banners, slug lookups and product comments under the api
 * host path that ApiClient2 assigns. The slug and comment-posting calls take their request body as
 * a String, and a @Headers annotation fixes its content type as JSON.
 */
package api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import dorvivio.phim.tv.shared.models.comment.CommentVieShop
import dorvivio.phim.tv.shared.models.comment.ItemVieShop
import dorvivio.phim.tv.shared.models.shop.PageRibbon
import dorvivio.phim.tv.shared.models.shop.Product
import dorvivio.phim.tv.shared.models.shop.ProductList
import dorvivio.phim.tv.shared.models.shop.Ribbon

interface ShopApi {
    @GET("backend/shop-backend-api/page-ribbons/{id}")
    fun getPageRibbon(
        @Path("id") id: String
    ): Observable<PageRibbon>

    @GET("backend/shop-backend-api/page-banners/{id}")
    fun getPageBanners(
        @Path("id") id: String
    ): Observable<ProductList>

    /**
     * Callers pass the request as prepared JSON text, and the content type comes from the
     * annotation rather than from the body type. getRibbonBySlug and postProductComment use the
     * same approach.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("backend/shop-backend-api/slug/products")
    fun getProductsBySlug(
        @Body body: String,
    ): Observable<Product>

    @POST("backend/shop-backend-api/slug/ribbon")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getRibbonBySlug(
        @Body body: String,
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<Ribbon>


    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("backend/shop-backend-api/product-comments/{id}")
    fun postProductComment(
        @Path("id") id: String,
        @Body body: String,
    ): Observable<ItemVieShop>

    /**
     * Shares its path with postProductComment and is told apart from it only by the GET method.
     * Pages with limit and page.
     */
    @GET("backend/shop-backend-api/product-comments/{id}")
    fun getComment(
        @Path("id") id: String,
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<CommentVieShop>

}
