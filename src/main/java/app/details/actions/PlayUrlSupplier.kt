/*
 * Supplies the play URL: the h264 URL, passed through ifEmpty with LinkPlayStreamUrlSupplier built
 * from the same link.
 */
package app.details.actions

import app.util2.ifEmpty
import kotlin.Function0
import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay

class PlayUrlSupplier(val play: NewFormatLinkPlay) : Lambda<String?>(0), Function0<String?> {
    override fun invoke(): String? {
        return (play.h264?.url).ifEmpty(LinkPlayStreamUrlSupplier(play))
    }
}
