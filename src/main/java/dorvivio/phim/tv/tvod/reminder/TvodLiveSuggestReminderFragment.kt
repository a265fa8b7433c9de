/*
 * Shows a three-column vertical grid of suggested titles with rent-list and skip buttons, with no
 * header and not in fullscreen. onViewCreated connects the grid to a lazily built
 * ContentRibbonAdapter and attaches the button listeners. It also attaches two ReminderObservers
 * to the view model's LiveData, then starts the reminder load and the suggestion load. Taps on
 * grid items go to TvodSuggestClickHandler, which reads this fragment's viewModel to choose an
 * analytics flow name.
 */
package dorvivio.phim.tv.tvod.reminder

import app.ads.OutStreamAdsProvider
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.EntryPointAccessors
import kotlinx.android.synthetic.main.fragment_tvod_live_suggest_reminder.*
import app.prefs.AppPreferences
import app.reminder.BaseSuggestReminderFragment
import app.reminder.ReminderObserver
import app.reminder.SuggestReminderClickListener
import app.ribbon.ContentRibbonAdapter
import dorvivio.phim.tv.R
import javax.inject.Inject

class TvodLiveSuggestReminderFragment : BaseSuggestReminderFragment() {

    val viewModel by viewModels<TvodLiveSuggestReminderViewModel>()
    /**
     * Built on first access, which happens in onViewCreated. requireContext() throws if the
     * fragment is not attached, so touching this before attachment would fail.
     */
    val ribbonAdapter by lazy {
        ContentRibbonAdapter(
            TvodSuggestClickHandler(this@TvodLiveSuggestReminderFragment),
            true,
            EntryPointAccessors.fromApplication(
                requireContext(), OutStreamAdsProvider::class.java
            )
        )
    }
    @Inject
    lateinit var pageTracker: AppPreferences

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tvod_live_suggest_reminder
    }

    override fun shouldShowHeader(): Boolean {
        return false
    }

    fun isAutoPlayEnabled(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isFullscreen(): Boolean {
        return false
    }

    fun onDataRefresh() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Three spans, vertical scrolling, not reversed.
        val thisLayout =
            GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        rv_content?.layoutManager = thisLayout
        rv_content?.adapter = ribbonAdapter
        // The index selects which action the shared listener runs
        btn_rent_list.setOnClickListener(SuggestReminderClickListener(this, 0))
        btn_skip.setOnClickListener(SuggestReminderClickListener(this, 1))
        // Bound to viewLifecycleOwner, so these observers are dropped when the view is destroyed
        // and added again on the next onViewCreated without piling up.
        viewModel.suggestions.observe(viewLifecycleOwner, ReminderObserver(this, 0))
        viewModel.reminds.observe(viewLifecycleOwner, ReminderObserver(this, 1))
        viewModel.loadRemindList()
        viewModel.loadSuggestList()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
