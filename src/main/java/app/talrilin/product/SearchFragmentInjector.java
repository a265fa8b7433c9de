/*
 * One-method contract for injecting members into an EmptyProductFragment.
 */
package app.talrilin.product;

public interface SearchFragmentInjector {
    void inject(EmptyProductFragment emptyProductFragment);
}
