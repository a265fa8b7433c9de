package dorvivio.phim.tv.features.year_wrapped

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.RecommendApi
import app.common2.DisposableViewModel
import app.dratero.UserStaticHandler
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.year_wrapped.UserStatic

/**
 * The year-in-review figures of the signed-in user; UserStaticHandler sets userStatic when a load
 * succeeds with data.
 */
class DrateRoViewModel : DisposableViewModel() {
    private val api = ApiClient2.createWithDefaultHeaders(RecommendApi::class.java)

    val userStatic = MutableLiveData<UserStatic>()

    fun loadUserStatic(year: Int) {
        addDisposable(
            api.getLookbackStats(year)
                .applyIoMainSchedulers()
                .subscribeWithResult(UserStaticHandler(this))
        )
    }
}
