/*
 * One page of transaction history as parsed by Gson, holding its paging counters and items;
 * has_pre_page and has_next_page arrive as integers rather than booleans.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class TransactionHistory(
    @SerializedName("page_index")
    val pageIndex: Int,

    @SerializedName("page_size")
    val pageSize: Int,

    @SerializedName("page_total")
    val pageTotal: Int,

    @SerializedName("has_pre_page")
    val hasPrePage: Int,

    @SerializedName("has_next_page")
    val hasNextPage: Int,

    @SerializedName("items")
    val items: List<TransactionHistoryItem>,
){
    /**
     * Empty page with every counter at 0 and no items.
     */
    constructor(): this(
        pageIndex = 0,
        pageSize = 0,
        pageTotal = 0,
        hasPrePage = 0,
        hasNextPage = 0,
        items = listOf()
    )
}
