/*
 * No-argument callback that hides an AdView by posting a GONE visibility change to the view's
 * UI-thread queue.
 */
package io.vallavik.sdk.adnetwork.ads;

import android.view.View;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;


public final class HideAdViewAction extends Lambda implements Function0 {

    public final AdView adView;

    public HideAdViewAction(AdView adView) {
        super(0);
        this.adView = adView;
    }

    public static final void setGone(AdView adView) {
        adView.setVisibility(View.GONE);
    }

    public final void hideView() {
        // Posting makes the change run on the UI thread whichever thread invokes the action.
        adView.post(() -> setGone(adView));
    }




    @Override
    public final Object invoke() {
        hideView();
        return Unit.INSTANCE;
    }
}
