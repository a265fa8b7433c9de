package app.player.speed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseFragment
import app.shop.ViewModelUtils
import app.ui.setOnDebouncedClickListener as setDelayedClick
import kotlinx.android.synthetic.main.fragment_player_speed.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel
import dorvivio.phim.tv.v2.DorviVioActivity

class PlayerSpeedFragment : BaseFragment() {
    fun isDismissible(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_player_speed
    }

    /**
     * The adapter is created once per fragment, so it outlives view recreation. Each pick goes to
     * the player view model and, when the host is DorviVioActivity, to the activity as well. The
     * index is not used here.
     */
    private val speedAdapter by lazy {
        SpeedAdapter { playerSpeed, index ->
            findVodViewModel()?.selectSpeed(playerSpeed)
            (activity as? DorviVioActivity)?.setCastVolume(playerSpeed.value)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvSpeed?.apply {
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
        rvSpeed?.setHasFixedSize(true)
        rvSpeed?.adapter = speedAdapter
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. With no
        // parent fragment nothing is observed, and the list stays empty.
        findVodViewModel()?.speedsLiveData?.observe(
            viewLifecycleOwner,
            Observer {
                speedAdapter.items = it
            },
        )
        // Closing does not remove this fragment. It asks the view model to hide the overlay.
        ibSpeedClose?.setDelayedClick {
            findVodViewModel()?.hideOverlay()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The player view model is owned by the parent fragment.
    private fun findVodViewModel(): VideoPlayerVodViewModel? {
        return parentFragment?.let {
            ViewModelUtils.getViewModel(it, VideoPlayerVodViewModel::class.java) as VideoPlayerVodViewModel?
        }
    }
}
