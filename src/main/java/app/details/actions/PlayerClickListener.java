package app.details.actions;

import android.view.View;

import dorvivio.phim.tv.shared.base.BasePlayerFragment;

/**
 * Click listener for the intro player controls: modes 0 and 1 go to the intro player fragment,
 * any other mode to the base player handler.
 */
public final class PlayerClickListener implements View.OnClickListener {

    public final int mode;
    public final VideoIntroPlayerFragment fragment;

    public PlayerClickListener(final VideoIntroPlayerFragment fragment, final int mode) {

        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View it) {
        // Modes 0 and 1 run the same handler.
        switch (mode) {
            case 0: {
                VideoIntroPlayerFragment playerFragment = fragment;
                playerFragment.togglePlayMute();
                return;
            }
            case 1: {
                VideoIntroPlayerFragment playerFragment = fragment;
                playerFragment.togglePlayMute();
                return;
            }
            default: {
                // Held as BasePlayerFragment: the debug overlay toggle is the base player's.
                BasePlayerFragment playerFragment = fragment;
                playerFragment.toggleDebugOverlay();
                return;
            }
        }

    }
}
