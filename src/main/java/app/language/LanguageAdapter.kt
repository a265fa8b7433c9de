/*
 * Binds each Language in the public languages list to a row that shows its name, a checkbox for
 * its selected flag and a divider that is hidden on the last row. A tap calls onLanguageSelected
 * with that language and its position, and the callback does nothing until it is replaced. Callers
 * fill languages directly and must notify the adapter themselves.
 */
package app.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.locale.Language
import kotlinx.android.synthetic.main.item_choose_language.view.*
import dorvivio.phim.tv.R

class LanguageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val languages = ArrayList<Language>()

    var onLanguageSelected: ((Language, Int) -> Unit) = { _, _ -> }

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates LanguageViewHolder.
        holder as LanguageViewHolder

        val language = languages[position]
        holder.itemView.tvLanguageName?.text = language.name
        holder.itemView.checkBoxLanguage?.isChecked = language.isSelected
        holder.itemView.setOnClickListener {
            // The position passed is the one captured when this row was last bound.
            onLanguageSelected(language, position)
        }
        // No divider below the last item.
        holder.itemView.vDivider?.visibility = if (position == languages.size - 1) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_choose_language, parent, false)

        return LanguageViewHolder(view)
    }

    inner class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
