/*
 * Binds a list of SettingVO rows into item_account views for a RecyclerView, and forwards row
 * clicks to a SettingClickListener together with the row's position. Each bind sets the title, the
 * secondary text, the icons and the visibility of vt. It then applies per-type rules for "email",
 * "phone" and "day" rows, which choose the secondary text colour, a trailing verified or
 * not-verified drawable, and whether the row is enabled. The hideArrow flag, fixed at
 * construction, hides ivreight and selects silver instead of white wherever setHighlighted runs.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import app.ui.show
import java.util.ArrayList
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.SettingVO

/**
 * items is a public var. Replacing or mutating it needs the usual RecyclerView notify call before
 * the rows refresh.
 */
class SettingAdapter(var items: ArrayList<SettingVO>, private val hideArrow: Boolean) :
    RecyclerView.Adapter<SettingAdapter.SettingViewHolder>() {

    /**
     * Must be set before rows bind: onBindViewHolder skips binding entirely while it is null, so a
     * recycled holder keeps whatever the previous row put in it.
     */
    var listener: SettingClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        listener?.let {
            val item = items[position]
            holder.bind(item, it, hideArrow, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        return SettingViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_account,
                parent,
                false
            )
        )
    }

    class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holders are recycled, so each branch below has to set every property it relies on, such
         * as text colour, trailing drawable and enabled state. Any property a branch leaves alone
         * keeps the value from the row last bound to this holder.
         */
        fun bind(
            model: SettingVO,
            listener: SettingClickListener,
            hideArrow: Boolean,
            position: Int
        ) {
            // position is captured at bind time, so the listener reports the index the row had
            // when it was last bound, not any later index.
            itemView.setOnClickListener {
                listener.onItemClick(model, position)
            }

            // INVISIBLE, rather than GONE, keeps vt's space in the layout, so rows keep the same
            // height whether it shows or not.
            if (model.showLine)
                itemView.findViewById<View>(R.id.vt)?.visibility = View.VISIBLE
            else
                itemView.findViewById<View>(R.id.vt)?.visibility = View.INVISIBLE

            itemView.findViewById<TextView>(R.id.tv)
                ?.text = model.title

            // For menu_pass, the secondary text comes from the text_with_bullet resource instead
            // of title1. The visibility check below still looks at title1, though, so a menu_pass
            // row with an empty title1 hides tv1.
            if (model.id == "menu_pass") {
                itemView.findViewById<TextView>(R.id.tv1)?.setText(R.string.text_with_bullet)
            } else {
                itemView.findViewById<TextView>(R.id.tv1)?.text = model.title1
            }




            // ivreight shows only when the item asks for it and the adapter-wide hideArrow flag is
            // off.
            if (model.showImageRight && !hideArrow) {
                itemView.findViewById<AppCompatImageView>(R.id.ivreight)?.let {
                    it.show()
                }
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivreight)?.let {
                    it.hide()
                }
            }


            itemView.findViewById<AppCompatImageView>(R.id.ivleft)
                ?.setImageResource(model.icon)

            if (model.title1.isEmpty()) {
                itemView.findViewById<TextView>(R.id.tv1)?.let { it.hide() }
            } else {
                itemView.findViewById<TextView>(R.id.tv1)?.let { it.show() }
            }

            // The type branches run after the generic setup and can override the text and colour
            // set earlier. For example, the empty-title1 email case ends with main_color even
            // after setHighlighted has run.
            when (model.type) {
                "email" -> {
                    // A title1 equal to the literal "Cập nhật" takes the main_color path with no
                    // trailing drawable. The comparison is exact, so any other spelling or spacing
                    // falls to the else branch.
                    if (model.title1 == "Cập nhật") {
                        itemView.findViewById<TextView>(R.id.tv1)?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.main_color
                            )
                        )

                        itemView.findViewById<TextView>(R.id.tv1)
                            ?.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                null,
                                null
                            )
                        itemView.isEnabled = true
                    } else {
                        itemView.findViewById<TextView>(R.id.tv1)?.text =
                            model.title1
                        setHighlighted(hideArrow)

                        // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and
                        // bottom, so the icon sits after the text. Disabling itemView stops the
                        // click listener set above from firing for verified rows.
                        if (model.email_verified) {
                            itemView.findViewById<TextView>(R.id.tv1)
                                ?.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.ic_icon_verified
                                    ),
                                    null
                                )
                            itemView.isEnabled = false

                        } else {
                            // Unverified email rows stay clickable. The not-verified icon appears
                            // only when title1 has text and hideArrow is off; otherwise the
                            // drawable is cleared.
                            itemView.isEnabled = true
                            if (model.title1.isNotEmpty()) {
                                if (!hideArrow) {
                                    itemView.findViewById<TextView>(R.id.tv1)
                                        ?.setCompoundDrawablesWithIntrinsicBounds(
                                            null,
                                            null,
                                            ContextCompat.getDrawable(
                                                itemView.context,
                                                R.drawable.ic_icon_not_verified
                                            ),
                                            null
                                        )
                                } else {
                                    itemView.findViewById<TextView>(R.id.tv1)
                                        ?.setCompoundDrawablesWithIntrinsicBounds(
                                            null,
                                            null,
                                            null,
                                            null
                                        )
                                }
                            } else {
                                itemView.findViewById<TextView>(R.id.tv1)
                                    ?.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        null,
                                        null
                                    )
                                itemView.findViewById<TextView>(R.id.tv1)
                                    ?.setTextColor(
                                        ContextCompat.getColor(
                                            itemView.context,
                                            R.color.main_color
                                        )
                                    )
                            }
                        }
                    }
                }

                "phone" -> {
                    // A verified phone row shows the verified icon after the text and is disabled,
                    // as in the email case.
                    if (model.phone_verified) {
                        itemView.findViewById<TextView>(R.id.tv1)
                            ?.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(
                                    itemView.context,
                                    R.drawable.ic_icon_verified
                                ),
                                null
                            )
                        itemView.isEnabled = false
                    } else {
                        itemView.isEnabled = true
                        // Unlike the email case, the not-verified icon here ignores hideArrow: any
                        // non-empty title1 other than "Cập nhật" gets it.
                        if (model.title1.isNotEmpty() && model.title1 != "Cập nhật") {
                            itemView.findViewById<TextView>(R.id.tv1)
                                ?.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.ic_icon_not_verified
                                    ),
                                    null
                                )
                        } else {
                            itemView.findViewById<TextView>(R.id.tv1)
                                ?.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    null,
                                    null
                                )
                            itemView.findViewById<TextView>(R.id.tv1)?.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.main_color
                                )
                            )
                        }
                    }
                }

                "day" -> {
                    // Day rows are always enabled. Only the colour and, outside the "Cập nhật"
                    // case, the text are set here.
                    itemView.isEnabled = true
                    if (model.title1 == "Cập nhật") {
                        itemView.findViewById<TextView>(R.id.tv1)?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.main_color
                            )
                        )
                    } else {
                        itemView.findViewById<TextView>(R.id.tv1)?.text = model.title1
                        setHighlighted(hideArrow)
                    }
                }

                else -> {
                    // Every other type is enabled, coloured through setHighlighted, and has its
                    // trailing drawable cleared.
                    itemView.isEnabled = true
                    setHighlighted(hideArrow)
                    itemView.findViewById<TextView>(R.id.tv1)
                        ?.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )
                }
            }
        }

        /**
         * The argument is the adapter's hideArrow flag: true gives silver and false gives white,
         * applied to tv1 only.
         */
        private fun setHighlighted(isHelight: Boolean) {
            if (isHelight) {
                itemView.findViewById<TextView>(R.id.tv1)?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.silver
                    )
                )
            } else {
                itemView.findViewById<TextView>(R.id.tv1)?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.white
                    )
                )
            }
        }
    }

    /**
     * Receives the tapped SettingVO and the position captured at bind time.
     */
    interface SettingClickListener {
        fun onItemClick(item: SettingVO, pos: Int)
    }
}
