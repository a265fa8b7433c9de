/*
 * Returns reminds as an Observable list by calling the data source's getReminds with the fixed
 * arguments 72 and 24, adding nothing on top.
 */
package app.remind

import io.reactivex.Observable
import app.tornetro.TvodDataSource
import dorvivio.phim.tv.shared.models.tvod.TvodRemind

class TvodRemindRepository(
  val tvodDataSource: TvodDataSource
) {

  fun getReminds(): Observable<List<TvodRemind>> {
    return tvodDataSource.getReminds(72, 24)
  }
}
