/*
 * Lists payment packages in a RecyclerView, with one card for each entry in packageItems. Binding
 * a card highlights it if it sits at selectedPosition. It then looks up the matching
 * PaymentPackage by id and builds a nested vertical list of that package's supported and
 * unsupported benefits. It also marks packages the user already bought and loads the package
 * banner. onBenefitClick is passed unchanged to each nested PaymentBenefitAdapter.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sport.ImageLoader
import app.transport.dpToPixels as dpToPx
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.PackageListItem
import dorvivio.phim.tv.shared.models.configs.PaymentPackage
import app.ui.hide
import app.ui.show

class PaymentPackageAdapter(val onBenefitClick: (x: Int, y: Int, isMultiLine: Boolean, tooltip: String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var packageItems = ArrayList<PackageListItem>()
    var paymentPackages: List<PaymentPackage>? = emptyList()
    /**
     * The index of the highlighted card; -1 highlights nothing, because no position equals it.
     */
    var selectedPosition = -1

    override fun getItemCount(): Int {
        return packageItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PaymentPackageViewHolder
        // A position past the end of packageItems leaves the holder unbound instead of throwing.
        val itemAt = packageItems.getOrNull(position) ?: return

        if (position == selectedPosition) {
            viewHolder.itemView.findViewById<RelativeLayout>(R.id.rv_main_board)?.background =
                viewHolder.itemView.resources.getDrawable(R.drawable.bg_item_payment_focus)
            viewHolder.itemView.findViewById<CardView>(R.id.cardView)?.cardElevation = 4f.dpToPx(viewHolder.itemView.context)
        } else {
            viewHolder.itemView.findViewById<RelativeLayout>(R.id.rv_main_board)?.background =
                viewHolder.itemView.resources.getDrawable(R.drawable.bg_item_payment_no_focus)
            viewHolder.itemView.findViewById<CardView>(R.id.cardView)?.cardElevation = 0.0f
        }
        // Ids are compared as strings via toString. If several packages match, the last one wins.
        // If none matches, or it has no benefits, the nested list gets a null adapter.
        val paymentPackage = this.paymentPackages?.lastOrNull { it.id == itemAt.id.toString() }
        // Only benefits marked "SUPPORT" or "UN_SUPPORT" are listed; every other des is dropped.
        val adapter = paymentPackage?.benefits?.filter { it.des == "SUPPORT" || it.des == "UN_SUPPORT" }?.let { PaymentBenefitAdapter(it, onBenefitClick) }
        // The layout manager and adapter are replaced on every bind, so a recycled card never
        // keeps the previous package's benefits.
        viewHolder.itemView.findViewById<RecyclerView>(R.id.rv_item_package_detail)?.layoutManager =
            LinearLayoutManager(viewHolder.itemView.context, LinearLayoutManager.VERTICAL, false)
        viewHolder.itemView.findViewById<RecyclerView>(R.id.rv_item_package_detail)?.adapter =
            adapter

        // isSelected is set by the same test as the highlight above.
        viewHolder.itemView.isSelected = position == selectedPosition

        if (itemAt.userIsBuy) {
            viewHolder.itemView.findViewById<LinearLayout>(R.id.layoutIsUsing)?.let { it.show() }
        } else {
            viewHolder.itemView.findViewById<LinearLayout>(R.id.layoutIsUsing)?.let { it.hide() }
        }

        viewHolder.itemView.findViewById<ImageView>(R.id.im_banner)?.let {
            ImageLoader.loadRoundedThumbnail(
                it,
                itemAt.banner,
                null,
                R.drawable.bg_popup_corner_8dp,
                2
            )
        }
        // The banner's content description is the package name, which accessibility services read
        // out.
        viewHolder.itemView.findViewById<ImageView>(R.id.im_banner)?.contentDescription =
            itemAt.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PaymentPackageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_payment_package, parent, false))
    }

    inner class PaymentPackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
