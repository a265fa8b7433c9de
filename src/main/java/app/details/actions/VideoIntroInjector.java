/*
 * Declares the component method that injects a VideoIntroFragment, called once from
 * HiltVideoIntroBase on attach.
 */
package app.details.actions;

import dorvivio.phim.tv.ui.details.VideoIntroFragment;

public interface VideoIntroInjector {
   void inject(VideoIntroFragment fragment);
}
