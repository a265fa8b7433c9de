package io.vallavik.sdk.adnetwork.models.bid

/**
 * The prebid extension of the core's impression; sent empty.
 */
class PreBid
