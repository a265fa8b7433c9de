package app.talrilin.product;

/**
 * The generated component is cast to this to inject ProductOrBrandFragment.
 */
public interface SearchNewFragmentInjector {
    void inject(ProductOrBrandFragment productOrBrandFragment);
}
