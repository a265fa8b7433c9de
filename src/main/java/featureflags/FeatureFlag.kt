/*
 * Lists the toggleable features, each with its lookup key, display text and a default that
 * isFeatureEnabled returns when no registered provider supports the flag.
 */
package featureflags

enum class FeatureFlag(
    override val key: String,
    val title: String,
    val explanation: String,
    val defaultValue: Boolean = true
) : FeatureKey {

    /**
     * All three constants default to true.
     */
    BIND_ACCOUNT(
        key = "feature_bind_account",
        title = "Bind Account",
        explanation = "Force User Update Phone Number",
        defaultValue = true
    ),

    LIVESTREAM_HANDLE_END_PLAYER(
        "feature_livestream_ending_handle",
        "livestream_ending_handle",
        "handle player ending",
        true
    ),

    AUTH_BIOMETRIC(
        "feature_auth_biometric",
        "Authorization with biometrics",
        "Authorize user by device FaceID,TouchID,IrisID",
        true
    )

}
