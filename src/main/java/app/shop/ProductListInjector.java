/*
 * Injection entry point that HiltProductListFragment casts its generated component to for the
 * product list fragment.
 */
package app.shop;

import dorvivio.phim.tv.features.vieshop.VieShopProductListFragment;

public interface ProductListInjector {
    void inject(VieShopProductListFragment vieShopProductListFragment);
}
