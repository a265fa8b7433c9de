/*
 * Shared CharPredicate singleton whose matches returns false for every character.
 */
package app.support;

public final class NoOpCharMatcher extends CharPredicate {

    public static final NoOpCharMatcher INSTANCE = new NoOpCharMatcher();

    @Override
    public final boolean matches(char ch) {
        return false;
    }
}
