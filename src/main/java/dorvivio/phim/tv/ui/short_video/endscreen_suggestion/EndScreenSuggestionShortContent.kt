/*
 * Shows an end-of-video screen that lists items related to the detail id passed in the fragment
 * arguments. On view creation it builds the list adapter, observes the view model's suggestions
 * LiveData, binds three buttons that leave the screen by different routes, and requests related
 * items through the view model's API client. A java.util.Timer runs EndScreenTimerTask after 10
 * 000 ms. Scrolling replaces that timer, and it is cancelled in both onDestroyView and onDestroy.
 */
package dorvivio.phim.tv.ui.short_video.endscreen_suggestion

import app.ui.setOnDebouncedClickListener
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.ContentNavigator
import app.dispatch2.UiUtils
import app.shortvideo.endscreen.DetailsAdapter
import app.shortvideo.endscreen.EndScreenSuggestionFragment
import app.shortvideo.endscreen.EndScreenTimerTask
import app.shortvideo.endscreen.RelatedResultHandler
import java.util.Timer
import javax.inject.Inject
import app.popup.ResultDispatcher
import app.prefs.AppPreferences
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.ActivityViewModel

class EndScreenSuggestionShortContent : EndScreenSuggestionFragment() {
    companion object {
        /**
         * Logs an analytics event whose properties carry only the given event name.
         */
        fun trackEndScreenEvent(
            fragment: EndScreenSuggestionShortContent, event: String
        ) {
            AnalyticsManager.trackEvent(EventProperties().apply { eventName = event })
        }
    }

    /**
     * Returns null when the fragment has no view yet or no more, or when no child has that id.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun getLayoutId(): Int {
        return R.layout.layout_endscreen_suggestion_short_content
    }

    override fun hasSideMenu(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    val viewModel: EndScreenSuggestionShortContentViewModel by viewModels()
    val activityViewModel: ActivityViewModel by activityViewModels()
    lateinit var mAdapter: DetailsAdapter
    private var autoCloseTimer: Timer? = null
    private var detailId = ""

    @Inject
    lateinit var preferenceStorage: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once in onCreate, so it is set before onViewCreated uses it to fetch related items.
        detailId = arguments?.getString("DETAIL_ID").toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        autoCloseTimer?.cancel()
        autoCloseTimer = null
    }

    /**
     * Cancelling here as well as in onDestroy stops the task when only the view is torn down.
     * Nulling the field makes the later cancel a no-op.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        autoCloseTimer?.cancel()
        autoCloseTimer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping an item hides the keyboard for the searchView, then assigns every navigator
        // property, with extras reset to null, before calling navigate().
        mAdapter = DetailsAdapter { item ->
            UiUtils.hideKeyboard(
                requireContext(), view.findViewById<SearchView>(R.id.searchView)
            )
            ContentNavigator.apply {
                navController = findNavController()
                setDetailItem(item)
                extras = null
                userId = preferenceStorage.userId

                navigate()
            }
        }

        view.findViewById<RecyclerView>(R.id.rvSuggestion)?.apply {
            adapter = this@EndScreenSuggestionShortContent.mAdapter
            layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false
            )
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and a
        // new one is added if the view is recreated.
        viewModel.suggestions.observe(viewLifecycleOwner,
            ResultDispatcher(this@EndScreenSuggestionShortContent))

        view.findViewById<AppCompatImageButton>(R.id.ibBack)?.setOnDebouncedClickListener {
            // The inclusive pop removes the player fragment as well, not just this screen.
            findNavController()
                .popBackStack(R.id.shortVideoPlayerFragment, true)
            trackEndScreenEvent(this, "back_end_screen_suggestion_selected")
        }

        view.findViewById<AppCompatImageButton>(R.id.icClose)?.setOnDebouncedClickListener {
            // The flag is written into the previous entry's arguments before popping, so that
            // screen finds it on return. With no previous entry or no bundle, the flag is skipped.
            findNavController().previousBackStackEntry
                ?.arguments?.putBoolean("from_short_content", true)
            findNavController().popBackStack()
            trackEndScreenEvent(this, "close_end_screen_suggestion_selected")
        }

        view.findViewById<AppCompatButton>(R.id.btnBack)?.setOnDebouncedClickListener {
            if (activityViewModel.findVerticalContentMenuItem() != null) {
                // popBackStack returns false when shortContentFragment is not on the back stack;
                // only then is a fresh instance navigated to.
                if (!findNavController().popBackStack(
                        R.id.shortContentFragment, false
                    )) {
                    findNavController().navigate(
                        R.id.shortContentFragment, null, null
                    )
                }
            } else {
                // Same fallback for home: reuse the back-stack entry if present, otherwise
                // navigate to a new one.
                if (!findNavController().popBackStack(
                        R.id.homeFragment, false
                    )) {
                    findNavController().navigate(R.id.homeFragment, null, null)
                }
            }
            trackEndScreenEvent(this, "back_menu_short_selected")
        }

        if (detailId != null) {
            // Requests related items with a limit of 30 and hands the subscription to the view
            // model's addDisposable.
            viewModel.addDisposable(
                with(viewModel.contentService.fetchRelated(detailId, 30)) {
                    applyIoMainSchedulers()
                }.subscribeWithResult(RelatedResultHandler(viewModel))
            )
        }

        autoCloseTimer = Timer()
        autoCloseTimer?.schedule(EndScreenTimerTask(this), 10000)

        // Scrolling restarts the 10 s idle timer.
        view.findViewById<RecyclerView>(R.id.rvSuggestion)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                autoCloseTimer?.cancel()
                // A new Timer is built because a cancelled java.util.Timer throws
                // IllegalStateException on schedule. onScrolled fires for each scroll step, so the
                // deadline keeps moving while the list moves.
                autoCloseTimer = Timer()
                autoCloseTimer?.schedule(EndScreenTimerTask(this@EndScreenSuggestionShortContent), 10000)
            }
        })
    }
}
