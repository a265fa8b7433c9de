/*
 * Acts on the payment permission popup according to its category. The login button on
 * PAYMENT_PERMISSION_DOUBLE creates a transaction for the selected item. The login button on
 * PAYMENT_GLOBAL_PERMISSION_OVERLAPSE clears the activity's menu path and initialized flag, then
 * leaves if billingReady is true. Confirming PAYMENT_PERMISSION_OVERLAPSE repeats the permission
 * check with 2. Other categories and callbacks do nothing.
 */
package dorvivio.phim.tv.ui.payment

import app.popup.PopupDialog

class PermissionResultListener(private val category: String, private val fragment: NewPaymentFragment) : PopupDialog.PopupListener {

  override fun onLogin(any: Any) {
    if (category == "PAYMENT_PERMISSION_DOUBLE") {
      val item = fragment.mPaymentViewModel.selectedItem
      if (item != null) {
        val str = ""
        fragment.showLoading()
        // Prefers the SKU's introductory price and falls back to its regular price when it is missing or zero
        val value: Long? = if (item.sku?.introductoryPriceAmountMicros != null && item.sku!!.introductoryPriceAmountMicros != 0L) {
          item.sku?.introductoryPriceAmountMicros
        } else {
          item.sku?.priceAmountMicros
        }

        // Amounts are in micros: an introductory price of 0 and a regular price of 49000000 sends
        // 49000000. Without a SKU, the amount is 0 and the currency is an empty string.
        fragment.mPaymentViewModel.createTransaction(
          item.id,
          value ?: 0L,
          item.sku?.priceCurrencyCode ?: str
        )
      }
    } else if (category == "PAYMENT_GLOBAL_PERMISSION_OVERLAPSE") {
      fragment.mActivityViewModel.selectedMenuPath = ""
      fragment.mActivityViewModel.initialized = false
      if (fragment.billingReady) {
        fragment.navigateBack()
      }
    }
  }

  override fun onCancel() {
  }

  override fun onConfirm(any: Any) {
    if (category == "PAYMENT_PERMISSION_OVERLAPSE") {
      fragment.showLoading()
      fragment.mPaymentViewModel.selectedItem?.let { item ->
        fragment.mPaymentViewModel.checkPaymentPermission(item.id.toString(), 2)
      }
    }
  }

  override fun onCancel(any: Any) {
  }

}
