package app.welcome

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.welcome.WelcomeScreenFragment

/**
 * Shows the bottom gradient of the welcome list while more items lie below, and hides it once the
 * list is scrolled to its end.
 */
class GradientScrollListener(private val fragment: WelcomeScreenFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        fragment.view?.findViewById<View>(R.id.gradientView)?.visibility =
            if (recyclerView.canScrollVertically(1)) View.VISIBLE else View.GONE
    }
}
