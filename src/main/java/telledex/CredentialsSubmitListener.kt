/*
 * Single callback that receives the credentials and app identifiers to submit.
 */
package telledex

interface CredentialsSubmitListener {
    fun submitCredentials(
        username: String,
        password: String,
        source: String,
        appId: Int,
        secret: String
    )
}
