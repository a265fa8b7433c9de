/*
 * Quality profile with defaults on every field, giving a no-arg constructor; readableName and
 * selected stay mutable.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class PlayerProfile(
    val bandwidth: Int = 0,
    val height: Int = 0,
    val is_premium: Int = 0,
    val name: String = "",
    val permission: Int = 0,
    val width: Int = 0,
   var readableName :String="",
   var selected:Boolean =false
)
