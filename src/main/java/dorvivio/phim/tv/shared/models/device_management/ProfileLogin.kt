/*
 * Holds the profile attached to a Device, with value equality over all four properties; outside
 * code can set none of them.
 */
package dorvivio.phim.tv.shared.models.device_management

class ProfileLogin {
    /**
     * Nothing outside this class can set or read id except reflection such as Gson's; equals,
     * hashCode and toString throw if it is unset.
     */
    private lateinit var id: String

    lateinit var name: String
        private set

    lateinit var avatarUrl: String
        private set

    var isKid: Boolean? = null
        private set

    override fun toString(): String {
        return "ProfileLogin(id=$id, name=$name, avatarUrl=$avatarUrl, isKid=$isKid)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileLogin) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (avatarUrl != other.avatarUrl) return false
        if (isKid != other.isKid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + avatarUrl.hashCode()
        // A null isKid contributes 0 to the hash.
        result = 31 * result + (isKid?.hashCode() ?: 0)
        return result
    }
}
