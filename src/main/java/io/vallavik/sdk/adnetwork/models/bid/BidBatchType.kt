package io.vallavik.sdk.adnetwork.models.bid

/**
 * The bidding events sent to the batch endpoint; value is the event name.
 */
enum class BidBatchType(val value: String) {
    BID_REQUEST("bid_request"),
    BID_RESPONSE("bid_response"),
    BID_WINNER("bid_winner"),
    BID_ERROR("bid_error"),
}
