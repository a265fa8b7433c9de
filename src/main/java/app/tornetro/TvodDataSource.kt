package app.tornetro

import api.CalteTroApi
import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import io.reactivex.Observable

/** The user's TVOD reminders (rented live events and premieres), read from the server. */
class TvodDataSource(private val api: CalteTroApi) {

    /** The windows (future, past) go to the server as given. */
    fun getReminds(timeLengthFuture: Int, timeLengthPast: Int): Observable<List<TvodRemind>> =
        api.getTvodReminders(timeLengthFuture, timeLengthPast, PLATFORM, API_VERSION)
            .map { list -> list.map { it.toTvodRemind() } }

    private companion object {
        const val PLATFORM = "android"
        const val API_VERSION = 1
    }
}
