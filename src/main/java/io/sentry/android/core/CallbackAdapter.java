/*
 * Turns a config listener event into one of two actions on a session-state holder, picked by the
 * kind given at construction: kind 0 clears the held session only while it is still the target,
 * any other kind hands the holder work through withSession.
 */
package io.sentry.android.core;

import java.util.Objects;

import j7.BillingPurchaseCallback;

import lj.ConfigListener;
import lj.Session;
import lj.SessionStateHolder;

public final class CallbackAdapter implements ConfigListener {

	public final int kind;
	public final BaseDialogFragment owner;
	public final Session target;

	public CallbackAdapter(BaseDialogFragment owner, Session target, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.target = target;
	}

	@Override public final void onEvent(SessionStateHolder sessionState) {
		switch (kind) {
			case 0:
				Objects.requireNonNull(owner);
				// Clear the held session only if it is still the one this callback was made for
				synchronized (sessionState.lock) {
					if (sessionState.session == target) {
						sessionState.clearSession();
					}
				}
				break;
			// Every kind other than 0 lands here, so the callback is given owner, the holder and
			// target together.
			default:
				Objects.requireNonNull(owner);
				sessionState.withSession(new BillingPurchaseCallback(owner, sessionState, target));
				break;
		}
	}
}
