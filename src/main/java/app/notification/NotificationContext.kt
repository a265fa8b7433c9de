/*
 * Bundles a parsed message, its channel settings, an Intent and an id.
 */
package app.notification

import android.content.Intent
import compat.ChannelSettings
import push.ParsedMessage

class NotificationContext(
    val payload: ParsedMessage,
    val channel: ChannelSettings,
    intent: Intent,
    val id: Int
)
