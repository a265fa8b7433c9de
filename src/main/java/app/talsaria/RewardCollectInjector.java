package app.talsaria;

import dorvivio.phim.tv.features.zaltevan_reward.RewardCollectFragment;

/**
 * Dagger injector cho Reward.
 */
public interface RewardCollectInjector {

    /**
     * Inject các phụ thuộc vào fragment.
     *
     * @param rewardCollectFragment fragment be injected
     */
    void injectRewardCollect(final RewardCollectFragment rewardCollectFragment);
}
