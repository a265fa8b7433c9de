/*
 * Runs as a foreground service that holds the details of a completed video and reports them as a
 * tracking event when the app's task is removed. onStartCommand copies intent extras into the
 * fields. onTaskRemoved reads those fields, tracks an event only for VIDEO_COMPLETED, and then
 * stops the service.
 */
package dorvivio.phim.tv.commons

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity

import app.common.core.event.EventType
import app.common.core.tracking.EventTracker
import app.common.core.tracking.TrackingData

class ServiceTracking : Service() {

    var eventType: EventType? = null
    var hasAds: Boolean? = null
    var videoLength: Long? = null
    var totalPlayedDuration: Long? = null
    var videoPlayType: String? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val notificationChannelId =
            "ENDLESS SERVICE CHANNEL"

        // Notification channels exist only from API 26 (O), so older devices skip creating one and
        // use the builder without a channel below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channel = NotificationChannel(
                notificationChannelId,
                "Dorvivio",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        val pendingIntent: PendingIntent = Intent(this, DorviVioActivity::class.java).let {
            PendingIntent.getActivity(this, 0, it, 0)
        }
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(
                this,
                notificationChannelId
            )
        } else {
            Notification.Builder(this)
        }.setContentTitle("Dorvivio")
            .setContentText("DorviVio đang chạy")
            .setContentIntent(pendingIntent)
            .build()

        // Moves the service to the foreground with this notification; the id must be non-zero, and
        // the constant 1 meets that.
        startForeground(ONGOING_NOTIFICATION_ID, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra or a value that is not an EventType yields null, and then onTaskRemoved
        // tracks nothing.
        eventType = intent?.extras?.getSerializable("event_type") as? EventType
        when (eventType) {
            EventType.VIDEO_COMPLETED -> {
                // getBoolean and getLong return false and 0 for missing keys, so these fields
                // become null only when the intent or its extras are null.
                hasAds = intent?.extras?.getBoolean("has_ads")
                videoLength = intent?.extras?.getLong("video_length")
                totalPlayedDuration = intent?.extras?.getLong("total_played_duration")
                videoPlayType = intent?.extras?.getString("video_play_type")
            }
        }
        // If the system kills the service, it is not restarted, so the stored fields are lost with
        // it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        when (eventType) {
            EventType.VIDEO_COMPLETED -> {
                EventTracker.trackEvent(EventProperties().apply {
                    eventName = "video completed"
                    // The shared tracking data is merged first, so the keys set after it replace
                    // any entries with the same name.
                    params += TrackingData.eventData
                    params["is_auto_play"] = true
                    params["has_ads"] = hasAds
                    params["video_length"] = videoLength
                    params["total_played_duration"] = totalPlayedDuration
                    params["video_play_type"] = videoPlayType
                })
            }
        }
        this.stopSelf()
    }

    companion object {
        private const val ONGOING_NOTIFICATION_ID = 1
    }
}
