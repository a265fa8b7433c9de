/*
 * Contract FaoFragmentHiltBase casts its generated component to for injecting FaoFragment.
 */
package app.more.callbacks;

import dorvivio.phim.tv.ui.more.FaoFragment;

public interface FaoFragmentInjector {
	void injectFao(FaoFragment fragment);
}
