package app.tasks

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.livetv.callbacks.LiveTvHolder
import dorvivio.phim.tv.shared.models.socket.FingerPrintData
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.livetv.callbacks.PaymentActionCallback
import app.popup.PopupDialog
import dorvivio.phim.tv.R
import androidx.recyclerview.widget.LinearLayoutManager
import app.artist.ui.ActorClickAction
import app.ribbon.ActorAdapter
import dorvivio.phim.tv.shared.models.artist.related.Related
import dorvivio.phim.tv.shared.models.cnwatch.WatchLaterResponse
import dorvivio.phim.tv.ui.artist.ArtistFragment
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import dorvivio.phim.tv.ui.livetv.epg.EpgFragment
import dorvivio.phim.tv.ui.ribbonlist.taldatia.TaldaTiaFragment
import dorvivio.phim.tv.ui.watchlater.WatchLaterFragment

/**
 * Posted work of the live TV screens: kind 0 runs one UI event of LiveTvViewModel on the live TV
 * screen (dialog, toast, login), kind 1 scrolls the programme guide to a position; kinds 2 and 3
 * (posted by ResultDispatcher) add a loaded page to the watch-later grid and to a collection's grid;
 * kind 4 (posted by ArtistDataObserver) lists an artist's related artists, each opening its own artist screen;
 * kind 5 (posted by the live TV player, LiveTvEventHandler kind 6) shows a K+ socket's fingerprint.
 */
class ActionRunnable private constructor(
    private val kind: Int,
    private val event: EventProperties?,
    private val liveTvFragment: LiveTvFragment?,
    private val epgFragment: EpgFragment?,
    private val position: Int?,
) : Runnable {

    constructor(event: EventProperties, fragment: LiveTvFragment) : this(0, event, fragment, null, null)

    constructor(fragment: EpgFragment, position: Int?) : this(1, null, null, fragment, position)

    private var target: Any? = null
    private var page: Any? = null

    constructor(fragment: WatchLaterFragment, response: WatchLaterResponse) : this(2, null, null, null, null) {
        target = fragment
        page = response
    }

    constructor(fragment: TaldaTiaFragment, item: RibbonResponseItem) : this(3, null, null, null, null) {
        target = fragment
        page = item
    }

    constructor(fragment: ArtistFragment, related: Related) : this(4, null, null, null, null) {
        target = fragment
        page = related
    }

    internal constructor(holder: LiveTvHolder, data: FingerPrintData) : this(5, null, null, null, null) {
        target = holder
        page = data
    }

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = liveTvFragment ?: return
                val event = event ?: return
                if (!fragment.isAdded) return
                when (event.eventName) {
                    "ui/show_dialog" -> {
                        // The dialog type names the popup, answered as the screen's other plan popups.
                        val type = event.params["dialog_type"] as? String ?: return
                        if (fragment.childFragmentManager.findFragmentByTag(type) != null) return
                        val popup = PopupDialog.newInstance(isRotation = fragment.viewModel.isFullScreen.value == true)
                        popup.popupType = type
                        popup.listener = PaymentActionCallback(type, fragment)
                        popup.show(fragment.childFragmentManager, type)
                    }
                    "ui/show_toast" -> {
                        // message is a string resource (formatted with message_args) or a text.
                        val message = event.params["message"]
                        val text = if (message is Int) {
                            fragment.getString(message, event.params["message_args"] ?: "")
                        } else {
                            message as? String
                        }
                        fragment.showToast(text)
                    }
                    "ui/require_login" -> {
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_to_loginFragment)
                    }
                }
            }
            2 -> {
                val fragment = target as WatchLaterFragment
                // The page's items are added to the screen's list and the grid shows the whole
                // list; the empty layout shows while the list has nothing.
                fragment.items.addAll((page as WatchLaterResponse).items)
                fragment.adapter?.replaceItems(fragment.items)
                fragment.findCachedView(R.id.layout_empty)?.visibility =
                    if (fragment.items.isEmpty()) View.VISIBLE else View.GONE
            }
            3 -> {
                val fragment = target as TaldaTiaFragment
                // Each loaded page of the collection adds its items to the grid.
                fragment.items.addAll((page as RibbonResponseItem).items)
                fragment.adapter.replaceItems(fragment.items)
            }
            4 -> {
                val fragment = target as ArtistFragment
                // The related artists run in one horizontal row; a tap opens that artist's screen.
                val list = fragment.findViewCached(R.id.rv_artist_related) as? RecyclerView ?: return
                list.layoutManager = LinearLayoutManager(fragment.context, RecyclerView.HORIZONTAL, false)
                list.adapter = ActorAdapter(ActorClickAction(fragment)).apply { actors = ArrayList((page as Related).items) }
            }
            5 -> {
                // The viewer's id (the socket's usi) over the video, display_time seconds when given.
                val holder = target as LiveTvHolder
                val data = page as FingerPrintData
                val container = holder.container ?: return
                val text = holder.title ?: AppCompatTextView(container.context).also {
                    holder.title = it
                    container.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
                text.text = holder.socketConfigs?.usi
                data.font_size.toFloatOrNull()?.let { text.textSize = it }
                text.visibility = View.VISIBLE
                data.display_time?.let { seconds -> holder.handler?.postDelayed({ text.visibility = View.GONE }, seconds * 1000L) }
            }
            else -> {
                val fragment = epgFragment ?: return
                val index = position ?: return
                fragment.view?.findViewById<RecyclerView>(R.id.rvEpg)?.scrollToPosition(index)
            }
        }
    }
}
