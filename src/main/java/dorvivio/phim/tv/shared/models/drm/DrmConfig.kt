/*
 * Groups the DRM session settings as plain strings, with value-based equals and hashCode over all
 * seven fields. Each field has a default, so callers can leave out any of them by name.
 */
package dorvivio.phim.tv.shared.models.drm

/**
 * Omitted strings default to empty and variantId defaults to null.
 */
class DrmConfig(
    val merchant: String = "",
    val env: String = "",
    val sigmaEnv: String = "",
    val userId: String = "",
    val sessionId: String = "",
    var assetId: String = "",
    val variantId: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrmConfig) return false

        if (merchant != other.merchant) return false
        if (env != other.env) return false
        if (sigmaEnv != other.sigmaEnv) return false
        if (userId != other.userId) return false
        if (sessionId != other.sessionId) return false
        if (assetId != other.assetId) return false
        if (variantId != other.variantId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = merchant.hashCode()
        result = 31 * result + env.hashCode()
        result = 31 * result + sigmaEnv.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + assetId.hashCode()
        // A null variantId adds 0, so null and a variantId whose hash is 0 produce the same final
        // hash.
        result = 31 * result + (variantId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DrmConfig(merchant=$merchant, env=$env, sigmaEnv=$sigmaEnv, userId=$userId, sessionId=$sessionId, assetId=$assetId, variantId=$variantId)"
    }
}
