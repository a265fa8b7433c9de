/*
 * Turns a list of episode pages into nested lists: the outer adapter holds one page per row, and
 * each bind builds a six-column grid adapter for that page's episodes. updateItems swaps in all
 * pages and redraws everything.
 */
package app.shortvideo

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.shared.models.episode.ShortVideoEpisode

/**
 * Pages of the episode sheet: one row per loaded page of a season's episodes, each listing its
 * episodes in a grid through [EpisodeAdapter]. A click on an episode goes to [onItemClick].
 */
class EpisodeListAdapter : RecyclerView.Adapter<EpisodeListAdapter.PageViewHolder>() {
    val items = ArrayList<ShortVideoEpisode>()
    /**
     * Read at bind time, so a new handler reaches only pages bound after the change.
     */
    var onItemClick: (Item) -> Unit = EpisodeAdapter.EmptyItemClickHandler

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(pages: List<ShortVideoEpisode>) {
        items.clear()
        items.addAll(pages)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val list = RecyclerView(parent.context)
        list.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With six columns, 14 episodes fill rows of 6, 6 and 2.
        list.layoutManager = GridLayoutManager(parent.context, COLUMNS)
        return PageViewHolder(list)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // A fresh grid per bind keeps a recycled row from showing another page's episodes; null
        // episodes give an empty grid.
        val adapter = EpisodeAdapter()
        adapter.onItemClick = onItemClick
        adapter.items.addAll(items[position].items.orEmpty())
        holder.list.adapter = adapter
    }

    class PageViewHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list)

    companion object {
        private const val COLUMNS = 6
    }
}
