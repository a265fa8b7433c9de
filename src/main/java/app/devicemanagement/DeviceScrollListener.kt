/*
 * Reacts to scrolling. The first callback while isAllSelected is false sets it to true and makes
 * the app bar draggable, and every callback shows the shadow only when the list is scrolled away
 * from its top.
 */
package app.devicemanagement

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment

class DeviceScrollListener(val fragment: DeviceManagementFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if(!fragment.isAllSelected){
            fragment.isAllSelected = true
            fragment.setAppBarDraggable(true)
        }
        fragment.view?.findViewById<View>(R.id.viewShadow)?.visibility =
            if (recyclerView.computeVerticalScrollOffset() > 0)
                View.VISIBLE else View.GONE
    }
}
