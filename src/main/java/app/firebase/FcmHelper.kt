/*
 * Holds a fixed log tag that the log-message builders below put in front of their text.
 */
package app.firebase

class FcmHelper {
    companion object {
        private var instance: FcmHelper? = null
    }

    val tag = "FCM_6.2.0_MoEFireBaseHelper"
}
