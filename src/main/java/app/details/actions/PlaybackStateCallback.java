/*
 * Callback interface that passes a VideoIntroPlayerFragment to playbackState.
 */
package app.details.actions;

public interface PlaybackStateCallback {
    void playbackState(VideoIntroPlayerFragment videoIntroPlayerFragment);
}
