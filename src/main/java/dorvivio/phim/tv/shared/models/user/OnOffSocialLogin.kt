/*
 * Two flags for whether Facebook and Google sign-in are on; the keys match the property names.
 */
package dorvivio.phim.tv.shared.models.user

data class OnOffSocialLogin(
    var enable_facebook_login: Boolean,
    var enable_google_login: Boolean
)
