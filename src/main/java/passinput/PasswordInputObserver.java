/*
 * Observer for the password dialog, with its handling chosen by a type fixed at construction. Type
 * 0 gets a Pair of success flag and password. On success, while the dialog is added, it publishes
 * a "PopupPasswordInput" result with action 64 and the password, then dismisses. Any other type
 * gets an error String. An empty or null string shows a generic message through the app activity.
 * Otherwise the text is shown below the input and the input shakes.
 */
package passinput;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import app.common2.AppActivity;
import kotlin.Pair;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.popup.pass_input.PopupPasswordInput;
import androidx.core.os.BundleKt;

public final class PasswordInputObserver implements Observer
{
    public final int type;
    public final PopupPasswordInput fragment;
    
    public PasswordInputObserver(final PopupPasswordInput fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }
    
    @Override
    public final void onChanged(final Object o) {
        final int type = this.type;
        boolean empty = true;
        switch (type) {
            default: {
                final PopupPasswordInput fragment = this.fragment;
                final String s = (String)o;
                // For example, an empty string keeps empty true, so only the generic message is
                // shown.
                if (s != null && s.length() != 0) {
                    empty = false;
                }
                if (empty) {
                    // No message is shown if the fragment has no app activity.
                    if (fragment.getAppActivity() != null) fragment.getAppActivity().showMessage(fragment.getResources().getString(R.string.multi_profile_error_msg), 0, null);
                    break;
                }
                final AppCompatTextView appCompatTextView = (AppCompatTextView)fragment.findCachedView(R.id.tv_error_msg);
                if (appCompatTextView != null) {
                    appCompatTextView.setText(s);
                }
                // The shake animation requires an attached context, because requireContext throws
                // without one.
                final Animation loadAnimation = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.custom_shake);
                final CustomInput customInput = (CustomInput)fragment.findCachedView(R.id.input_pass);
                if (customInput != null) {
                    customInput.startAnimation(loadAnimation);
                }
                break;
            }
            case 0: {
                final PopupPasswordInput fragment = this.fragment;
                final Pair pair = (Pair)o;
                // The first element must be a non-null Boolean because it is unboxed. The isAdded
                // check keeps getParentFragmentManager from throwing when the dialog is no longer
                // attached.
                if ((Boolean)pair.getFirst() && fragment.isAdded()) {
                    fragment.getParentFragmentManager().setFragmentResult("PopupPasswordInput", BundleKt.bundleOf(new Pair[] { new Pair("action", 64), new Pair("password", pair.getSecond()) }));
                    fragment.dismiss();
                    break;
                }
                break;
            }
        }
    }
}
