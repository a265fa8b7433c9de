/*
 * Gives a banner slot's width and height; either may be left null.
 */
package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * A banner impression's size.
 */
class Banner {
    @SerializedName("w")
    var width: Int? = null

    @SerializedName("h")
    var height: Int? = null
}
