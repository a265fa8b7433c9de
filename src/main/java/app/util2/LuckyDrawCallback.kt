/*
 * Turns the Result of a lucky draw request into a dialog event stored in CacheHolder and a refresh
 * through VotingViewModel.onOptionSelected. A success stores the success event only when the
 * payload reports success, yet refreshes either way. A failure is read only when it is an
 * HttpException with an error body, which Gson parses into Error. Only code 46 stores an event and
 * refreshes; any other failure changes nothing.
 */
package app.util2

import com.google.gson.Gson
import app.remoteconfig.CacheHolder
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.voting.Error
import dorvivio.phim.tv.shared.models.voting.LuckyDraw

class LuckyDrawCallback(private val viewModel: VotingViewModel) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // The value must be a Result; anything else throws ClassCastException here, outside the
        // try block.
        val result = value as dorvivio.phim.tv.shared.models.Result<*>
        if (result.status == Result.Status.SUCCESS) {
            val payload = result.data as LuckyDraw?
            if (payload?.result?.success == true) {
                CacheHolder.store(EventProperties().apply {
                    eventName = "ui/sd/item/show_dialog_lucky_draw"
                    params["type"] = "TYPE_DIALOG_LUCKY_SUCCESS"
                })
            }
            viewModel.onOptionSelected()
        } else {
            // Error code 46 shows the lucky draw ended dialog
            try {
                val errorJson = (result.throwable as? HttpException)?.response()?.errorBody()?.string()
                if (errorJson != null) {
                    when (Gson().fromJson(errorJson, Error::class.java).code) {
                        46 -> {
                            CacheHolder.store(EventProperties().apply {
                                eventName = "ui/sd/item/show_dialog_lucky_draw"
                                params["type"] = "TYPE_DIALOG_END_LUCKY"
                            })
                            viewModel.onOptionSelected()
                        }
                        else -> Unit
                    }
                }
            } catch (ex: Exception) {
                // A body that Gson cannot parse is printed and dropped, with no event and no
                // refresh.
                ex.printStackTrace()
            }
        }
    }

}
