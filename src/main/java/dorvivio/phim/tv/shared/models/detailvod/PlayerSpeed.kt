package dorvivio.phim.tv.shared.models.detailvod

/**
 * The default value is 1F; mutable selected counts in equals/hashCode.
 */
data class PlayerSpeed(
   val name :String="",
   val value:Float = 1F,
  //selected for show currently speed of player
   var selected:Boolean=false
)
