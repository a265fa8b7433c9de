package app.details.actions

import android.annotation.SuppressLint
import rx.RxCallbacks
import dorvivio.phim.tv.shared.api.API
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class VideoIntroRatingListener(private val fragment: VideoIntroFragment) : VideoIntroFragment.Listener {
    override fun onCancel() {
        fragment.viewModel.closeRatingDialog()
    }

    @SuppressLint("CheckResult")
    override fun onRate(rating: Int) {
        fragment.viewModel.closeRatingDialog()
        // A missing details id still sends the request, with an empty id; the dialog closes before
        // the call whatever its result.
        API.getInstance(fragment.context).rating(fragment.details?.id ?: "", rating.toString())
                ?.p(ij.a_2.b)?.l(oi.a_2.a())
                ?.n(VideoIntroObserver(fragment, 16),
                        RxCallbacks.ON_ERROR,
                        ti.a_2.c,
                        ti.a_2.d)
    }
}
