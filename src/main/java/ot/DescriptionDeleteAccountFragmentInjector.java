/*
 * Injection entry point that the component implements for DescriptionDeleteAccountFragment.
 */
package ot;

import dorvivio.phim.tv.ui.user.delete.DescriptionDeleteAccountFragment;

public interface DescriptionDeleteAccountFragmentInjector {
    void injectFragment(DescriptionDeleteAccountFragment fragment);
}
