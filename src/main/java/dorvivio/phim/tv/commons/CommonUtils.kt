package dorvivio.phim.tv.commons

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
}
