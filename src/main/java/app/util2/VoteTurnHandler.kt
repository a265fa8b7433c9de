/*
 * Handles the result of a vote request. On success it publishes the returned Turn, paired with the
 * chosen option and question, through the view model's turnResult and then calls loadTurn. On
 * failure it reads the HTTP error body, parses it into Error with Gson, and for two codes stores
 * an event describing a lucky-draw dialog in CacheHolder before calling onOptionSelected.
 */
package app.util2

import app.remoteconfig.CacheHolder
import com.google.gson.Gson
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.voting.Error
import dorvivio.phim.tv.shared.models.voting.ResultOption
import dorvivio.phim.tv.shared.models.voting.ResultQuestion
import dorvivio.phim.tv.shared.models.voting.Turn

class VoteTurnHandler(
  private val viewModel: VotingViewModel,
  private val resultOption: ResultOption,
  private val resultQuestion: ResultQuestion
) : (Result<*>) -> Unit {

  override fun invoke(result: Result<*>) {
    if (result.status == Result.Status.SUCCESS) {
      // A successful result must carry a Turn; this cast sits outside the try, so other data would
      // throw here.
      val data = result.data as Turn
      viewModel.turnResult.setValue(Pair(data, Pair(resultOption, resultQuestion)))
      viewModel.loadTurn()
    } else {
      try {
        // Only an HttpException with an error body gets past the null check; any other throwable
        // is ignored without a trace.
        val errMsg = (result.throwable as? HttpException)?.response()?.errorBody()?.string()
        if (errMsg != null) {
          val errData = Gson().fromJson(errMsg, Error::class.java)
          // Codes other than 13 and 46 fall through silently, and a malformed body makes fromJson
          // throw into the catch below, where it is only printed.
          when (errData.code) {
            13 -> {
              // Không đủ lượt quay
              CacheHolder.store(
                EventProperties().apply {
                  eventName = "ui/sd/item/show_dialog_lucky_draw"
                  params["type"] = "TYPE_DIALOG_NO_TURN"
                  params["option"] = resultOption
                }
              )
              viewModel.onOptionSelected()
            }

            46 -> {
              // Đã kết thúc vote
              CacheHolder.store(
                EventProperties().apply {
                  eventName = "ui/sd/item/show_dialog_lucky_draw"
                  params["type"] = "TYPE_DIALOG_END_VOTE"
                }
              )
              viewModel.onOptionSelected()
            }
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }
}
