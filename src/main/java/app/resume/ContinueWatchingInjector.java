/*
 * Lets the Hilt component inject dependencies into a ContinueWatchingFragment.
 */
package app.resume;

import dorvivio.phim.tv.ui.resume.ContinueWatchingFragment;

public abstract interface ContinueWatchingInjector {
  public abstract void inject(ContinueWatchingFragment fragment);
}
