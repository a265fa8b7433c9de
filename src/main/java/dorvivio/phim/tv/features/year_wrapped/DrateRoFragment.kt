package dorvivio.phim.tv.features.year_wrapped

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.analytics4.ClickDispatcher
import app.dispatch2.CallbackDispatcher
import app.dratero.HiltFragmentBase
import dagger.hilt.android.AndroidEntryPoint
import dorvivio.phim.tv.R
import java.util.Calendar

/**
 * The year-in-review screen: its stories page through vp_stories under the progress_stories bar.
 * CallbackDispatcher builds the pages once the user's figures arrive; the page listeners keep
 * currentPage, and currentPosition is the page the stories resume at.
 */
@AndroidEntryPoint
class DrateRoFragment : HiltFragmentBase() {
    val viewModel: DrateRoViewModel by viewModels()

    var currentPage = 0
    var currentPosition = 0

    override fun getLayoutResId(): Int = R.layout.fragment_drate_ro

    override fun isToolbarVisible() = false

    override fun isBottomNavVisible() = false

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ib_close)?.setOnClickListener(ClickDispatcher(this))
        viewModel.userStatic.observe(viewLifecycleOwner, CallbackDispatcher(this))
        viewModel.loadUserStatic(Calendar.getInstance().get(Calendar.YEAR))
    }

    /** The close button leaves the stories. */
    fun handleClick() {
        findNavController().popBackStack()
    }
}
