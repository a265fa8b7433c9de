/*
 * Shows an about screen whose toolbar has a back icon and a title taken from the fragment
 * arguments. It also shows a fixed version string and a description formatted from the
 * "company_address" remote config value. onViewCreated gives the toolbar and the ll1 row separate
 * AboutClickListener instances, with indices 0 and 1, and the screen hides both the top and bottom
 * bars.
 */
package dorvivio.phim.tv.ui.more

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.common2.BaseFragment
import app.more.callbacks.AboutClickListener
import app.remoteconfig.RemoteConfigHolder
import app.text.HtmlText
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class AboutFragment : BaseFragment() {
    /**
     * Stays null when no "TITLE" argument is supplied, so the toolbar is then given a null title.
     */
    var title: String? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CenteredToolbar>(R.id.toolbar)
            .setNavigationIcon(R.drawable.ic_back_small)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)
            .setNavigationOnClickListener(AboutClickListener(this, DEFAULT_INDEX))
        // Only a non-null "TITLE" string replaces title; otherwise any value assigned earlier is
        // kept.
        arguments?.let {
            it.getString("TITLE")?.let {
                title = it
            }
        }
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            setTitle(title)
        }
        requireView().findViewById<LinearLayout>(R.id.ll1)?.apply {
            // Passes index 1 so this row's listener differs from the toolbar's, which uses
            // DEFAULT_INDEX 0.
            setOnClickListener(AboutClickListener(this@AboutFragment, 1))
        }
        requireView().findViewById<TextView>(R.id.tvversion)?.apply {
            setText("30.5.8(2100009982)")
        }
        requireView().findViewById<TextView>(R.id.tvdes)?.apply {
            // If the holder or config is null, an empty string is formatted and the
            // description stays blank.
            setText(
                HtmlText.format(
                    RemoteConfigHolder.getInstance()?.config?.getString(
                        "company_address"
                    ) ?: "",
                    63
                )
            )
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.about_fragment
    }

    override fun showsTopBar(): Boolean {
        return false
    }

    override fun showsBottomBar(): Boolean {
        return false
    }

    /**
     * Intentionally empty; onDestroyView calls it after super.onDestroyView.
     */
    override fun clearViews() {
    }

}
