/*
 * Lets the generated component inject dependencies into a SearchRelatedFragment.
 */
package app.search.ui;

import dorvivio.phim.tv.ui.search.SearchRelatedFragment;

public interface SearchRelatedFragmentComponent {
    void inject(SearchRelatedFragment searchRelatedFragment);
}
