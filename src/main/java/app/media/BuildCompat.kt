/*
 * isSupported is always true, because the leading literal true short-circuits the SDK check.
 */
package app.media

import android.annotation.TargetApi
import android.os.Build

@TargetApi(Build.VERSION_CODES.N)
object BuildCompat {

    val isSupported: Boolean
        get() = true || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
