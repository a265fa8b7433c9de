/*
 * Hilt component contract that injects dependencies into a RepayRemindFragment.
 */
package payment.repayremind;

import dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindFragment;

public interface RepayRemindFragmentInjector {
  void inject(RepayRemindFragment repayRemindFragment);
}
