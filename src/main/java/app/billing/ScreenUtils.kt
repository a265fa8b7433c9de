/*
 * Turns screen percentages into pixel sizes and keeps one shared click timer for spotting rapid
 * taps.
 */
package app.billing

import android.content.Context
import android.content.res.Resources
import android.os.SystemClock

object ScreenUtils {
    /**
     * Tim kich thuoc theo % cua kich thuoc man hinh hien tai
     * @param context
     * @return kich thuoc
     */
    fun percentOfWidth(context: Context?, percent: Double): Int {
        // A screen 1080 px wide at 12.5 gives 135; a null context or any exception gives 0.
        return try {
            if (context == null) 0 else (context.resources.displayMetrics.widthPixels * percent / 100).toInt()
        } catch (ignored: Exception) {
            0
        }
    }

    /**
     * Uses the shorter side of the system display: 1920x1080 at 10 gives 108; an exception gives
     * 0.
     */
    @JvmStatic
    fun percentOfShortSide(percent: Double): Int {
        try {
            val `val` = if (Resources.getSystem().displayMetrics.heightPixels > Resources.getSystem().displayMetrics.widthPixels) {
                Resources.getSystem().displayMetrics.widthPixels
            } else {
                Resources.getSystem().displayMetrics.heightPixels
            }
            return (`val` * percent / 100).toInt()
        } catch (ignored: Exception) {
        }
        return 0
    }

    /**
     * An toan tranh click lien tuc
     */
    private var lastClickTime: Long = 0
    fun isRapidClick(): Boolean {
        // Both branches reset the timer, so after a tap at t, taps at t+500 and t+1100 are both
        // rapid, because each gap is under 700 ms.
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            lastClickTime = SystemClock.elapsedRealtime()
            return true
        }
        lastClickTime = SystemClock.elapsedRealtime()
        return false
    }
}
