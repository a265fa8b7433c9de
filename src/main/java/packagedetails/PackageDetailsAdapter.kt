/*
 * Binds billing package items into RecyclerView rows, one row per entry in items. Each row shows a
 * name, an optional stamp, a price, an optional original price, a description, a discount and a
 * radio button. Prices come from the item's SKU when one is present and from the item's own price
 * otherwise. The row at selectedPosition is checked, and binding that row reports its item and
 * displayed price through onPackageSelected. Every row also gets a DetailsClickListener built from
 * the adapter, position, item and price. The owner sets items, selectedPosition and
 * onPackageSelected and triggers a refresh itself.
 */
package packagedetails

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.remoteconfig.RemoteConfigHolder
import app.ribbon.DetailsClickListener
import app.ui.hide
import app.ui.show
import app.util2.formatCurrency
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.Items

class PackageDetailsAdapter : RecyclerView.Adapter<PackageDetailsAdapter.PackageViewHolder>() {

    /**
     * The owner replaces this list as a whole. Assigning it does not refresh the rows, so a notify
     * call has to follow.
     */
    var items: List<Items> = emptyList()
    /**
     * Index of the checked row. It starts at 0, so the first row is checked until the owner sets
     * another index. An index outside the list checks no row.
     */
    var selectedPosition: Int = 0
    /**
     * Called from onBindViewHolder, not from a click. It fires each time the checked row is bound,
     * passing the item and its formatted highlight price, so it can fire again whenever that row
     * is rebound.
     */
    var onPackageSelected: ((Items, String) -> Unit)? = null
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        val item = items[position]
        // The bound item is stored as the row's tag.
        holder.itemView.tag = item
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_package_item_name)?.run {
            text = item.name
        }
        // An empty subName hides the stamp, while a non-empty one is written in and shown. Both
        // branches set visibility, so a reused row never keeps a stale stamp state.
        if (item.subName.isEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvStamp)?.run {
                hide()
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvStamp)?.run {
                text = item.subName
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvStamp)?.run {
                show()
            }
        }

        val skuDetail = item.sku
        // Without a SKU the item's price is formatted. Otherwise a positive priceAmountMicros is divided by
        // 1000000 as a Long before formatting, e.g. 99000000000 gives 99000; if not positive, the
        // SKU's price string is used.
        val priceHighLight =
            if (skuDetail == null) item.price.toLong().formatCurrency() else skuDetail.run {
                if (priceAmountMicros > 0L) {
                    (priceAmountMicros / 1000000).formatCurrency()
                } else {
                    price
                }
            }

        // This value exists only with a SKU. A null SKU or an empty introductory price takes the
        // first branch.
        val priceOriginal = skuDetail?.introductoryPrice

        if (priceOriginal.isNullOrEmpty()) {
            // Handle the case when the introductory price is null or empty
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price)?.run {
                text = priceHighLight
            }
            holder.itemView.findViewById<RelativeLayout>(R.id.layout_origin_price)?.hide()
            // The item description is treated as HTML. From API 24 (N) compact mode is used, and
            // older versions use the one-argument fromHtml.
            if (item.description.isEmpty()) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_item_payment_description)?.run {
                    hide()
                }
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_item_payment_description)?.run {
                    show()
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_payment_description)?.run {
                    val description = item.description
                    val text: Spanned =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
                        } else Html.fromHtml(description)
                    setText(text)
                }
            }
        } else {
            // Handle the case when the introductory price is set
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price)?.run {
                // With an introductory price, that price fills the main price slot. The normal
                // highlight price moves into tv_origin_price, whose layout is shown.
                text = priceOriginal
            }
            holder.itemView.findViewById<TextView>(R.id.tv_origin_price)?.run {
                text = priceHighLight
            }
            holder.itemView.findViewById<RelativeLayout>(R.id.layout_origin_price)?.show()
            // The item's own description is hidden first. Only the config's
            // introductory_price_desc, if it is non-empty, is shown in its place as HTML.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_item_payment_description)?.hide()
            // With no config loaded, the description view stays hidden.
            RemoteConfigHolder.getInstance()?.config?.let { config ->
                val introductoryPriceDesc = config.getString("introductory_price_desc")
                if (introductoryPriceDesc.isEmpty()) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_item_payment_description)?.run {
                        hide()
                    }
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_item_payment_description)?.run {
                        show()
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_item_payment_description)?.run {
                        val description = introductoryPriceDesc
                        val text: Spanned =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
                            } else Html.fromHtml(description)
                        setText(text)
                    }
                }
            }
        }

        if (item.percentDiscount.isEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_discount)?.run {
                hide()
            }
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_discount)?.run {
                show()
            }
            holder.itemView.findViewById<TextView>(R.id.tv_discount)?.run {
                // The discount gets a leading minus sign, so "20%" is shown as "-20%".
                text = "-" + item.percentDiscount
            }
        }
        // The radio state is set on every bind, so a reused row is unchecked unless it sits at
        // selectedPosition.
        val isChecked = selectedPosition == position
        holder.itemView.findViewById<RadioButton>(R.id.cb_auto_sub_auto)?.isChecked = isChecked
        if (isChecked) {
            onPackageSelected?.invoke(item, priceHighLight)
        }
        // A new listener is set on each bind and captures this row's position, item and highlight
        // price.
        holder.itemView.setOnClickListener(DetailsClickListener(this, position, item, priceHighLight))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView attaches rows itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_package, parent, false)
        return PackageViewHolder(view)
    }

    /**
     * The holder has no fields. Row views are found through findViewById on itemView at each bind.
     */
    inner class PackageViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
