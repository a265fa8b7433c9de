/*
 * Injection entry point that HiltBaseFragment casts its generated component to for a
 * CommentFragment.
 */
package app.shop;

public interface FragmentInjector {
    void inject(CommentFragment commentFragment);
}
