/*
 * Keeps a process-wide set of one-shot milestone flags for playback progress percentages and
 * watch-time thresholds, together with a params map. reset installs new params and clears every
 * flag, giving a fresh set of milestones. setFlag and isFlagSet map string keys such as "50%" or
 * "600s" onto the matching field.
 */
package app.analytics

object FlagStore {
    var progress25: Boolean = false
    var progress50: Boolean = false
    var progress90: Boolean = false
    var watch30s: Boolean = false
    var watch300s: Boolean = false
    var watch600s: Boolean = false
    var watch1200s: Boolean = false
    var watch1800s: Boolean = false
    var watch3600s: Boolean = false
    var watch7200s: Boolean = false
    /**
     * reset stores the caller's map itself here, not a copy.
     */
    var params: Map<String, Any> = hashMapOf()

    fun reset(p: Map<String, Any>) {
        params = p
        progress25 = false
        progress50 = false
        progress90 = false

        watch30s = false
        watch300s = false
        watch600s = false
        watch1200s = false
        watch1800s = false
        watch3600s = false
        watch7200s = false
    }

    /**
     * Unknown keys match no branch and change nothing, so a key such as "25" without the percent
     * sign is silently ignored.
     */
    fun setFlag(flag: String, value: Boolean) {
        when (flag) {
            "25%" -> progress25 = value
            "50%" -> progress50 = value
            "90%" -> progress90 = value
            "30s" -> watch30s = value
            "300s" -> watch300s = value
            "600s" -> watch600s = value
            "1200s" -> watch1200s = value
            "1800s" -> watch1800s = value
            "3600s" -> watch3600s = value
            "7200s" -> watch7200s = value
        }
    }

    /**
     * Unknown keys report false, the same as an unset flag, so a caller can't tell a mistyped key
     * from a milestone not yet reached.
     */
    fun isFlagSet(flag: String): Boolean {
        return when (flag) {
            "25%" -> progress25
            "50%" -> progress50
            "90%" -> progress90
            "30s" -> watch30s
            "300s" -> watch300s
            "600s" -> watch600s
            "1200s" -> watch1200s
            "1800s" -> watch1800s
            "3600s" -> watch3600s
            "7200s" -> watch7200s
            else -> false
        }
    }
}
