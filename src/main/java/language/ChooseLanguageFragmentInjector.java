package language;

import dorvivio.phim.tv.ui.user.language.ChooseLanguageFragment;

/**
 * ControllerVisibilityListener.injectOnce casts the fragment's generated component to this type.
 */
public interface ChooseLanguageFragmentInjector {
  void inject(ChooseLanguageFragment fragment);
}
