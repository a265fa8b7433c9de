package dorvivio.phim.tv.ui.payment

import app.popup.PopupDialog

class PermissionResultListener(private val category: String, private val fragment: NewPaymentFragment) : PopupDialog.PopupListener {

  override fun onLogin(any: Any) {
    if (category == "PAYMENT_PERMISSION_DOUBLE") {
      val item = fragment.mPaymentViewModel.items
      if (item != null) {
        val str = ""
        fragment.showLoading()
        // Prefers the first amount of the SKU and falls back to the second one when it is missing or zero
        val value: Long? = if (item.skuDetails?.a() != null && item.skuDetails!!.a() != 0L) {
          item.skuDetails?.a()
        } else {
          item.skuDetails?.b()
        }

        // With no usable amount, 0 is sent along with an empty string.
        fragment.mPaymentViewModel.postPollingDoublePayment(
          item.id,
          value ?: 0L,
          item.skuDetails?.c() ?: str
        )
      }
    } else if (category == "PAYMENT_GLOBAL_PERMISSION_OVERLAPSE") {
      // The global session and referral browsing are cleared before leaving.
      fragment.mActivityViewModel.sessionIdGlobal = ""
      fragment.mActivityViewModel.isBrowsingByReferralCode = false
      if (fragment.billingReady) {
        fragment.navigateBack()
      }
    }
  }

  override fun onCancel() {
  }

  override fun onConfirm(any: Any) {
    // Confirming the overlap sends status 2 for the selected package. The normal permission path
    // sends 1.
    if (category == "PAYMENT_PERMISSION_OVERLAPSE") {
      fragment.showLoading()
      fragment.mPaymentViewModel.items?.let { item ->
        fragment.mPaymentViewModel.changeStatusFromPermission(item.id.toString(), 2)
      }
    }
  }

  override fun onCancel(any: Any) {
  }

}
