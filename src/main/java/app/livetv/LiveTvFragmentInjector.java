package app.livetv;

/**
 * LiveTvFragmentHiltBase.inject casts its generated component to this type.
 */
public interface LiveTvFragmentInjector {
    void injectLiveTvFragment(LiveTvChannelFragment liveTvChannelFragment);
}
