/*
 * A no-argument function object that asks the given DorviVioActivity to show its cast dialog each
 * time it is invoked.
 */
package dorvivio.phim.tv.ui.details

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.v2.DorviVioActivity

class ActivityRefreshAction(private val liveStreamDetailFromActivity: DorviVioActivity) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        liveStreamDetailFromActivity.showCastDialog()
    }
}
