package dorvivio.phim.tv.v2

import com.google.gson.reflect.TypeToken
import dorvivio.phim.tv.shared.models.tracking.WatchSession

/**
 * Fixes the type argument of TypeToken to WatchSession as a named class.
 */
class WatchSessionTypeToken: TypeToken<WatchSession>() {

}
