/*
 * Declares the callback that receives a TVOD payment result fragment once it is ready.
 */
package app.payment;

import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultFragment;

public interface TVODPaymentResultListener {
    void onResultFragmentReady(TVODPaymentResultFragment tVODPaymentResultFragment);
}
