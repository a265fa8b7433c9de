/*
 * A result callback that writes one debug log line and ignores the result.
 */
package app.activity

import android.util.Log
import dorvivio.phim.tv.shared.models.Result

object LogoutLogger : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        Log.d("logout", "logout")
    }
}
