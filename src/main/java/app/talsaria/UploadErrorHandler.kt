/*
 * Handles an image upload result. On success it passes the two returned strings, front first and
 * back second, to the callback. On failure it ends the loading state, posts a show_toast event and
 * logs the throwable's message.
 */
package app.talsaria

import android.util.Log
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormViewModel
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties

class UploadErrorHandler(private val viewModel: InfoSubmitFormViewModel,
                         private val callback: (String, String) -> Unit) :
    Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            // On success with a null payload, the method returns at once: the callback is not
            // called and the loading state is not changed.
            val (frontImg, backImg) = result.data as Pair<String, String>? ?: return
            callback(frontImg, backImg)
        } else {
            viewModel.hideLoading()
            viewModel.eventChannel.setValue(EventProperties().apply {
                eventName = "ui/show_toast"
                // The message parameter holds the string resource id as an int, not the resolved
                // text.
                params["message"] = R.string.upload_image_error
            })
            Log.d("InfoSubmitFormVM", "uploadIdCardImages: ERROR " + result.throwable?.message)
        }
    }
}
