/*
 * Shows an empty product pane inside a parent fragment and shares the player view model with that
 * parent. When its view is created it clears the view model's scene-product list. The close button
 * and back both hide the parent's overlay. The view-all button logs an analytics event, then swaps
 * this pane in the parent's frRight container for a ProductListFragment that lists every product
 * of the video.
 */
package app.talrilin.product

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import app.prefs.AppPreferences
import app.shop.ViewModelUtils
import app.tracking2.TrackingSession
import app.ui.setOnDebouncedClickListener as setOnSafeClickListener
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class EmptyProductFragment : EmptyProductHiltFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Scoped to the parent fragment, not to this one, so it is the same store that a
     * ProductListFragment under the same parent reads.
     */
    val viewModel: VideoPlayerVodViewModel by viewModels(ownerProducer = { requireParentFragment() })
    fun getParentViewModel(): VideoPlayerVodViewModel? =
        parentFragment?.let { ViewModelUtils.getViewModel(it, VideoPlayerVodViewModel::class.java) as VideoPlayerVodViewModel? }

    override fun getLayoutResId() = R.layout.fragment_empty_product
    fun allowsBackNavigation(): Boolean = true
    fun isHorizontalScrollEnabled(): Boolean = false
    fun isVerticalScrollEnabled() = false
    fun onResetState() {
        viewCache.clear()
    }

    override fun onBackPressed() {
        getParentViewModel()?.hideOverlay()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> findViewCached(viewId: Int): T? {
        var cached = viewCache[viewId]
        if (cached == null) {
            cached = view?.findViewById<View>(viewId) ?: return null
            viewCache[viewId] = cached
        }
        return cached as? T
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Empties the scene-product list in the shared view model, so a ProductListFragment opened
        // from here finds no scene products.
        viewModel.brandObjectsLiveData.value = emptyList()

        findViewCached<AppCompatImageButton?>(R.id.ibQualityClose)?.setOnSafeClickListener {
            getParentViewModel()?.hideOverlay()
        }

        findViewCached<AppCompatButton?>(R.id.buttonViewAllProduct)?.setOnSafeClickListener {
            val properties = EventProperties()
            properties.eventName = "show_all_product_in_content"
            // Params are added only when player details are loaded; the event is tracked either
            // way.
            viewModel.playerDetailsLiveData.value?.let { contentDetail ->
                val params = properties.params
                params["content_id"] = contentDetail.id
                params["content_title"] = viewModel.getContentTitle(preferenceStorage.userGroup == "B", true)
                params["session_id"] = TrackingSession.params["session_id"] ?: ""
            }
            AnalyticsManager.trackEvent(properties)
            // Both flags true means product mode already listing all products, so the new list
            // opens on every product of the video with its back icon shown.
            ProductListFragment.newInstance(true, true).also { fragment ->
                parentFragmentManager.commit {
                    // If the parent has no view or no frRight container, the transaction commits
                    // with nothing in it.
                    parentFragment?.view?.findViewById<FrameLayout>(R.id.frRight)?.let {
                        replace(it.id, fragment, null)
                    }
                }
            }
            findViewCached<CustomExoPlayerView?>(R.id.playerView)?.hideController()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed view tree and would be stale once the view is
        // recreated.
        viewCache.clear()
    }
}
