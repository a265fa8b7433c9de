/*
 * Shows the audio and subtitle track lists for the player that the parent fragment owns, and sends
 * the user's picks back to its view model. When the view is created, it reads the current lists.
 * Each non-empty list gets its RecyclerView shown and its adapter attached, and each empty list
 * shows its placeholder instead. Observers then attach a missing adapter once its list gets items.
 * The close button hides the overlay.
 */
package app.listing

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseFragment
import app.shop.ViewModelUtils
import kotlinx.android.synthetic.main.fragment_subtitle_layout.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show

class TrackSelectionFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_subtitle_layout

    override fun onBackPressedEnabled(): Boolean = false

    override fun shouldCaptureKeys(): Boolean = false

    /**
     * Lazy, so each adapter and its handler are built once per fragment instance and reused
     * whenever a list is set up.
     */
    val audioAdapter by lazy { AudioAdapter(AudioSelectHandler(this)) }
    val subtitleAdapter by lazy { SubtitleAdapter(SubtitleSelectHandler(this)) }

    /**
     * Looked up from the parent fragment on every access, so it is null when there is no parent;
     * the cast assumes the lookup returns this view model type.
     */
    val playerViewModel: VideoPlayerVodViewModel?
        get() = parentFragment?.let { ViewModelUtils.getViewModel(it,
            VideoPlayerVodViewModel::class.java) as VideoPlayerVodViewModel }

    companion object {
        const val DEFAULT_INDEX = 0

    }

    fun setupAudioList() {
        rvAudio?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvAudio?.setHasFixedSize(true)
        rvAudio?.adapter = audioAdapter
    }

    fun setupSubtitleList() {
        rvSubTitle?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvSubTitle?.setHasFixedSize(true)
        rvSubTitle?.adapter = subtitleAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ibReportClose?.let { safeView ->
            safeView.setOnDebouncedClickListener {
                if (playerViewModel != null) {
                    playerViewModel?.hideOverlay()
                }
            }
        }

        playerViewModel?.subtitlesLiveData?.observe(viewLifecycleOwner, ListObserver(this, 0))
        playerViewModel?.audiosLiveData?.observe(viewLifecycleOwner, ListObserver(this, 1))
        playerViewModel?.subtitlesLiveData?.observe(viewLifecycleOwner, Observer { list ->
            if ((list?.size ?: 0) > 0 && rvSubTitle?.adapter == null) {
                tv_sub_none?.let { it.hide() }
                rvSubTitle?.let { it.show() }
                setupSubtitleList()
            }
        })
        playerViewModel?.audiosLiveData?.observe(viewLifecycleOwner, Observer { list ->
            if ((list?.size ?: 0) > 0 && rvAudio?.adapter == null) {
                tv_audio_none?.let { it.hide() }
                rvAudio?.let { it.show() }
                setupAudioList()
            }
        })

        val audios = playerViewModel?.audiosLiveData?.value
        val subtitles = playerViewModel?.subtitlesLiveData?.value

        // Chỉ setup adapter nếu có dữ liệu
        if ((audios?.size ?: 0) > 0 && (subtitles?.size ?: 0) > 0) {
            // With both lists non-empty, for example 2 audios and 3 subtitles, this branch leaves
            // the placeholder and list visibility as the layout sets them.
            setupAudioList()
            setupSubtitleList()
        } else {
            // A null list counts as size 0 here, so it shows the placeholder.
            if ((audios?.size ?: 0) == 0) {
                tv_audio_none?.let { it.show() }
                rvAudio?.let { it.hide() }
            } else {
                tv_audio_none?.let { it.hide() }
                rvAudio?.let { it.show() }
                setupAudioList()
            }
            if ((subtitles?.size ?: 0) == 0) {
                tv_sub_none?.let { it.show() }
                rvSubTitle?.let { it.hide() }
            } else {
                tv_sub_none?.let { it.hide() }
                rvSubTitle?.let { it.show() }
                setupSubtitleList()
            }
        }

        // Load dữ liệu
        audioAdapter.setItems(audios)
        // The adapters receive the current lists even when those are null or empty, so an adapter
        // attached later by an observer already holds these items.
        subtitleAdapter.setItems(subtitles)

    }

}
