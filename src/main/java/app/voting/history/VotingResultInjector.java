/*
 * Declares the call that HiltVotingResultFragment.inject makes on its component to inject a
 * VotingHistoryResultFragment.
 */
package app.voting.history;

import dorvivio.phim.tv.features.voting_zaltevan_s2.result.VotingHistoryResultFragment;

public interface VotingResultInjector {
    void injectResultFragment(VotingHistoryResultFragment fragment);
}
