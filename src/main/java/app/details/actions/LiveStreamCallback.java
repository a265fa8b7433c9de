/*
 * Callback handed a LiveStreamPlayerFragment through onLivestreamReady.
 */
package app.details.actions;

public interface LiveStreamCallback {
    void onLivestreamReady(LiveStreamPlayerFragment livestreamPlayerFragment);
}
