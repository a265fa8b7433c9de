/*
 * Callback interface passing a SimplePlayerIntroFragment to its single streamReady method.
 */
package app.details.actions;

import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment;

public interface SimplePlayerIntroCallback {
    void streamReady(SimplePlayerIntroFragment simplePlayerIntroFragment);
}
