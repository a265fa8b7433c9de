/*
 * Reacts to cast session lifecycle callbacks by updating the activity's cast state, floating bar,
 * snackbars and analytics. On start and resume, the session is first handed to
 * activity.onCastSessionStarted. The remote media client is then read back from
 * activity.castSession, so that order matters. On ending, the stream position is saved to
 * lastActionTime, and the ended callback puts it into a cached event. Callbacks that only call
 * super add no behaviour of their own.
 */
package app.activity

import androidx.lifecycle.lifecycleScope
import app.cast.CastSessionListener as CastSessionManagerListener
import app.remoteconfig.CacheHolder
import com.google.android.gms.cast.framework.CastSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity

@Suppress("FunctionName")
internal class CastSessionListener(private val activity: DorviVioActivity) : CastSessionManagerListener {

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        super.onSessionResumeFailed(session, error)
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
        super.onSessionResuming(session, sessionId)
    }

    override fun onSessionEnded(session: CastSession, error: Int) {
        // Reference identity check, so the end of any session other than the one the activity
        // holds is ignored.
        if (session === activity.castSession) {
            AnalyticsManager.trackEvent(
                EventProperties().apply {
                    eventName = "cast_disconnect"
                    params["model_name"] = session.castDevice?.modelName
                })
            // Passing null clears the activity's stored session before the floating bar is hidden.
            activity.onCastSessionStarted(null)
            activity.hideCastFloatingBar()
            CacheHolder.store(EventProperties().apply {
                eventName = "cast_dis_connect_success"
                // lastActionTime was set in onSessionEnding from the stream position, or 0 when
                // there was no media status.
                params["currentPosition"] = activity.lastActionTime
            })
        }
    }

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        activity.onCastSessionStarted(session)

        // Reads activity.castSession instead of the session argument, which relies on
        // onCastSessionStarted having just stored it.
        activity.remoteMediaClient = activity.castSession?.remoteMediaClient
        if (activity.castSession?.isConnected == true) {
            val strTitle = activity.getString(R.string.connect_tv_success, session.castDevice?.friendlyName)
            CacheHolder.store(EventProperties().apply {
                eventName = "cast_connect_success"
            })
            // The snackbar carries a CastReconnectAction, which only does something while the
            // session is still connected.
            activity.showSnackbar(
                strTitle,
                0,
                CastReconnectAction(activity)
            )
            AnalyticsManager.trackEvent(
                EventProperties().apply {
                    eventName = "cast_connect_success"
                    params["model_name"] = session.castDevice?.modelName
                }
            )
        }
    }

    /**
     * Start failures are only reported to analytics. No activity state is changed.
     */
    override fun onSessionStartFailed(session: CastSession, error: Int) {
        super.onSessionStartFailed(session, error)
        AnalyticsManager.trackEvent(
            EventProperties().apply {
                eventName = "cast_connect_failed"
                params["model_name"] = session.castDevice?.modelName
            }
        )
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        activity.onCastSessionStarted(session)

        activity.remoteMediaClient = activity.castSession?.remoteMediaClient
        if (activity.castSession?.isConnected == true) {
            // A null mediaInfo means nothing is loaded on the receiver. Combined with
            // isCastWithoutMedia, this schedules a floating-bar refresh on the main thread after
            // 2000 ms.
            val isLoadingPlayCastVideo = activity.remoteMediaClient?.mediaInfo == null
            if (isLoadingPlayCastVideo && activity.isCastWithoutMedia) {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    sessionResumeCoroutine(2000, activity)
                }
            }
        }
        // The margin is adjusted on every resume, whether or not the session turned out to be
        // connected.
        activity.adjustFloatingButtonMargin(true)
    }

    override fun onSessionSuspended(session: CastSession, error: Int) {
        super.onSessionSuspended(session, error)
    }

    override fun onSessionStarting(session: CastSession) {
        super.onSessionStarting(session)
    }

    override fun onSessionEnding(session: CastSession) {
        super.onSessionEnding(session)
        // The position is captured before the session goes away. It is 0 when there is no client
        // or no media status.
        activity.lastActionTime = activity.remoteMediaClient?.mediaStatus?.streamPosition ?: 0L
        val strTitle = String.format(
            activity.getString(R.string.disconnect_tv_success),
            activity.getCastDeviceName()
        )
        activity.showSnackbar(strTitle)
        // Passing false undoes the margin change made while connected.
        activity.adjustFloatingButtonMargin(false)
    }
}
