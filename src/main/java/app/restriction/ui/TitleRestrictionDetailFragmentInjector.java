/*
 * Injection hook the screen's Hilt component must implement for TitleRestrictionDetailFragment.
 */
package app.restriction.ui;

import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment;

public interface TitleRestrictionDetailFragmentInjector {
    void injectFragment(TitleRestrictionDetailFragment fragment);
}
