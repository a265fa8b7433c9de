/*
 * Popup settings split between guest and logged-in users; either side may be null.
 */
package dorvivio.phim.tv.shared.models.tvod

data class TvodPopupConfig(
    val user_guest: TvodPopupConfigDetail?,
    val user_logined: TvodPopupConfigDetail?
)
