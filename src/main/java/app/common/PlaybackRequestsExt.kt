/*
 * Each function passes its receiver as the first argument to the same-named builder, so Kotlin
 * code can call them on the object itself.
 */
package app.common

import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.models.live.QnetSession
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import org.json.JSONObject

/*
 * The Kotlin (extension) forms of the JSON builders in PlaybackRequestsKt, handing over to it.
 */

fun DrmConfig.toDrmJson(actualDrmProvider: String?, merchantId: String?): JSONObject =
    PlaybackRequestsKt.toDrmJson(this, actualDrmProvider, merchantId)

fun QnetSession.toSessionJson(): JSONObject = PlaybackRequestsKt.toSessionJson(this)

fun String?.toWarningJson(multiProfileWarning: MultiProfileWarning): JSONObject =
    PlaybackRequestsKt.toWarningJson(this, multiProfileWarning)

/**
 * Unlike the other builders, this one returns a nullable result, so callers must handle null.
 */
fun String?.toTaggedWarningJson(multiProfileWarning: MultiProfileWarning): JSONObject? =
    PlaybackRequestsKt.toTaggedWarningJson(this, multiProfileWarning)
