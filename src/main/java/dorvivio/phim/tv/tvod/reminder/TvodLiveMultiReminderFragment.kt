/*
 * Shows a reminder screen with two three-column grids of TVOD items, one of live events and one of
 * rentals, plus a rent-list button and a later button. Each grid has its own ContentRibbonAdapter
 * with a separate click handler. The view model's rentList and liveEvents are observed through
 * ReminderResourceObserver. Both item lists are fetched in one zipped request whose result is
 * handed to LiveMultiReminderHandler. A load analytics event is dispatched each time the view is
 * created.
 */
package dorvivio.phim.tv.tvod.reminder

import app.ui.applyIoMainSchedulers
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.TrackerDispatcher
import app.ads.OutStreamAdsProvider
import app.prefs.AppPreferences as PreferenceStorage
import app.reminder.BaseMultiReminderFragment
import app.reminder.LiveMultiReminderHandler
import app.reminder.MultiReminderClickListener
import app.reminder.ReminderResourceObserver
import app.ribbon.ContentRibbonAdapter
import app.tornetro.RxFunctions
import app.ui.subscribeWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import io.reactivex.functions.BiFunction
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_tvod_live_multi_reminder.*
import io.reactivex.Observable
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.ActivityViewModel

@AndroidEntryPoint
class TvodLiveMultiReminderFragment : BaseMultiReminderFragment() {

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    val viewModel by viewModels<TvodLiveMultiReminderViewModel>()
    val activityViewModel by activityViewModels<ActivityViewModel>()
    /**
     * Lazy, so requireContext and the ads entry point are resolved only on first use in
     * onViewCreated, when the fragment is attached. Preorder clicks go to
     * TvodMultiPreorderClickHandler.
     */
    val liveEventAdapter by lazy {
        ContentRibbonAdapter(
            TvodMultiPreorderClickHandler(this),
            true,
            EntryPointAccessors.fromApplication(requireContext(), OutStreamAdsProvider::class.java)
        )
    }
    /**
     * Same setup as liveEventAdapter, but clicks go to TvodMultiRentClickHandler.
     */
    val rentListAdapter by lazy {
        ContentRibbonAdapter(
            TvodMultiRentClickHandler(this),
            true,
            EntryPointAccessors.fromApplication(requireContext(), OutStreamAdsProvider::class.java)
        )
    }

    override fun isHeaderVisible(): Boolean = false

    override fun isFullscreen(): Boolean = false

    fun isAutoPlayEnabled(): Boolean = true

    override fun getLayoutResId() = R.layout.fragment_tvod_live_multi_reminder

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rv_live_event?.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        rv_live_event?.adapter = liveEventAdapter
        rv_rent_list?.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        rv_rent_list?.adapter = rentListAdapter
        // One listener class serves both buttons, told apart by index: 0 for the rent list, 1 for
        // later.
        btn_rent_list?.setOnClickListener(MultiReminderClickListener(this, 0))
        btn_later?.setOnClickListener(MultiReminderClickListener(this, 1))

        // Observer index 0 handles rentList and index 1 handles liveEvents. Both start from the
        // view model's empty-list resources.
        viewModel.rentList.observe(viewLifecycleOwner, ReminderResourceObserver(this, 0))
        viewModel.liveEvents.observe(viewLifecycleOwner, ReminderResourceObserver(this, 1))

        // Load both expiring lists together and hand the combined result to the view model
        val model = viewModel
        // zip emits only when both "expiry" requests have each emitted, and pairs their results in
        // order. If either request fails, no pair reaches the handler. The cast of RIBBON_ZIPPER
        // fixes the Pair type passed to LiveMultiReminderHandler. The subscription is registered
        // with the view model through addDisposable.
        model.addDisposable(
            Observable.zip(
                model.contentDataSource.getTvodItems("expiry", 0, 1).applyIoMainSchedulers(),
                model.contentDataSource.getTvodItems("expiry", 1, 0).applyIoMainSchedulers(),
                (RxFunctions.RIBBON_ZIPPER as BiFunction<RibbonResponseItem, RibbonResponseItem, Pair<RibbonResponseItem, RibbonResponseItem>>)
            ).subscribeWrapper(LiveMultiReminderHandler(model))
        )

        // storage is the view model's TrackerDispatcher. Because this runs in onViewCreated, the
        // event is sent again whenever the view is recreated.
        val tracker = viewModel.storage
        val properties = EventProperties()
        properties.eventName = "dialog_day3_day1_multi_include_tvod_load"
        tracker.dispatchEvent(properties)
    }

    fun onDataRefresh() {
    }

    companion object {
        const val defaultIndex = 0
        /** The stability flag that the Compose compiler writes on each class; the split-out listeners read it. */
        const val `$stable` = 0
    }
}
