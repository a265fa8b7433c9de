/*
 * Builds the passPushPayload() log prefix from the helper's tag; as a () -> String, the text is
 * only built when invoked.
 */
package app.firebase

internal class PassPushPayloadLog(
        private val fcmHelper: FcmHelper,
) : () -> String {
    override fun invoke(): String = "${fcmHelper.tag} passPushPayload() : "
}
