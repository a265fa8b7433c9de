/*
 * Holds process-wide state for one tracking session: its start time in seconds, a params map, and
 * one boolean flag for each listed percentage and seconds mark. The flags are read and written
 * through string keys such as "25%" or "600s". resetSession starts a new session and clears every
 * flag.
 */
package app.tracking2

object TrackingSession {
    var sessionStartTime: Long = 0
        private set
    var percent0 = false
    var percent10 = false
    var percent25 = false
    var percent50 = false
    var percent90 = false
    var percent100 = false

    var seconds6 = false
    var seconds30 = false
    var seconds300 = false
    var seconds600 = false
    var seconds1200 = false
    var seconds1800 = false
    var seconds3600 = false
    var seconds7200 = false
    var params: MutableMap<String, Any?> = HashMap()

    /**
     * An unknown key reads as false, the same as an unset flag.
     */
    fun getFlag(flagKey: String): Boolean {
        return when(flagKey) {
            "0%" -> percent0
            "10%" -> percent10
            "25%" -> percent25
            "50%" -> percent50
            "90%" -> percent90
            "100%" -> percent100
            "6s" -> seconds6
            "30s" -> seconds30
            "300s" -> seconds300
            "600s" -> seconds600
            "1200s" -> seconds1200
            "1800s" -> seconds1800
            "3600s" -> seconds3600
            "7200s" -> seconds7200
            else -> false
        }
    }

    fun resetSession(newParams: MutableMap<String, Any?>) {
        // The start time in whole seconds becomes the session id, so 1234567 ms gives 1234. The
        // passed map becomes params itself, so session_id also lands in the caller's map.
        sessionStartTime = System.currentTimeMillis() / 1000
        params = newParams
        newParams["session_id"] = sessionStartTime
        percent0 = false
        percent10 = false
        percent25 = false
        percent50 = false
        percent90 = false
        percent100 = false
        seconds6 = false
        seconds30 = false
        seconds300 = false
        seconds600 = false
        seconds1200 = false
        seconds1800 = false
        seconds3600 = false
        seconds7200 = false
    }

    /**
     * A null or unknown key matches no branch and changes nothing.
     */
    fun setFlag(flagKey: String?, value: Boolean) {
        when(flagKey) {
            "0%" -> percent0 = value
            "10%" -> percent10 = value
            "25%" -> percent25 = value
            "50%" -> percent50 = value
            "90%" -> percent90 = value
            "100%" -> percent100 = value
            "6s" -> seconds6 = value
            "30s" -> seconds30 = value
            "300s" -> seconds300 = value
            "600s" -> seconds600 = value
            "1200s" -> seconds1200 = value
            "1800s" -> seconds1800 = value
            "3600s" -> seconds3600 = value
            "7200s" -> seconds7200 = value
        }
    }
}
