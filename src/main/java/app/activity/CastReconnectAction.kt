package app.activity

import dorvivio.phim.tv.v2.DorviVioActivity

@Suppress("FunctionName")
internal class CastReconnectAction(private val activity: DorviVioActivity) : () -> Unit {

    override fun invoke() {
        activity.castSession?.let {
            // Acts only when the current session is connected; a null session does nothing.
            if(it.isConnected) {
                activity.trackCastFloatingBar()
                activity.adjustFloatingButtonMargin(true)
            }
        }
    }
}
