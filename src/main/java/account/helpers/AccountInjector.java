/*
 * The object from HiltAccountFragmentBase.generatedComponent() is cast to this, then handed the
 * fragment to inject.
 */
package account.helpers;

import dorvivio.phim.tv.ui.user.AccountFragment;

public interface AccountInjector {
    void inject(AccountFragment fragment);
}
