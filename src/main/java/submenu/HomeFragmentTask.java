/*
 * Runnable bound to a SubMenuChildFragment whose mode picks the action. Mode 0 scrolls the ribbon
 * to position 0, but only while the fragment is added and visible. Any other mode shows the
 * no-internet layout, clears the section adapter, sets it on the section list again and notifies
 * the view model.
 */
package submenu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ribbon.HomeSectionAdapter;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.TouchyRecyclerView;

public final class HomeFragmentTask implements Runnable {

    public final int mode;
    public final SubMenuChildFragment fragment;


    public HomeFragmentTask(SubMenuChildFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0: {
                SubMenuChildFragment fragment = this.fragment;
                // Checked when the task runs, so a fragment that is hidden or detached by then is
                // left alone.
                if (fragment.isVisible() && fragment.isAdded()) {
                    fragment.handleRibbonScroll(0);
                }
                return;
            }
            default: {
                SubMenuChildFragment fragment = this.fragment;
                // Each view lookup is null-checked, so a missing view only skips its own step.
                View internetLayout = fragment.findViewCached(R.id.layout_internet);
                if (internetLayout != null) {
                    internetLayout.setVisibility(View.VISIBLE);
                }
                HomeSectionAdapter adapter = fragment.getHomeSectionAdapter();
                if (adapter != null) {
                    adapter.clearSections();
                }
                RecyclerView sectionList = (TouchyRecyclerView) fragment.findViewCached(R.id.rv_home_section);
                if (sectionList != null) {
                    // Sets the adapter that was just cleared on the list again; a null adapter is
                    // set here as null.
                    sectionList.setAdapter(fragment.getHomeSectionAdapter());
                }
                fragment.getSubMenuViewModel().handleNoInternet();
                return;
            }
        }
    }
}
