/*
 * Injection method the ribbon-list-by-tags base casts its generated component to.
 */
package ribbon.viewmodel;

import dorvivio.phim.tv.ui.ribbonlist.RibbonListByTagsFragment;

public interface RibbonListByTagsInjector {
   void injectRibbonListByTagsFragment(RibbonListByTagsFragment fragment);
}
