/*
 * Lazily supplies the host activity's default ViewModel factory, and throws if the fragment is
 * detached when invoked.
 */
package dorvivio.phim.tv.ui.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class VideoIntroActivityProvider(private val videoFragmentIntro: Fragment) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return videoFragmentIntro.requireActivity().defaultViewModelProviderFactory
    }
}
