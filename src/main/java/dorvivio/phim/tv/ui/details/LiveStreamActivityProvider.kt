/*
 * Lazily supplies the host activity's default ViewModel factory. requireActivity throws if the
 * fragment is not attached at the moment of the call.
 */
package dorvivio.phim.tv.ui.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class LiveStreamActivityProvider(private val liveStreamDetailFromFragment: Fragment) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return liveStreamDetailFromFragment.requireActivity().defaultViewModelProviderFactory
    }
}
