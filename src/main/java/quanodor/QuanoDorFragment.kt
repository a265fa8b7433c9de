/*
 * Shows the quality profile list inside a player screen, reading profiles from the parent
 * fragment's VideoPlayerVodViewModel. When the view is created, it sets up the list and wires the
 * close button to hideOverlay. It then fills the adapter with the profiles already loaded and
 * observes profilesLiveData for later changes.
 */
package quanodor

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseFragment
import app.dispatch2.CallbackDispatcher
import app.shop.ViewModelUtils
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class QuanoDorFragment : BaseFragment() {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Lazy, so one adapter is kept per fragment instance and reused if the view is recreated.
     */
    val adapter by lazy {
        QuanoDorAdapter(ProfileSelectAction(this))
    }

    override fun getLayoutResId() = R.layout.fragment_player_quality

    override fun isFullScreen() = false
    override fun isToolbarVisible() = true

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Init adapter
        requireView().findViewById<RecyclerView>(R.id.rvQuality)?.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvQuality)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvQuality)?.adapter = adapter

        requireView().findViewById<AppCompatImageButton>(R.id.ibQualityClose)?.setOnDebouncedClickListener(
            action = {
                playerViewModel?.hideOverlay()
            })

        playerViewModel?.profilesLiveData?.value?.let {
            adapter.setItems(it)
        }
        // The observer is tied to viewLifecycleOwner, so LiveData removes it when the fragment's
        // view is destroyed.
        playerViewModel?.profilesLiveData?.observe(viewLifecycleOwner, CallbackDispatcher(this))
    }

    /**
     * This is looked up from the parent fragment on every access. It is null when the fragment has
     * no parent, which turns the calls above into no-ops.
     */
    val playerViewModel: VideoPlayerVodViewModel?
        get() = parentFragment?.let { ViewModelUtils.getViewModel(it, VideoPlayerVodViewModel::class.java) as VideoPlayerVodViewModel }
}
