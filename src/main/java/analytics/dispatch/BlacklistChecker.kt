package analytics.dispatch

import android.content.Context
import app.log.SingletonHolder
import io.vallavik.sdk.Vallavik
import io.vallavik.sdk.adnetwork.models.container.Capping

/**
 * Reads the ad network container's capping, whose blacklist flag refuses ads to this client.
 */
class BlacklistChecker(private val context: Context) {
    val capping: Capping?
        get() = Vallavik.getInstance(context).adNetworkContainer?.capping

    companion object : SingletonHolder<BlacklistChecker, Context>(::BlacklistChecker)
}
