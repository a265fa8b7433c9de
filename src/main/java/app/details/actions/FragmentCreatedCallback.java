package app.details.actions;

/**
 * Receives the comment fragment once it has been created.
 */
public interface FragmentCreatedCallback {
    void fragmentCallback(LiveStreamCommentFragment liveStreamCommentFragment);
}
