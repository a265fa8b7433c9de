/*
 * Puts a successful artist info result into the view model's artistInfo; on failure it only logs,
 * so the info shown before stays.
 */
package app.artist.ui

import android.util.Log
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.artist.info.ArtistInfo

class ArtistInfoResultHandler(private val viewModel: ArtistViewModel) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            viewModel.artistInfo.value = result.data as ArtistInfo?
        } else {
            Log.d("Result.Status.ERROR", "getArtistInfo")
        }
    }
}
