package dorvivio.phim.tv.shared.models.live.channel

/**
 * What the live TV player is showing, for analytics: the channel (or EPG programme) and when it
 * started. [update] starts tracking a channel; the setters switch it to a programme.
 * Content types are the app's: 5 channel, 7 epg, ...
 */
class LiveTvPlayerTrackingInfo {
    var channelId: String? = null
        private set

    var contentId: String? = null
        private set

    var contentTitle: String? = null
        private set

    var contentType: Int = 5
        private set

    var trackingLabel: String? = null
        private set

    /** Permission code of the channel (206 = may play). */
    var permission: Int? = null
        private set

    /** When tracking of the current content began, in ms; 0 before any. */
    var startTime: Long = 0L
        private set

    var isAdActive: Boolean = false

    var fallbackStream: Boolean = false

    private var catchup: Boolean = false

    val pageType: Int?
        get() = permission

    val source: Int?
        get() = permission

    val assetId: String?
        get() = contentId

    val assetName: String?
        get() = contentTitle

    val title: String?
        get() = contentTitle

    val assetType: Int
        get() = contentType

    val mediaType: Int
        get() = contentType

    fun update(id: String?, title: String?, trackingLabel: String?, permission: Int?) {
        channelId = id
        contentId = id
        contentTitle = title
        contentType = 5
        this.trackingLabel = trackingLabel
        this.permission = permission
        catchup = false
        isAdActive = false
        startTime = System.currentTimeMillis()
    }

    fun setCatchup(value: Boolean) {
        catchup = value
    }

    fun setPlayType(type: Int) {
        contentType = type
    }

    fun setEpgId(id: String) {
        contentId = id
    }

    fun setEpgTitle(title: String) {
        contentTitle = title
    }

    fun isLive(): Boolean = !catchup

    fun hasStarted(): Boolean = startTime > 0L

    fun isExitBeforeStarted(): Boolean = hasStarted()
}
