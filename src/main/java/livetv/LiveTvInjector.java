/*
 * Injection entry point; livetv.HiltFragment casts its generated component to this type to inject
 * the channel list fragment.
 */
package livetv;

public interface LiveTvInjector {
    void inject(LiveTvChannelListFragment liveTvChannelListFragment);
}
