/*
 * Wraps one page of transaction history as parsed by Gson and converts it, along with its items,
 * into TransactionHistory.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class TransactionHistoryResp(
    @SerializedName("page_index")
    private val pageIndex: Int? = null,
    @SerializedName("page_size")
    private val pageSize: Int? = null,
    @SerializedName("page_total")
    private val pageTotal: Int? = null,
    @SerializedName("has_pre_page")
    private val hasPrePage: Int? = null,
    @SerializedName("has_next_page")
    private val hasNextPage: Int? = null,
    @SerializedName("items")
    private val items: List<TransactionHistoryItemResp>? = null
) {
    /**
     * Defaults each missing paging number and flag to 0 and a missing items list to an empty list,
     * mapping each item through toTransactionHistoryItem in the order received.
     */
    fun toTransactionHistory(): TransactionHistory {
        return TransactionHistory(
            pageIndex = pageIndex ?: 0,
            pageSize = pageSize ?: 0,
            pageTotal = pageTotal ?: 0,
            hasPrePage = hasPrePage ?: 0,
            hasNextPage = hasNextPage ?: 0,
            items = items?.map { it.toTransactionHistoryItem() } ?: emptyList()
        )
    }
}
