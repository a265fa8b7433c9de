/*
 * Supplies a GsonConverter built around a fresh default Gson instance each time it is invoked.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.Gson
import app.remoteconfig.GsonConverter

internal object DefaultGsonConverterProvider : () -> GsonConverter {
  override fun invoke(): GsonConverter = GsonConverter(Gson())
}
