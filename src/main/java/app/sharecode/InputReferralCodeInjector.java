/*
 * Lets the Hilt component inject dependencies into an InputReferralCodeFragment.
 */
package app.sharecode;

import dorvivio.phim.tv.ui.user.share_code.InputReferralCodeFragment;

public abstract interface InputReferralCodeInjector {
  public abstract void inject(InputReferralCodeFragment fragment);
}
