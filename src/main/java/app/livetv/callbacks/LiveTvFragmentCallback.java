/*
 * Contract for objects that take a LiveTvFragment through attach.
 */
package app.livetv.callbacks;

import dorvivio.phim.tv.ui.livetv.LiveTvFragment;

public interface LiveTvFragmentCallback {
  public abstract void attach(LiveTvFragment liveTvFragment);
}
