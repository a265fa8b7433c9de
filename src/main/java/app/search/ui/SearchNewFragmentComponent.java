/*
 * Lets the generated component inject dependencies into a SearchNewFragment.
 */
package app.search.ui;

import dorvivio.phim.tv.ui.search.SearchNewFragment;

public interface SearchNewFragmentComponent {
    void inject(SearchNewFragment searchNewFragment);
}
