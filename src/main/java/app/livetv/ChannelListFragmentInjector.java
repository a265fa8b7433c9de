/*
 * Implemented by the fragment component so the base class can inject a LiveTvChannelPagerFragment.
 */
package app.livetv;

public interface ChannelListFragmentInjector {
    void injectChannelListFragment(LiveTvChannelPagerFragment liveTvChannelPagerFragment);
}
