/*
 * A function object that maps a TvodRemind to its contentId, returned as Any?.
 */
package app.remind

import dorvivio.phim.tv.shared.models.tvod.TvodRemind

object TvodRemindIdMapper : (TvodRemind) -> Any? {
  override fun invoke(remind: TvodRemind) = remind.contentId
}
