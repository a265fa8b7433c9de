/*
 * Contract HiltFragmentBase casts its generated component to for injecting a fragment.
 */
package app.hilt.base;

public interface HiltFragmentInjector {
	void injectFragment(VotingBannerDialog fragment);
}
