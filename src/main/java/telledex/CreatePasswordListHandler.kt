/*
 * Stores a received OptionalObject list in the view model's optionalObjects value. A null list is
 * ignored, so the previous value stays.
 */
package telledex

import kotlin.jvm.functions.Function1
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordViewModel

class CreatePasswordListHandler(private val model: CreatePasswordViewModel) : Function1<ArrayList<OptionalObject>?, Unit> {
    override fun invoke(list: ArrayList<OptionalObject>?) {
        if (list != null)
            model.optionalObjects.value = list
    }
}
