/*
 * Returns the host activity's ViewModelStore, so ViewModels created through it live as long as the
 * activity and are shared by its fragments.
 */
package dorvivio.phim.tv.ui.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class LiveStreamStoreProvider(private val liveStreamDetailFromFragment: Fragment) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        liveStreamDetailFromFragment.requireActivity().viewModelStore.let { return it }
    }
}
