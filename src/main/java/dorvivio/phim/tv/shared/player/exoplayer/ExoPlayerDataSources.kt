/*
 * Builds the player's HTTP user agent with ExoPlayer's Util.getUserAgent, passing the package name
 * as the application name.
 */
package dorvivio.phim.tv.shared.player.exoplayer

import android.content.Context
import com.google.android.exoplayer2.util.Util

object ExoPlayerDataSources {
    /** "<app name>/<version> (Linux;Android <release>) ExoPlayerLib/<version>" */
    @JvmStatic
    fun getUserAgent(context: Context): String = Util.getUserAgent(context, context.packageName)
}
