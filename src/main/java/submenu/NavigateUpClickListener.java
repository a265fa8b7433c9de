/*
 * Click listener that pops the back stack of the NavController found from the given
 * ContentBrowsingFragment. ContentBrowsingObserver puts it on the toolbar with mode 0 or 1, and
 * both modes behave the same.
 */
package submenu;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;

public final class NavigateUpClickListener implements View.OnClickListener {

    public final int mode;
    public final ContentBrowsingFragment fragment;


    public NavigateUpClickListener(ContentBrowsingFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch(mode) {
            case 0: {
                // findNavController throws IllegalStateException when the fragment has no
                // NavController.
                NavHostFragment.findNavController(fragment).popBackStack();
                return;
            }
            default: {
                NavHostFragment.findNavController(fragment).popBackStack();
                return;
            }
        }
    }
}
