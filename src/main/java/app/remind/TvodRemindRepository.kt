package app.remind

import api.ApiCall
import app.tornetro.TvodDataSource
import dorvivio.phim.tv.shared.models.tvod.TvodRemind

class TvodRemindRepository(
  val tvodDataSource: TvodDataSource
) {

  /**
   * Passes the fixed arguments 72 and 24 to the data source unchanged.
   */
  fun getReminds(): ApiCall<List<TvodRemind>> {
    return tvodDataSource.getReminds(72, 24)
  }
}
