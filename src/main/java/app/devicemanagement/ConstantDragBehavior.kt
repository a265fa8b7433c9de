/*
 * Supplies an AppBarLayout drag callback whose canDrag answer is fixed at construction.
 */
package app.devicemanagement

import com.google.android.material.appbar.AppBarLayout

class ConstantDragBehavior(private val canDrag: Boolean) : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return canDrag
    }
}
