package app.report

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.FlagStore
import app.common2.BaseFragment
import app.player.vod.ThankYouReportTrigger
import app.shop.ViewModelUtils
import app.tracking2.AnalyticsEventTracker
import app.ui.hide
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel
import app.ui.setOnDebouncedClickListener
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Views are looked up once and kept in viewCache. The cache is cleared whenever the view is torn
 * down.
 */
class ReportFragment : BaseFragment(), GeneratedComponentManager<Any> {
    val viewCache = mutableMapOf<Int, View>()

    companion object {
        const val defaultIndex = 0
    }

    @Inject
    lateinit var firebaseAnalyticHelper: AnalyticsEventTracker

    private val componentManager by lazy { FragmentComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** The component sets the @Inject fields (ReportFragmentInjector), as the Hilt bases do. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (generatedComponent() as ReportFragmentInjector).injectReportFragment(this)
    }

    /**
     * This is resolved from the parent fragment on every access and is null without a parent. Each
     * caller uses ?. so the action silently does nothing then.
     */
    val viewModel: VideoPlayerVodViewModel?
        get() {
            val parentLink = parentFragment
            return (
                    if (parentLink == null) {
                        null
                    } else {
                        ViewModelUtils.getViewModel(parentLink, VideoPlayerVodViewModel::class.java)
                    }) as VideoPlayerVodViewModel?
        }

    override fun getLayoutId() = R.layout.fragment_report_layout

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing stops findCachedView from returning views of the destroyed layout.
        viewCache.clear()
    }

    /**
     * Lazy creation gives one adapter per fragment instance, reused when the view is recreated.
     */
    val adapter: ReportItemAdapter by lazy {
        ReportItemAdapter {
            val properties = EventProperties().apply {
                eventName = "select_report"
                // report_type is written after FlagStore.params, so it overrides a key of the same
                // name.
                params.putAll(FlagStore.params)
                params["report_type"] = it.title
            }
            firebaseAnalyticHelper.trackEvent(properties)
            // The event is tracked even when no view model is found.
            viewModel?.toggleReportItem(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findCachedView(R.id.rvReport)?.let<View, Unit> {
            (it as RecyclerView).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
        findCachedView(R.id.rvReport)?.let<View, Unit> {
            (it as RecyclerView).setHasFixedSize(true)
        }
        findCachedView(R.id.rvReport)?.let<View, Unit> {
            (it as RecyclerView).adapter = adapter
        }
        findCachedView(R.id.edtMultiLine)?.let<View, Unit> {
            (it as EditText).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every keystroke overwrites the value with the full text. A null s becomes
                    // the string "null".
                    viewModel?.reportSessionId = s.toString()
                }
            })
        }
        findCachedView(R.id.ibReportClose)?.let<View, Unit> {
            (it as AppCompatImageButton).setOnDebouncedClickListener {
                // The selection and text are cleared before hiding, discarding the pending report.
                viewModel?.run {
                    selectedReportCodes.clear()
                    selectedReportIds.clear()
                    reportSessionId = ""
                    hideOverlay()
                }
            }
        }
        findCachedView(R.id.btnSendReport)?.let<View, Unit> {
            (it as Button).setOnDebouncedClickListener {
                viewModel?.run {
                    // The report is sent before the overlay is hidden.
                    sendPlaybackReport(ThankYouReportTrigger(this))
                }
                viewModel?.run {
                    (findCachedView(R.id.lnReportOder) as LinearLayout?)?.hide()
                    hideOverlay()
                }
            }
        }

        // The list is filled only from the value present when the view is created.
        viewModel?.reportItemsLiveData?.value?.let {
            adapter.setItems(it)
        }
        viewModel?.selectedReportItemsLiveData?.observe(viewLifecycleOwner){
        }
        viewModel?.reportItemsLiveData?.observe(viewLifecycleOwner){
        }
    }

    /**
     * This returns null before the view exists or when the id is absent. Misses are not cached, so
     * the lookup is retried.
     */
    fun findCachedView(id: Int): View? = viewCache[id] ?: (view?.findViewById<View>(id)?.apply {
        viewCache[id] = this
    })

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onBackPressedEnabled() = false

    override fun isAnimated() = false
}
