/*
 * Shows a live stream's details inside a parent fragment, reading the stream once from the
 * parent's LiveStreamViewModel when the view is created. An upcoming stream gets a remind button
 * and its start time, and any other stream shows how long ago it started. Share and catch-up
 * controls are set up in both cases. For an upcoming stream, one reload of the detail is scheduled
 * shortly after the start. That timer lives in refreshRemindDisposable and is disposed with the
 * view.
 */
package app.details.actions

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.prefs.AppPreferences
import app.shop.ViewModelUtils
import app.timeunit.DateTimeUtils
import app.tracking2.AnalyticsEventTracker
import app.ui.hide as gone
import app.ui.setOnDebouncedClickListener
import app.ui.show as visible
import app.util2.shareText
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.ui.details.ChooserIntentReceiver
import dorvivio.phim.tv.ui.details.LiveStreamViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class LiveStreamInfoFragment : HiltLiveStreamInfoFragmentBase() {
    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var shareHelper: AnalyticsEventTracker

    /**
     * Looked up from the parent fragment on each access, so it is null while there is no parent.
     */
    val liveStreamViewModel: LiveStreamViewModel?
        get() = parentFragment?.let { ViewModelUtils.getViewModel(it, LiveStreamViewModel::class.java) as LiveStreamViewModel }

    /**
     * Pending one-shot reload for an upcoming stream; at most one is kept alive.
     */
    private var refreshRemindDisposable: Disposable? = null

    /**
     * Guests get a disabled share button with a grey icon and no listener. Other users get a white
     * icon and a share chooser carrying the content id and title.
     */
    fun setShareView(data: DetailLiveStream) {
        view?.findViewById<TextView>(R.id.tvShareLiveStream)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tvShareLiveStream)?.isEnabled = !preferenceStorage.isGuestUser()
        if (!preferenceStorage.isGuestUser()) {
            view?.findViewById<TextView>(R.id.tvShareLiveStream)?.setOnDebouncedClickListener(action = {
                activity?.let { act ->
                    val intent = Intent(act, ChooserIntentReceiver::class.java)
                    intent.putExtra("CONTENT_ID", data.id)
                    intent.putExtra("CONTENT_TITLE", data.title)
                    this@LiveStreamInfoFragment.shareText(220, intent, data.seo.url, data.title)
                }
            })
            // Index 1 of compoundDrawables is the top drawable, which may be null.
            view?.findViewById<TextView>(R.id.tvShareLiveStream)?.compoundDrawables?.get(1)
                ?.setTint(Color.parseColor("#FFFFFF"))
        } else {
            view?.findViewById<TextView>(R.id.tvShareLiveStream)?.compoundDrawables?.get(1)
                ?.setTint(Color.parseColor("#646464"))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the value present now, so later detail updates do not redraw this view.
        liveStreamViewModel?.liveStreamDetail?.value?.let { livestream ->
            if (!isAdded) return@let
            if (livestream.isPremium == 5 && !livestream.contentId.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tv_allow_catchup)?.visible()
            } else {
                view.findViewById<TextView>(R.id.tv_allow_catchup)?.gone()
            }

            // A stream counts as upcoming when isComingSoon is 1 and isLive is not 1. Only then
            // can a reminder be set.
            if (livestream.isComingSoon == 1 && livestream.isLive != 1) {
                view.findViewById<TextView>(R.id.tvRemindLiveStream)?.visible()
                view.findViewById<TextView>(R.id.tvRemindLiveStream)
                    ?.setOnDebouncedClickListener(action = LiveStreamStartAction(this))
                setShareView(livestream)
            } else {
                view.findViewById<TextView>(R.id.tvRemindLiveStream)?.gone()
                setShareView(livestream)
            }

            view.findViewById<TextView>(R.id.tvTitle)?.text = livestream.title
            if (livestream.isComingSoon == 1 && livestream.isLive != 1) {
                val timeString = DateTimeUtils.formatTimestamp(livestream.strToTime.toLong(), "HH:mm")
                val dateString = DateTimeUtils.formatTimestamp(livestream.strToTime.toLong(), "dd")
                val monthString = DateTimeUtils.formatTimestamp(livestream.strToTime.toLong(), "MM")
                view.findViewById<TextView>(R.id.tvTime)?.text =
                    getString(R.string.livestream_comming_soon, timeString, dateString, monthString)

                // strToTime is in seconds, so the gap is taken in seconds and scaled to
                // milliseconds: a start 120 s away gives 120000. A start already past schedules
                // nothing.
                val distance = ((livestream.strToTime) - System.currentTimeMillis() / 1000).toLong() * 1000
                if (distance >= 0) {
                    // Refresh the details shortly after the scheduled start
                    val refreshTime = distance + 20000
                    // An earlier timer is disposed first, so repeated view creation does not stack
                    // reloads.
                    refreshRemindDisposable?.dispose()
                    refreshRemindDisposable = null
                    // take(1) keeps only the first tick, which comes after the initial delay. For
                    // 120000 ms, the reload runs after 140000 ms on the main thread.
                    refreshRemindDisposable = Observable.interval(refreshTime.toLong(), 1L, TimeUnit.MILLISECONDS)
                        .take(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { liveStreamViewModel?.loadDetail(livestream.id) }
                }

            } else {
                // Started streams show the time since start, lower-cased into the template.
                val daysAgo = DateTimeUtils.formatTimeAgo(livestream.strToTime.toLong())
                view.findViewById<TextView>(R.id.tvTime)?.text =
                    getString(R.string.live_stream_start_time, daysAgo?.lowercase())
            }

            if (livestream.isPremium == 5 && !livestream.contentId.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tv_allow_catchup)?.visible()
            } else {
                view.findViewById<TextView>(R.id.tv_allow_catchup)?.gone()
            }

            view.findViewById<TextView>(R.id.tvdes)?.text = livestream.longDescription
            // The empty observer keeps the favorite LiveData active for the view's lifetime.
            liveStreamViewModel?.isFavorite?.observe(viewLifecycleOwner) {}
        }

        // When the trailer ends, a paused player is resumed.
        liveStreamViewModel?.onTrailerEnd = {

            if (liveStreamViewModel?.isPaused == true) {
                liveStreamViewModel?.setPaused(false)
            }
        }
    }

    override fun onDestroyView() {
        // Stops a pending reload from calling loadDetail after the view is gone.
        refreshRemindDisposable?.dispose()
        refreshRemindDisposable = null
        super.onDestroyView()
    }

    override fun isToolbarVisible() = false

    override fun isBottomBarVisible() = false

    override fun getLayoutResId() = R.layout.fragment_live_stream_info
}
