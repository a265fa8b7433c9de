package app.fragments;

/**
 * The fragment casts its generatedComponent() result to this interface to inject itself.
 */
public interface FragmentInjector {
    void inject(ShortCommentDialog shortCommentDialog);
}
