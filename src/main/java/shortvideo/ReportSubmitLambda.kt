/*
 * Serves the report screen with two kinds of input. A ReportItem toggles that reason in the view
 * model's selected ids and item list, then republishes the list. A String is taken as the content
 * id. In that case a JSON ReportBody is built from the selected audio track, the retry count, the
 * SDK version, the selected ids and the selected subtitle. It is sent through
 * contentService.reportContent, and the result goes to ViewModelResetAction together with a
 * thank-you dialog action. Any other value is ignored.
 */
package shortvideo

import android.os.Build
import com.google.gson.GsonBuilder
import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.shared.models.ReportBody
import dorvivio.phim.tv.shared.models.ReportItem
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

final class ReportSubmitLambda(private val fragment: ShortVideoPlayerFragment) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        if (value is ReportItem) {
            val viewModel = fragment.viewModel
            val it = value as? ReportItem ?: return
            // Toggle the selection of this report reason
            if (viewModel.selectedIds.contains(it.id)) {
                viewModel.selectedIds.remove(it.id)
            } else {
                viewModel.selectedIds.add(it.id)
            }
            if (viewModel.reportItemList.contains(it)) {
                viewModel.reportItemList.remove(it)
            } else {
                viewModel.reportItemList.add(it)
            }
            // Republishes the same list instance, so observers see the toggled state.
            viewModel.reportItemsEvent.setValue(viewModel.reportItemList)
        } else if (value is String) {
            val viewModel = fragment.viewModel
            viewModel.currentContentId = (value) as? String ?: return

            val thankYouAction = ReportThankYouDialogAction(fragment, viewModel)

            val contentService = viewModel.contentService
            val selectedEpisodeId = viewModel.selectedEpisodeId
            // With HTML escaping off, characters such as < or = stay literal in the JSON instead
            // of becoming unicode escapes.
            val gson = GsonBuilder().disableHtmlEscaping().create()

            val communicateToJson = gson.toJson(
                ReportBody(
                    viewModel.audioTracks.value
                        ?.find(Audio::isSelected)
                        ?.name ?: "",
                    viewModel.retryCount,
                    viewModel.currentContentId,
                    Build.VERSION.SDK_INT.toString(),
                    viewModel.selectedIds,
                    viewModel.subtitleTracks.value
                        ?.find(Subtitle::isSelected)
                        ?.title ?: "",
                    0L,
                    "Auto"
                )
            )
            // Subscribes on IO and observes on the main thread.
            contentService.reportContent(selectedEpisodeId, communicateToJson).applyIoMainSchedulers().subscribeWithResult(
                ViewModelResetAction(viewModel, thankYouAction)
            )
        }
    }
}
