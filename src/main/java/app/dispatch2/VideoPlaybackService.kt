/*
 * Runs as a foreground service that keeps the details of the last completed video and reports them
 * as a "video completed" analytics event when the user removes the app's task. onCreate creates
 * the notification channel on API 26+ and posts the ongoing notification. onStartCommand
 * overwrites the stored event type from each start intent, and it refreshes the video fields only
 * for VIDEO_COMPLETED. onTaskRemoved reads those fields, tracks the event if the latest type is
 * VIDEO_COMPLETED, and then stops the service.
 */
package app.dispatch2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import app.tracking2.TrackingSession
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.commons.EventType
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity

class VideoPlaybackService : Service() {

    private var hasAds: Boolean? = null
    private var videoLength: Long? = null
    private var totalPlayedDuration: Long? = null
    private var videoPlayType: String? = null
    private var eventType: EventType? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The channel exists only on API 26+, and the builder at the O branch below must name this
        // same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "ENDLESS SERVICE CHANNEL"
            val channel = NotificationChannel(
                channelId,
                "Dorvivio",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        val notificationIntent =
            Intent(this, DorviVioActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(this, "ENDLESS SERVICE CHANNEL")
        } else {
            Notification.Builder(this)
        }
            .setContentTitle("Dorvivio")
            .setContentText(getString(R.string.dorvivio_is_running))
            .setContentIntent(pendingIntent).build()
        // Promotes the service to the foreground with notification id 1, so the ongoing
        // notification stays shown while it runs.
        startForeground(1, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        // The safe cast leaves eventType null when the extra is missing or of another type, so a
        // later task removal sends nothing.
        eventType = extras?.getSerializable("event_type") as? EventType
        if (eventType == EventType.VIDEO_COMPLETED) {
            // Inside this branch extras is non-null; an absent key gives Bundle's defaults of
            // false, 0 or null rather than keeping the old value.
            hasAds = extras?.getBoolean("has_ads")
            videoLength = extras?.getLong("video_length")
            totalPlayedDuration = extras?.getLong("total_played_duration")
            videoPlayType = extras?.getString("video_play_type")
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so the
        // stored fields are lost then.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        if (eventType === EventType.VIDEO_COMPLETED) {
            val eventProperties = EventProperties()
            eventProperties.eventName = "video completed"
            // Session params go in first, so the fixed keys below overwrite any session entry of
            // the same name.
            eventProperties.params.putAll(TrackingSession.params)
            eventProperties.params["is_auto_play"] = true
            eventProperties.params["has_ads"] = hasAds
            eventProperties.params["video_length"] = videoLength
            eventProperties.params["total_played_duration"] = totalPlayedDuration
            eventProperties.params["video_play_type"] = videoPlayType
            AnalyticsManager.trackEvent(eventProperties)
        }
        // Stops the service whether or not an event was tracked.
        stopSelf()
    }
}
