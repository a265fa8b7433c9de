/*
 * A frame layout that inflates the match schedule screen, shows it in a single-column RecyclerView
 * backed by a ScheduleAdapter, and starts fetching the schedule for a competition code through the
 * view model. The view model's previous schedule request is removed from its disposables before
 * the new one is subscribed. The new request is then stored, so the next layout can drop it. The
 * schedule live data is observed for the owner's lifecycle and delivered to a DispatchCallback,
 * which receives this layout. Views found by id are cached in a map.
 */
package dorvivio.phim.tv.feature.sport

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.DispatchCallback
import app.sport.MatchScheduleFetchCallback
import app.sport.ScheduleAdapter
import app.sport.SportInfoViewModel
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R

@SuppressLint("ViewConstructor")
class MatchScheduleLayout(
    context: Context,
    competitionCode: String,
    owner: LifecycleOwner,
    isKeepFocus: Boolean?,
    viewModel: SportInfoViewModel?
) : FrameLayout(context), LifecycleObserver {
    @JvmField var adapter: ScheduleAdapter

    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Only views that were found are cached, so an id that is not found is looked up again each
     * time. The cast to T is unchecked.
     */
    private fun <T : View?> findCachedViewById(id: Int): T? {
        var result: T? = viewCache[id] as T?
        if (result == null) {
            result = findViewById(id)
            if (result != null) viewCache[id] = result
        }
        return result
    }

    init {
        inflate(context, R.layout.fragment_match_schedule, this)
        owner.lifecycle.addObserver(this)

        adapter = ScheduleAdapter()

        findCachedViewById<RecyclerView?>(R.id.rvSchedule)?.apply {
            // A grid with a span count of 1 that runs vertically lays the schedule out as one
            // column.
            layoutManager =
                GridLayoutManager(
                    context,
                    1,
                    RecyclerView.VERTICAL,
                    false
                )
        }
        findCachedViewById<RecyclerView?>(R.id.rvSchedule)?.apply { this.adapter = this@MatchScheduleLayout.adapter }

        viewModel?.let {
            // Dropping the previous request keeps only one schedule fetch tied to the view model.
            viewModel.scheduleRequest?.let(viewModel::removeDisposable)
            val request = viewModel.logger.fetchSchedule(competitionCode)
                .applyIoMainSchedulers()
                .subscribeWithResult(MatchScheduleFetchCallback(viewModel))
            viewModel.addDisposable(request)
            viewModel.scheduleRequest = request
        }

        // Nothing is observed when viewModel is null. isKeepFocus is passed to the callback
        // unchanged.
        viewModel?.scheduleLiveData?.observe(
            owner,
            DispatchCallback(isKeepFocus, this)
        )
    }

    /** The view of the given id in this layout, cached once found; for the Java observer. */
    fun findCachedView(id: Int): View? = findCachedViewById<View>(id)

    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
