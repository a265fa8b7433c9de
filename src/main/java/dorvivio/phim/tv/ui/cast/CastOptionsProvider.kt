/*
 * Supplies the Cast framework's options. The media notification carries skip-next, play/pause and
 * stop-casting actions. Launching joins a receiver app that is already running instead of
 * restarting it. The receiver application id is taken from a string resource chosen by the ENV
 * config value. The media notification and launch options are each built first and then passed
 * into the final CastOptions builder.
 */
package dorvivio.phim.tv.ui.cast

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import app.common.AppConfig
import dorvivio.phim.tv.R

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val customImages: MutableList<String> =
            mutableListOf(
                MediaIntentReceiver.ACTION_SKIP_NEXT,
                MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                MediaIntentReceiver.ACTION_STOP_CASTING
            )
        // Indices point into the action list above: 1 is play/pause and 2 is stop casting, so the
        // compact notification omits skip-next.
        val customImageIndices = intArrayOf(1, 2)
        val notificationOptions = NotificationOptions.Builder()
            .setActions(customImages, customImageIndices)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()
        // With false, starting a session attaches to a receiver app that is already running rather
        // than reloading it.
        val launchOptions = LaunchOptions.Builder()
            .setRelaunchIfRunning(false)
            .build()
        return CastOptions.Builder()
            .setReceiverApplicationId(
                context.getString(
                    when (AppConfig.INSTANCE["ENV"]) {
                        "production" -> R.string.receiver_cast_id_pro
                        "dev" -> R.string.receiver_cast_id_dev
                        "testing" -> R.string.receiver_cast_id_testing
                        "staging" -> R.string.receiver_cast_id_staging
                        else -> R.string.receiver_cast_id_pro
                    }
                )
            )
            .setCastMediaOptions(mediaOptions)
            .setLaunchOptions(launchOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null means no session types are added beyond the built-in Cast session.
        return null
    }
}
