package dorvivio.phim.tv.commons

import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import dorvivio.phim.tv.shared.const_.EpgStatus

object CommonUtils {

    /**
     * Where now stands against an EPG entry; timeStart and timeEnd are in seconds. An entry with no
     * times is UNKNOWN.
     */
    @JvmStatic
    fun getEpgStatus(timeStart: Long, timeEnd: Long): EpgStatus {
        if (timeStart == 0L && timeEnd == 0L) return EpgStatus.UNKNOWN
        val now = System.currentTimeMillis()
        return when {
            now < timeStart * 1000 -> EpgStatus.IN_FUTURE
            now < timeEnd * 1000 -> EpgStatus.IN_CURRENT
            else -> EpgStatus.IN_PAST
        }
    }

    @JvmStatic
    fun isEmail(text: String?): Boolean =
        !text.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()

    @JvmStatic
    fun hideKeyboard(context: Context, view: View?) {
        if (view == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
