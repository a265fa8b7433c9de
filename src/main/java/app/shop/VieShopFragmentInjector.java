/*
 * Injection entry point that HiltVieShopFragment casts its generated component to for
 * VieShopFragment.
 */
package app.shop;

import dorvivio.phim.tv.features.vieshop.VieShopFragment;

public interface VieShopFragmentInjector {
    void inject(VieShopFragment vieShopFragment);
}
