/*
 * Acts as a zero-argument function object that, on each call, returns the user info held by the
 * given fragment's preferenceStorage.
 */
package dorvivio.phim.tv.ui.user

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class UserInfoRetriever(
    private val fragment: UserInfoFragment,
) : Lambda<Any?>(0), Function0<Any?> {

    override operator fun invoke(): Any? {
        return fragment.preferenceStorage.getUserInfoResponse()
    }
}
