package app.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import org.json.JSONObject

/**
 * Shows a push message that is not MoEngage's as a notification; tapping it opens the main
 * activity with the message's link as the intent data, which DorviVioActivity.handleIntent follows.
 */
class NotificationHelper(private val context: Context) {

    fun handlePayload(payload: JSONObject) {
        val manager = NotificationManagerCompat.from(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Dorvivio", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val intent = Intent().setClassName(context, MAIN_ACTIVITY).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            payload.optString("url").takeIf { it.isNotEmpty() }?.let { data = Uri.parse(it) }
        }
        val id = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        val pendingIntent = PendingIntent.getActivity(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_more)
            .setContentTitle(payload.optString("title"))
            .setContentText(payload.optString("body"))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(id, notification)
    }

    companion object {
        const val CHANNEL_ID = "DORVIVIO PUSH CHANNEL"

        /** The main activity (dorvivio.phim.tv.v2.DorviVioActivity), named so the helper needs no start-path class. */
        const val MAIN_ACTIVITY = "dorvivio.phim.tv.v2.DorviVioActivity"
    }
}
