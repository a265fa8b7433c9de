/*
 * Publishes the UserStatic payload of a Result into the view model, taking it from the
 * DefaultResponse in result.data.
 */
package app.dratero

import dorvivio.phim.tv.shared.models.DefaultResponse
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.year_wrapped.UserStatic
import dorvivio.phim.tv.features.year_wrapped.DrateRoViewModel

internal class UserStaticHandler(private val viewModel: DrateRoViewModel) :
    kotlin.Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        val userStatic: UserStatic? =
            if ((result.data as DefaultResponse<*>?) == null) null else result.data!!.getData() as UserStatic?
        if (result.status == Result.Status.SUCCESS && userStatic != null) {
            viewModel.userStatic.value = userStatic
        }
    }
}
