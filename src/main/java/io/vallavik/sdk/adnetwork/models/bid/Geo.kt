package io.vallavik.sdk.adnetwork.models.bid

/**
 * A device's location in a bid request; none is sent.
 */
class Geo
