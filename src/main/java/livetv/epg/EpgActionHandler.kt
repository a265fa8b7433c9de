/*
 * Receives row actions from the EPG list and turns them into view-model and adapter calls on the
 * owning EpgFragment. Subscribe and unsubscribe update the server-side reminder through the view
 * model and then flip the row's local flag. A click on a programme first ends the current playback
 * session, may emit an analytics event, and then selects the new programme unless it is already
 * current. Every call is made null-safely on the fragment's viewModel and epgAdapter, so actions
 * are silently dropped while those are absent.
 */
package livetv.epg

import app.ribbon.EpgActionListener
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.commons.CommonUtils
import dorvivio.phim.tv.shared.models.epg.EpgActionWrapper
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.live.epg.EpgBundle
import dorvivio.phim.tv.shared.models.live.epg.EpgData
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import dorvivio.phim.tv.ui.livetv.epg.EpgFragment

class EpgActionHandler(private val epgFragment: EpgFragment) : EpgActionListener {

    override fun onEpgAction(epgActionWrapper: EpgActionWrapper) {

        // Matching is by exact string, so these names must equal the ones EpgListAdapter sends,
        // spelling included; any other name is ignored.
        when (epgActionWrapper.name) {
            "ui/epg/subcribe" -> {
                val epgData = epgActionWrapper.payload
                val position = epgActionWrapper.position
                // The position is needed to toggle the right row, and -1 is treated as having
                // none.
                if (epgData !is EpgData || position == -1) return

                epgFragment.viewModel?.subscribeContent(epgData)
                // The row flag is flipped locally right away, without waiting for the view model
                // call to finish.
                epgFragment.epgAdapter?.run {
                    toggleReminder(position)
                }
            }

            "ui/epg/unsuncribe" -> {
                val epgData = epgActionWrapper.payload
                val position = epgActionWrapper.position
                if (epgData !is EpgData || position == -1) return

                epgFragment.viewModel?.unsubscribeContent(epgData)
                epgFragment.epgAdapter?.run {
                    toggleReminder(position)
                }
            }

            "ui/epg/request_login" -> {
                epgFragment.viewModel?.requireLogin("from_coming_soon_live_tv")
            }

            "ui/epg/item_click" -> {
                val epgData = epgActionWrapper.payload
                if (epgData !is EpgData) return

                (epgFragment.parentFragment as? LiveTvFragment)?.hideCategoryContainer()
                epgFragment.viewModel?.cancelSessionTimer()
                epgFragment.viewModel?.endPlaySession()
                epgFragment.viewModel?.trackingInfo?.let {
                    // The event fires only for tracking source 206 when hasStarted() is true.
                    // mediaType is mapped to a content type: for example, 4 gives "episode", and
                    // an unlisted value gives "".
                    if (it.source == 206 && it.hasStarted()) {

                        val eventProperties = EventProperties().apply {
                            eventName = "exit_before_started"
                            params["content_id"] = it.contentId
                            params["content_title"] = it.title
                            params["content_type"] = when (it.mediaType) {
                                7 -> "epg"
                                -2 -> "artist"
                                0 -> "livestream"
                                1 -> "movie"
                                4 -> "episode"
                                2 -> "show"
                                3 -> "season"
                                5 -> "channel"
                                6 -> "trailer"
                                else -> ""
                            }
                        }
                        AnalyticsManager.trackEvent(eventProperties)
                    }
                }

                // Clicking the programme that is already current does nothing beyond ending the
                // session above. Otherwise a bundle is built with a status derived from the start
                // and end times, and the channel id is passed, or "" when no channel bundle is
                // loaded.
                if (epgFragment.viewModel?.currentEpgId != epgData.id) {
                    val epg = EpgBundle(epgData.id,
                        epgData.slug,
                        epgData.isCatchUp,
                        CommonUtils.getEpgStatus(epgData.timeStart, epgData.timeEnd))

                    epgFragment.viewModel?.selectEpg(epg, epgData.timeStart,
                        epgFragment.viewModel?.channelBundle?.value?.id ?: "")

                }
            }

            else -> {}
        }
    }
}
