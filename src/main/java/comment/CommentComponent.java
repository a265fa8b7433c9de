/*
 * Injection entry point that supplies a CommentFragment's dependencies.
 */
package comment;

public interface CommentComponent
{
    void inject(final CommentFragment fragment);
}
