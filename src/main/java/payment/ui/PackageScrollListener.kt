package payment.ui

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import recycler.getSnapPosition
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

/**
 * Updates the selected package, the choose button text and packageAdapter whenever the package list
 * settles on a snapped item.
 */
class PackageScrollListener(private val fragment: NewPaymentFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Only acts once scrolling stops, so selection follows the snapped item, not every item
        // passed while scrolling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val pos = fragment.diffHelper.getSnapPosition(fragment.requireView().findViewById(R.id.rv_package))
            val selectedPackage = fragment.mPaymentViewModel.packageListLiveData.value?.get(pos)
            fragment.view?.findViewById<AppCompatButton>(R.id.btnChooseThisPackage)?.text = "${fragment.getString(R.string.chon_goi)} ${selectedPackage?.name?.uppercase()}"
            fragment.mPaymentViewModel.selectedPackage = selectedPackage
            // packageAdapter is optional; when present it is given the new position and redrawn.
            fragment.packageAdapter?.let {
                it.selectedPosition = pos
                it.notifyDataSetChanged()
            }
        }
    }
}
