/*
 * A frame layout that inflates the ranking screen, shows it in a single-column RecyclerView backed
 * by a RankingAdapter, and starts fetching the ranking for a competition code through the view
 * model. Any earlier ranking request is removed from the view model's disposables before a new one
 * is subscribed. The new request is then stored, so the next layout can drop it in turn. The
 * ranking live data is observed for the owner's lifecycle and delivered to a DispatchCallback,
 * which receives this layout. Views found by id are kept in a map.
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
import app.sport.RankingAdapter
import app.sport.RankingFetchCallback
import app.sport.SportInfoViewModel
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R

@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class MatchRankingLayout(
    context: Context,
    competitionCode: String,
    owner: LifecycleOwner,
    isKeepFocus: Boolean?,
    viewModel: SportInfoViewModel?
) : FrameLayout(context), LifecycleObserver {

    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Only views that were found are stored, so a missing id is looked up again on every call. The
     * cast to T is unchecked.
     */
    private fun <T : View?> findCachedViewById(id: Int): T? {
        var result: T? = viewCache[id] as T?
        if (result == null) {
            result = findViewById(id)
            if (result != null) viewCache[id] = result
        }
        return result
    }

    @JvmField var adapter: RankingAdapter

    init {
        inflate(context, R.layout.fragment_match_ranking, this)

        owner.lifecycle.addObserver(this)

        adapter = RankingAdapter()
        findCachedViewById<RecyclerView?>(R.id.rvRanking)?.apply {
            // A grid with a span count of 1 that runs vertically works as a plain list with one
            // column.
            layoutManager =
                GridLayoutManager(
                    context,
                    1,
                    RecyclerView.VERTICAL,
                    false
                )
        }
        findCachedViewById<RecyclerView?>(R.id.rvRanking)?.apply { this.adapter = this@MatchRankingLayout.adapter }

        viewModel?.let {
            // Removing the previous request stops two ranking fetches from both writing into the
            // same view model.
            viewModel.rankingRequest?.let(viewModel::removeDisposable)
            val request = viewModel.logger.fetchRanking(competitionCode)
                .applyIoMainSchedulers()
                .subscribeWithResult(RankingFetchCallback(viewModel))
            viewModel.addDisposable(request)
            viewModel.rankingRequest = request
        }

        // Nothing is fetched or observed when viewModel is null. isKeepFocus is passed on
        // unchanged.
        viewModel?.rankingLiveData?.observe(owner, DispatchCallback(isKeepFocus, this))
    }

    /** The view of the given id in this layout, cached once found; for the Java observer. */
    fun findCachedView(id: Int): View? = findCachedViewById<View>(id)

    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
