package app.dratero;

import dorvivio.phim.tv.features.year_wrapped.DrateRoFragment;

/**
 * HiltFragmentBase casts its generated component to this type to inject DrateRoFragment.
 */
public interface DrateRoInjector {
    void inject(DrateRoFragment drateRoFragment);
}
