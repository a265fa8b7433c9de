/*
 * Binds a trigger object to a first-pay banner row: the HTML title goes into the message, Glide
 * loads the image, and the secondary button shows the item's label and is made visible. Taps on
 * the whole row and on the secondary button both dispatch the same purchase action carrying the
 * item.
 */
package app.home.banner

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.dispatch2.UiUtils
import app.action.ActionDispatcher
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class FirstPayBannerViewHolder(
    val actionDispatcher: ActionDispatcher,
    view: View,
) : RecyclerView.ViewHolder(view) {

    fun bind(item: TriggerObj) {
        itemView.findViewById<AppCompatTextView?>(R.id.msgFirstPayBanner)?.text =
                UiUtils.fromHtml(item.title)

        Glide.with(itemView)
                .load(item.img)
                .into(itemView.findViewById<AppCompatImageView>(R.id.imgFistPayBanner))


        itemView.findViewById<AppCompatTextView?>(R.id.btnFirstPaySecondary)?.text = item.secondButton
        itemView.findViewById<AppCompatTextView?>(R.id.btnFirstPaySecondary)?.visibility = View.VISIBLE

        // One shared lambda makes row and button taps send an identical purchase action for this
        // bind's item; setting the listeners again replaces those from an earlier bind.
        val action = {
            actionDispatcher.dispatch(
                    ActionWrapper(
                            "ui/first_pay_banner/purchase_package",
                            item
                    )
            )
        }
        itemView.setOnClickListener { action() }
        itemView.findViewById<AppCompatTextView?>(R.id.btnFirstPaySecondary)
                ?.setOnClickListener { action() }

    }


}
