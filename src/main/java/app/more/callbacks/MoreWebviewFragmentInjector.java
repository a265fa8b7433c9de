/*
 * Contract MoreWebviewFragmentHiltBase casts its generated component to for injecting
 * MoreWebviewFragment.
 */
package app.more.callbacks;

import dorvivio.phim.tv.ui.more.MoreWebviewFragment;

public interface MoreWebviewFragmentInjector {
	void injectWebview(MoreWebviewFragment fragment);
}
