/*
 * One-method contract for injecting members into a SettingAppFragment.
 */
package app.more.callbacks;

import dorvivio.phim.tv.ui.more.SettingAppFragment;

public interface SettingAppInjector {
    void inject(SettingAppFragment settingAppFragment);
}
