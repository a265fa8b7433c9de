/*
 * Declares the component method that injects a LiveStreamDetailFragment, called once from
 * HiltLiveStreamDetailBase on attach.
 */
package app.details.actions;

import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;

public interface LiveStreamDetailInjector {
   void inject(LiveStreamDetailFragment fragment);
}
