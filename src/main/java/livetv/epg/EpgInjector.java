/*
 * Declares the call that HiltEpgFragment.inject makes on its component to inject an EpgFragment.
 */
package livetv.epg;

import dorvivio.phim.tv.ui.livetv.epg.EpgFragment;

public interface EpgInjector {
    void injectEpgFragment(EpgFragment fragment);
}
