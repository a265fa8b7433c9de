package app.details.actions;

/**
 * Receives the comment fragment once it has been created.
 */
public interface FragmentCreatedCallback {
    void fragmentCallback(LiveStreamCommentFragment liveStreamCommentFragment);

    /** Injects the comment fragment once it has been created. */
    default void onFragmentCreated(LiveStreamCommentFragment liveStreamCommentFragment) {
        fragmentCallback(liveStreamCommentFragment);
    }
}
