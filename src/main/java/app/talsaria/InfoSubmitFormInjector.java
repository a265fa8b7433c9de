package app.talsaria;

import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment;

/**
 * Dagger injector cho Form.
 */
public interface InfoSubmitFormInjector {

    /**
     * Inject các phụ thuộc vào fragment.
     *
     * @param formFragment fragment be injected
     */
    void injectFormFragment(final InfoSubmitFormFragment formFragment);
}
