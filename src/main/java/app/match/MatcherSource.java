/*
 * Holds the shared default matcher source and a predicate type that compares two candidates.
 */
package app.match;

import java.util.Objects;

import wm.Candidate;

public interface MatcherSource {

    MatcherSource SOURCE = createSource();

    static MatcherSource createSource() {
        // Fails with NullPointerException if MatcherDefaults.INSTANCE is null.
        Objects.requireNonNull(MatcherDefaults.INSTANCE);
        return MatcherDefaults.Holder.DEFAULT;
    }

    interface PairMatcher {
        
        boolean matches(Candidate a, Candidate b);
    }
}
