/*
 * Renders payment transactions as cards, each a fixed set of label/value text rows whose
 * visibility depends on transaction type and status. The adapter owns a mutable items list that
 * callers fill. onBindViewHolder passes each item and its position to PaymentViewHolder.bindItem,
 * which fills every row and wires the card's click to the ItemClickListener given at construction.
 * Views are recycled, so each conditional row is explicitly shown or hidden on every bind and no
 * earlier item's state carries over.
 */
package payment.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import app.ui.show
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.TransactionHistoryItem

class HistoryPaymentAdapter(private val listener: ItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Changing this list does not notify the adapter; callers must call a notify method after
     * mutating it.
     */
    val items: ArrayList<TransactionHistoryItem> = arrayListOf()
    override fun getItemCount(): Int = items.size
    /**
     * The cast holds because onCreateViewHolder ignores viewType and always builds a
     * PaymentViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PaymentViewHolder).bindItem(listener, items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PaymentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_payment, parent, false))

    class PaymentViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        // The click lambda captures this item and position, so a rebind replaces them with the new
        // pair.
        fun bindItem(listener: ItemClickListener, productItem: TransactionHistoryItem, position: Int) {
            view.setOnClickListener { listener.onItemClick(productItem, position) }
            view.findViewById<AppCompatTextView>(R.id.title)?.text = productItem.productNameMsg
            // The duration row appears only when txnType is 0 and statusCode is 1; txnType 0 with
            // statusCode 2 hides it. When shown, recurring == 1 shows the auto-payment label
            // instead of durationMsg.
            if (productItem.txnType == 0 && productItem.statusCode == 1) {
                view.findViewById<AppCompatTextView>(R.id.tvl1)?.show()
                view.findViewById<AppCompatTextView>(R.id.tvr1)?.show()
                view.findViewById<AppCompatTextView>(R.id.tvl1)?.text = view.context.getString(R.string.payment_duration)
                if (productItem.recurring == 1) {
                    view.findViewById<AppCompatTextView>(R.id.tvr1)?.text = view.context.getString(R.string.auto_payment)
                } else {
                    view.findViewById<AppCompatTextView>(R.id.tvr1)?.text = productItem.durationMsg
                }
            } else {
                view.findViewById<AppCompatTextView>(R.id.tvl1)?.hide()
                view.findViewById<AppCompatTextView>(R.id.tvr1)?.hide()
            }
            view.findViewById<AppCompatTextView>(R.id.tvl2)?.text = view.context.getString(R.string.value)
            view.findViewById<AppCompatTextView>(R.id.tvr2)?.text = productItem.priceMsg
            // Coupon and total rows depend only on txnType being 0, whatever the status.
            if (productItem.txnType == 0) {
                view.findViewById<AppCompatTextView>(R.id.tvl3)?.show()
                view.findViewById<AppCompatTextView>(R.id.tvr3)?.show()
                view.findViewById<AppCompatTextView>(R.id.tvl4)?.show()
                view.findViewById<AppCompatTextView>(R.id.tvr4)?.show()
                view.findViewById<AppCompatTextView>(R.id.tvl3)?.text = view.context.getString(R.string.coupon)
                view.findViewById<AppCompatTextView>(R.id.tvr3)?.text = productItem.discountMsg
                view.findViewById<AppCompatTextView>(R.id.tvl4)?.text = view.context.getString(R.string.total_check)
                view.findViewById<AppCompatTextView>(R.id.tvr4)?.text = productItem.amountMsg
            } else {
                view.findViewById<AppCompatTextView>(R.id.tvl3)?.hide()
                view.findViewById<AppCompatTextView>(R.id.tvr3)?.hide()
                view.findViewById<AppCompatTextView>(R.id.tvl4)?.hide()
                view.findViewById<AppCompatTextView>(R.id.tvr4)?.hide()
            }
            // Any exception while resolving or showing the time falls back to hiding the time row.
            try {
                val txnDate = productItem.txnDate
                var timeStamp: Date? = null
                if (!txnDate.isNullOrEmpty()) {
                    try {
                        // The 'Z' is matched as a literal character, not as a zone, so setting GMT
                        // is what makes the fields read as UTC; a non-matching string throws and
                        // is swallowed below.
                        timeStamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).run {
                            timeZone = TimeZone.getTimeZone("GMT")
                            parse(txnDate)
                        }
                    } catch (e: Exception) {
                        // An unparseable date leaves the payment time unset
                    }
                }
                // With no parsed timestamp, the payment time row is hidden.
                if (timeStamp != null) {
                    view.findViewById<AppCompatTextView>(R.id.tvl6)?.show()
                    view.findViewById<AppCompatTextView>(R.id.tvr6)?.show()
                    view.findViewById<AppCompatTextView>(R.id.tvl6)?.text =
                        view.context.getString(R.string.payment_time)
                    // This formatter uses the device's default time zone, so a time parsed as
                    // 05:00 GMT shows as 12:00 on a device at UTC+7.
                    view.findViewById<AppCompatTextView>(R.id.tvr6)?.text =
                        SimpleDateFormat("HH:mm:ss dd/MM/yyyy").format(timeStamp)
                } else {
                    view.findViewById<AppCompatTextView>(R.id.tvl6)?.hide()
                    view.findViewById<AppCompatTextView>(R.id.tvr6)?.hide()
                }
            } catch (e: Exception) {
                view.findViewById<AppCompatTextView>(R.id.tvl6)?.hide()
                view.findViewById<AppCompatTextView>(R.id.tvr6)?.hide()
            }
            view.findViewById<AppCompatTextView>(R.id.tvl7)?.text = view.context.getString(R.string.status)
            view.findViewById<AppCompatTextView>(R.id.tvr7)?.text = productItem.statusMsg
            // statusCode 0 uses the disabled colour, 1 the accent colour, and any other value red;
            // setting it on every bind keeps recycled views from showing an old colour.
            when (productItem.statusCode) {
                0 -> view.findViewById<AppCompatTextView>(R.id.tvr7)?.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.text_color_disiable
                    )
                )
                1 -> view.findViewById<AppCompatTextView>(R.id.tvr7)?.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorAccent
                    )
                )
                else -> view.findViewById<AppCompatTextView>(R.id.tvr7)?.setTextColor(
                    ContextCompat.getColor(view.context, R.color.red)
                )
            }
            view.findViewById<AppCompatTextView>(R.id.tvl8)?.text = view.context.getString(R.string.payment_code)
            view.findViewById<AppCompatTextView>(R.id.tvr8)?.text = productItem.txnId
            view.findViewById<AppCompatTextView>(R.id.tvl9)?.text = view.context.getString(R.string.payment_type)
            view.findViewById<AppCompatTextView>(R.id.tvr9)?.text = productItem.paymentServiceMsg
        }

        companion object {
            const val viewType = 0
        }
    }

    /**
     * A fun interface, so callers can pass a lambda; it receives the item and the position
     * captured at bind time.
     */
    fun interface ItemClickListener {
        fun onItemClick(item: TransactionHistoryItem, position: Int)
    }
}
