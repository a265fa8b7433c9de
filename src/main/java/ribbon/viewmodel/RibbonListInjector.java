/*
 * Injection method the ribbon-list base casts its generated component to.
 */
package ribbon.viewmodel;

import dorvivio.phim.tv.ui.ribbonlist.RibbonListFragment;

public interface RibbonListInjector {
   void injectRibbonListFragment(RibbonListFragment fragment);
}
