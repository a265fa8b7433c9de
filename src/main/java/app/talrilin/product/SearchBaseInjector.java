/*
 * One-method contract for injecting members into a ProductListFragment.
 */
package app.talrilin.product;

public interface SearchBaseInjector {
    void inject(ProductListFragment productListFragment);
}
