/*
 * Mutable Serializable holder for a setting entry's titles, icon, display flags and verification
 * flags. It defines no equals or hashCode, so two instances are equal only if they are the same
 * object.
 */
package dorvivio.phim.tv.shared.models

import java.io.Serializable

class SettingVO(): Serializable {
    var showImageRight: Boolean = true
    var title: String = ""
    var title1: String = ""
    var icon: Int = 0
    var type: String? = ""
    var showLine: Boolean = false
    var id: String? = ""
    var gender: Int = 0
    var email_verified: Boolean = false
    var phone_verified: Boolean = false
    private var color: Int = 0
}
