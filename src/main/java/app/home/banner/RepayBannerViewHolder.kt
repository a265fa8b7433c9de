/*
 * Binds a payment conversion to a repay banner using only its first subscription, and chooses
 * between two button layouts. When remainingDays is -1, both buttons show: row and primary taps
 * dispatch a purchase action, and the secondary button gets a SwitchClickListener. Any other value
 * hides the primary button and sends row and secondary taps to an extend action. Every bind that
 * gets past the empty check then dispatches a banner-loaded action for the subscription.
 */
package app.home.banner

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.dispatch2.UiUtils
import app.dispatch6.SwitchClickListener
import app.action.ActionDispatcher
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.PaymentConversion
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

//region Class RepayBannerViewHolder
class RepayBannerViewHolder(
    val actionDispatcher: ActionDispatcher,
    view: View,
) : RecyclerView.ViewHolder(view) {


    fun bind(item: PaymentConversion) {
        kotlin.run {
            // Because run is inline, this return exits bind itself; an empty subscription list
            // leaves the views as they were and dispatches nothing, not even banner_loaded.
            if (item.subscriptions.isEmpty()) return
            // DEFAULT_POSITION is 0, so only the first subscription is ever shown.
            val subscription = item.subscriptions[DEFAULT_POSITION]
            // Only -1 counts as no payments; e.g. 0 or 30 remaining days fall to the extend
            // branch.
            val hasNoPayments = subscription.remainingDays == -1

            itemView.findViewById<AppCompatTextView?>(R.id.msgRepayBanner)?.text =
                    UiUtils.fromHtml(subscription.banner.message)

            Glide.with(itemView)
                    .load(subscription.banner.imageUrl)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.imgRepayBanner))

            when {
                hasNoPayments -> {
                    itemView.findViewById<AppCompatButton?>(R.id.btnPrimary)?.text =
                            subscription.banner.action

                    itemView.findViewById<AppCompatButton?>(R.id.btnSecondary)?.text =
                            subscription.banner.dismiss

                    itemView.findViewById<AppCompatButton?>(R.id.btnPrimary)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatButton?>(R.id.btnSecondary)?.visibility = View.VISIBLE

                    // The purchase action carries both the subscription and the whole conversion,
                    // while the extend action below carries only the subscription.
                    val action = {
                        actionDispatcher.dispatch(
                                ActionWrapper(
                                        "ui/repay_banner/purchase_package",
                                        subscription,
                                        item
                                )
                        )
                    }

                    itemView.setOnClickListener { action() }

                    // The secondary button gets the holder and subscription through its own
                    // listener, rather than the purchase lambda.
                    itemView.findViewById<AppCompatButton?>(R.id.btnSecondary)
                            ?.setOnClickListener(SwitchClickListener(
                                    this,
                                    subscription,
                            ))

                    itemView.findViewById<AppCompatButton?>(R.id.btnPrimary)
                            ?.setOnClickListener { action() }
                }
                else -> {

                    // In this branch, the secondary button takes the action label and stands in
                    // for the hidden primary button.
                    itemView.findViewById<AppCompatButton?>(R.id.btnSecondary)?.text =
                            subscription.banner.action

                    itemView.findViewById<AppCompatButton?>(R.id.btnPrimary)?.visibility = View.GONE
                    itemView.findViewById<AppCompatButton?>(R.id.btnSecondary)?.visibility = View.VISIBLE

                    val action = {
                        actionDispatcher.dispatch(
                                ActionWrapper(
                                        "ui/repay_banner/extend_package",
                                        subscription
                                )
                        )
                    }

                    itemView.setOnClickListener { action() }

                    itemView.findViewById<AppCompatButton?>(R.id.btnSecondary)
                            ?.setOnClickListener { action() }
                }
            }

            // Dispatched on every bind after the listeners are set, so rebinding the same item
            // reports it again.
            actionDispatcher.dispatch(ActionWrapper(
                    "ui/repay_banner/banner_loaded",
                    subscription
            ))
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

}
//endregion
