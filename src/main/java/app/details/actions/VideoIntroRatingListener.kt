/*
 * Handles the video intro rating dialog. Both cancel and rate dismiss it, and rating also sends
 * the score to the API on an IO thread, with the result delivered to VideoIntroObserver on the
 * main thread.
 */
package app.details.actions

import android.annotation.SuppressLint
import dorvivio.phim.tv.shared.api.API
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions

class VideoIntroRatingListener(private val fragment: VideoIntroFragment) : VideoIntroFragment.Listener {
    override fun onCancel() {
        fragment.viewModel.dismissDialog()
    }

    @SuppressLint("CheckResult")
    override fun onRate(rating: Int) {
        fragment.viewModel.dismissDialog()
        // The rating is sent as a string, and errors and completion go to empty handlers.
        API.createApi(fragment.context).rating(fragment.details?.id ?: "", rating.toString())
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(VideoIntroObserver(fragment, 16),
                        Functions.emptyConsumer(),
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer())
    }
}
