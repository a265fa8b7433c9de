/*
 * Active subscription items with a total and an optional Package read from the JSON key package.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.player.Package

data class SubscriptionUse (
	val items : List<SubscriptionUseItem> = emptyList(),
	val total : Int = 0,
	@SerializedName("package")
	val _package : Package? = null
)
