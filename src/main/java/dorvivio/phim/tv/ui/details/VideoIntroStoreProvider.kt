/*
 * Returns the host activity's ViewModelStore, so ViewModels created through it outlive the
 * fragment and are shared across the activity.
 */
package dorvivio.phim.tv.ui.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class VideoIntroStoreProvider(private val videoFragmentIntro: Fragment) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        videoFragmentIntro.requireActivity().viewModelStore.let { return it }
    }
}
