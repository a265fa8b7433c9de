/*
 * Enables the screen's btnlogin button whenever the checked option in the attached radio group
 * changes, so the form can be sent once a choice is made. It ignores which option was checked and
 * never disables the button again. If the button view cannot be found, nothing happens.
 */
package account.helpers;

import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.user.UpdateUserInfoFragment;

public final class UpdateUserInfoRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final UpdateUserInfoFragment fragment;

    public UpdateUserInfoRadioListener(UpdateUserInfoFragment updateUserInfoFragment) {
        this.fragment = updateUserInfoFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        UpdateUserInfoFragment updateUserInfoFragment = this.fragment;
        int i2 = UpdateUserInfoFragment.ZERO;
        Intrinsics.checkNotNullParameter(updateUserInfoFragment, "this$0");
        Button button = (AppCompatButton) updateUserInfoFragment.findViewCached(R.id.btnlogin);
        if (button != null) {
            button.setEnabled(true);
        }
    }
}
