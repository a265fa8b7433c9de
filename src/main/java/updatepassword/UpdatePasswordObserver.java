/*
 * Applies observed values to the update-password screen, with mode choosing the value type. Mode 0
 * handles a LoginOTPSuccess: it tracks success, resets sign-up state in preference storage, shows
 * a success message and navigates to the lobby. Mode 1 shows a toast for a ui/show_toast event.
 * Any other mode shows or hides the tv_later view from a Boolean.
 */
package updatepassword;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import app.common2.MessagesKt;
import app.remoteconfig.CacheHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.ui.ViewAnimationUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess;
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordFragment;

public final class UpdatePasswordObserver implements Observer {
    /**
     * 0 expects a LoginOTPSuccess, 1 an EventProperties, and any other value a Boolean.
     */
    public final int mode;
    public final UpdatePasswordFragment fragment;

    public UpdatePasswordObserver(UpdatePasswordFragment updatePasswordFragment, int mode) {
        this.mode = mode;
        this.fragment = updatePasswordFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0: {
                UpdatePasswordFragment updatePasswordFragment = this.fragment;
                LoginOTPSuccess loginOTPSuccess = (LoginOTPSuccess) obj;
                int i = UpdatePasswordFragment.DEFAULT_FLAG;
                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "login_bind_account_successful";
                eventProperties.params.put("flow_name", "Bind account - LogIn");
                analyticsManager.trackEvent(eventProperties);
                // The stored sign-up account, OTP count and in-progress flag are all reset on
                // success.
                updatePasswordFragment.getPreferenceStorage().setSignUpAccount("");
                updatePasswordFragment.getPreferenceStorage().setOtpCount(0);
                updatePasswordFragment.getPreferenceStorage().setSignUpInProgress(false);
                // ShowWelcomeBackAction is handed to showMessage rather than run here.
                updatePasswordFragment.showMessage(updatePasswordFragment.getString(R.string.update_phone_number_success), 0, new ShowWelcomeBackAction(updatePasswordFragment));
                Bundle arguments = updatePasswordFragment.getArguments();
                // The "" default and the null-safe areEqual make absent arguments or a missing
                // FROM key fail to match, so the force-bind flag is cleared only for
                // FROM_FORCE_BIND_PHONE.
                if (Intrinsics.areEqual(arguments == null ? null : arguments.getString("FROM", ""), "FROM_FORCE_BIND_PHONE")) {
                    updatePasswordFragment.getPreferenceStorage().setForceBindPhone(false);
                }
                // Publishes the guest flow init event through CacheHolder only when storage
                // reports not guest.
                if (!updatePasswordFragment.getPreferenceStorage().isGuestUser()) {
                    EventProperties eventProperties2 = new EventProperties();
                    eventProperties2.eventName = "global_event/guest_flow_init";
                    CacheHolder.INSTANCE.store(eventProperties2);
                }
                // Runs in the same call as showMessage, whether or not the guest event was stored.
                NavHostFragment.findNavController(updatePasswordFragment).navigate(R.id.action_to_lobbyFragment, null, null);
                return;
            }
            case 1: {
                UpdatePasswordFragment updatePasswordFragment = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                int i = UpdatePasswordFragment.DEFAULT_FLAG;
                // Null values and other event names are ignored.
                if (eventProperties != null && Intrinsics.areEqual(eventProperties.eventName, "ui/show_toast")) {
                    Object message = eventProperties.params.get("message");
                    // An Integer message is a string resource id resolved through getString. A
                    // String is shown as is unless blank, so "  " shows nothing, as does any other
                    // type.
                    if (message instanceof Integer) {
                        MessagesKt.showToast(updatePasswordFragment, updatePasswordFragment.getString(((Number) message).intValue()));
                    } else if (message instanceof String && !StringsKt.isBlank((CharSequence) message)) {
                        MessagesKt.showToast(updatePasswordFragment, (String) message);
                    }
                }
                return;
            }
            default: {
                UpdatePasswordFragment updatePasswordFragment = this.fragment;
                Boolean visible = (Boolean) obj;
                int i = UpdatePasswordFragment.DEFAULT_FLAG;
                if (visible) {
                    // A true value with a binding account time of 0 still hides tv_later; only a
                    // non-zero time shows it, and false always hides it.
                    if (updatePasswordFragment.getPreferenceStorage().getBindingAccountTime() == 0) {
                        TextView laterView = (TextView) updatePasswordFragment.findCachedView(R.id.tv_later);
                        if (laterView != null) {
                            ViewAnimationUtils.hide(laterView);
                        }
                    } else {
                        View laterView = (TextView) updatePasswordFragment.findCachedView(R.id.tv_later);
                        if (laterView != null) {
                            laterView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    TextView laterView = (TextView) updatePasswordFragment.findCachedView(R.id.tv_later);
                    if (laterView != null) {
                        ViewAnimationUtils.hide(laterView);
                    }
                }
                return;
            }
        }
    }
}
