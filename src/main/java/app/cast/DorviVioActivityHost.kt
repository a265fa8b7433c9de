/*
 * Sends a cast message by casting the host to DorviVioActivity. It forwards the event and content
 * to the activity's sendCastMessage with null for the last two arguments.
 */
package app.cast

import dorvivio.phim.tv.v2.DorviVioActivity

interface DorviVioActivityHost {
    object CastMessageSender {
        fun sendCastMessage(host: DorviVioActivityHost, event: String, content: String, targetHashCode: Int? = null, playerHashCode: Int? = null) {
            // Throws ClassCastException when host is not a DorviVioActivity.
            val dorvivioActivity = host as DorviVioActivity

            dorvivioActivity.sendCastMessage(event, content, null, null)
        }
    }
}
