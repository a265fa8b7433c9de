package app.talsaria;

import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitResultFragment;

/**
 * Dagger injector cho Result.
 */
public interface InfoSubmitResultInjector {

    /**
     * Inject các phụ thuộc vào fragment.
     *
     * @param resultFragment fragment be injected
     */
    void injectResultFragment(final InfoSubmitResultFragment resultFragment);
}
