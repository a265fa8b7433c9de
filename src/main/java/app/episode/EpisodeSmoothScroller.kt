package app.episode

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
* Custom version of LinearSmoothScroller which will use a passed int
* for the snapping preference, instead of what the layout manager says it supports.
*/
internal class EpisodeSmoothScroller
/**
 * @param targetPosition The snap preference used for both directions.
 * @param context Current context.
 */
    (private val targetPosition: Int, context: Context) :
    LinearSmoothScroller(context) {

    // Both axes return the constructor value, replacing the default that LinearSmoothScroller
    // picks from scroll direction.
    override fun getVerticalSnapPreference(): Int {
        return targetPosition
    }

    override fun getHorizontalSnapPreference(): Int {
        return targetPosition
    }
}
