package app.intro.actions;

import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;

/**
 * Implemented by the object generatedComponent() returns; used for VideoIntroVersionBFragment injection.
 */
public interface VideoIntroInjector {
    void inject(VideoIntroVersionBFragment videoIntroVersionBFragment);
}
