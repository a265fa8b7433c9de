/*
 * Injection entry point that HiltBaseFragment casts its generated component to.
 */
package submenu;

import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;

public interface ContentBrowsingFragmentInjector {
    void injectContentBrowsingFragment(ContentBrowsingFragment contentBrowsingFragment);
}
