/*
 * Injection entry point that the fragment's component implements for
 * AccountDeletedSuccessfullyFragment.
 */
package ot;

import dorvivio.phim.tv.ui.user.delete.AccountDeletedSuccessfullyFragment;

public interface AccountDeletedSuccessfullyFragmentInjector {
    void injectFragment(AccountDeletedSuccessfullyFragment fragment);
}
