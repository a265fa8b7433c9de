/*
 * Implemented by the fragment component so the base class can inject a
 * ChannelGroupHorizontalFragment.
 */
package app.livetv;

public interface SecondaryFragmentInjector {
    void injectSecondaryFragment(ChannelGroupHorizontalFragment channelGroupHorizontalFragment);
}
