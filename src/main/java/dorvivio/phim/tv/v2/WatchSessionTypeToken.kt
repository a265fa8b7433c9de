package dorvivio.phim.tv.v2

import ed.a_2
import dorvivio.phim.tv.shared.models.tracking.WatchSession

/**
 * Fixes the type argument of a_2 to WatchSession as a named class.
 */
class WatchSessionTypeToken: a_2<WatchSession>() {

}
