/*
 * Shows genres in a RecyclerView and marks a row selected when selectedConfigs holds a genre with
 * the same id. Taps are reported through onItemSelected. Each bind stores the row's genre as the
 * item view's tag. The click listener is set only once, when the holder is created, so it reads
 * that tag to find the genre currently bound to the row.
 */
package app.calreto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener as setSafeOnClickListener
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_genre_personalize.view.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.configs.GenreConfig

class GenreAdapter(
    private val onItemSelected: (config: GenreConfig) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var configs: ArrayList<GenreConfig> = ArrayList()
    /**
     * Assigning either list does not refresh any rows; a row shows the changes only when it is
     * bound again.
     */
    var selectedConfigs: ArrayList<GenreConfig> = ArrayList()

    override fun getItemCount(): Int {
        return configs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_genre_personalize, parent, false)
        return GenreViewHolder(onItemSelected, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as GenreViewHolder
        val config = configs[position]
        vh.itemView.tag = config
        // Matching is by id, not by identity, so an equal-id copy taken from another list still
        // counts as selected.
        val selected = selectedConfigs.firstOrNull { it.id == config.id } != null
        vh.itemView.isSelected = selected
        val tvGenre: AppCompatTextView? = vh.itemView.tvGenre
        // The text view gets the same selected state as its row so that both can render the
        // selection.
        tvGenre?.isSelected = selected
        vh.itemView.tvGenre?.text = config.name
        // The thumbnail is loaded with Glide from config.image on every bind.
        Glide.with(vh.itemView.context).load(config.image).into(vh.itemView.ivThumb)
    }

    inner class GenreViewHolder(private val onItemSelected: (config: GenreConfig) -> Unit, view: View): RecyclerView.ViewHolder(view) {

        init {
            view.setSafeOnClickListener {
                // A view whose tag is not a GenreConfig, such as one not yet bound, ignores the
                // click.
                if (view.tag is GenreConfig) {
                    onItemSelected.invoke(view.tag as GenreConfig)
                }
            }
        }
    }
}
