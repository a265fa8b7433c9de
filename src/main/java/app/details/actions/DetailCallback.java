/*
 * Callback receiving a LiveStreamInfoFragment through onDetailsReady.
 */
package app.details.actions;

public interface DetailCallback {
    void onDetailsReady(LiveStreamInfoFragment livestreamInfoFragment);
}
