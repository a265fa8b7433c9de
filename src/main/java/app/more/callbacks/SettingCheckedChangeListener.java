/*
 * Checkbox and switch handler shared by five screens: each constructor fixes kind and the target
 * fragment, and onCheckedChanged casts target back by kind. The settings screen sends the new
 * value to the profile API, the account deletion screen gates its delete button, the add-profile
 * screen switches between kid and adult profiles, the edit-profile screen toggles its PIN code
 * section, and the password screen gates its register button.
 */
package app.more.callbacks;

import android.os.Build;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import app.billing.DisplayUtils;

import app.tornetro.RxFunctions;

import io.reactivex.internal.functions.Functions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Iterator;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import io.reactivex.schedulers.Schedulers;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.api.API;
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject;
import dorvivio.phim.tv.ui.more.SettingAppFragment;
import dorvivio.phim.tv.ui.user.delete.DescriptionDeleteAccountFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment;

public final class SettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	// Selects the owning screen; set by the constructor used
	public final int kind;
	/**
	 * Held as Object; each case casts it to the type its matching constructor took, so kind and
	 * target always agree.
	 */
	public final Object target;

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Only the default case uses this, as the register button's enabled state.
		boolean z = false;
		switch (kind) {
			case 0:
				SettingAppFragment settingAppFragment = (SettingAppFragment) target;
				// Checked is sent as "1" and unchecked as "0" in updateProfile's fourth argument;
				// an absent user sends an empty id, and large screens report "tablet" instead of
				// "app".
				String state = isChecked ? "1" : "0";
				String deviceType = DisplayUtils.isLargeScreen(settingAppFragment.getContext()) ? "tablet" : "app";
				API api = API.Companion.createApi(settingAppFragment.requireContext());
				String userId = settingAppFragment.getUser() != null ? settingAppFragment.getUser().getId() : "";
				String model = Build.MODEL;
				// The request runs on the io scheduler and its result reaches SettingAppListener
				// kind 2 on the main thread; errors only go to the logging handler, and the
				// returned Disposable is kept in the fragment's disposable field.
				settingAppFragment.disposable = api.updateProfile("", "", "", state, userId, model, deviceType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SettingAppListener(settingAppFragment, 2), RxFunctions.LOGGING_ERROR_HANDLER, Functions.EMPTY_ACTION, Functions.emptyConsumer());
				return;
			case 1:
				DescriptionDeleteAccountFragment descriptionDeleteAccountFragment = (DescriptionDeleteAccountFragment) target;
				((AppCompatButton) descriptionDeleteAccountFragment._$_findCachedViewById(R.id.btnDeleteAccount)).setEnabled(isChecked);
				// The delete button follows the box both ways, but the tracking event fires only
				// on ticking.
				if (isChecked) {
					descriptionDeleteAccountFragment.trackScreenEvent("deletion_account_screen_tick");
					return;
				}
				return;
			case 2:
				AddUserProfileFragment addUserProfileFragment = (AddUserProfileFragment) target;
				// Every toggle first suggests a username and unticks all gender options, whichever
				// way it went.
				addUserProfileFragment.suggestUsername();
				Iterator<OptionalObject> it = addUserProfileFragment.getGenderOptions().iterator();
				while (it.hasNext()) {
					it.next().setChecked(false);
				}
				// Kid profile: type profile_kid and the gender label blanked; adult profile: type
				// profile_non_kid and gender options rebuilt. Each branch tracks the same event
				// with its own label.
				if (isChecked) {
					addUserProfileFragment.profileType = "profile_kid";
					TextView textView = (AppCompatTextView) addUserProfileFragment.findViewCached(R.id.tvGender);
					if (textView != null) {
						textView.setText("");
					}
					addUserProfileFragment.updateTextColors();
					addUserProfileFragment.trackEvent("multi_profile_add_profile_type", MapsKt.mutableMapOf(new Pair<>("profile_type_ux", "Trẻ em")));
				} else {
					addUserProfileFragment.profileType = "profile_non_kid";
					addUserProfileFragment.initGenderOptions();
					addUserProfileFragment.trackEvent("multi_profile_add_profile_type", MapsKt.mutableMapOf(new Pair<>("profile_type_ux", "Người lớn")));
				}
				addUserProfileFragment.updateConfirmButton();
				return;
			case 3:
				EditUserProfileFragment editUserProfileFragment = (EditUserProfileFragment) target;
				// The flag is written first so both refresh calls below read the new value.
				editUserProfileFragment.hasPinCode = isChecked;
				editUserProfileFragment.setViewStatePinCode();
				editUserProfileFragment.updateConfirmButtonState();
				return;
			default:
				CreatePasswordFragment createPasswordFragment = (CreatePasswordFragment) target;
				// Copies the new state onto cbAgree before the register check below reads it back.
				int i6 = R.id.cbAgree;
				((AppCompatCheckBox) createPasswordFragment._$_findCachedViewById(i6)).setChecked(isChecked);
				AppCompatButton appCompatButton = (AppCompatButton) createPasswordFragment._$_findCachedViewById(R.id.btnRegister);
				// When btnRegister is not found nothing changes; otherwise it is enabled only if
				// agree is ticked and the password length is valid, so ticking with an invalid
				// length still leaves it disabled.
				if (appCompatButton != null) {
					if (((AppCompatCheckBox) createPasswordFragment._$_findCachedViewById(i6)).isChecked() && createPasswordFragment.isPasswordLengthValid()) {
						z = true;
					}
					appCompatButton.setEnabled(z);
					return;
				}
				return;
		}
	}

	public SettingCheckedChangeListener(SettingAppFragment settingAppFragment) {
		this.kind = 0;
		this.target = settingAppFragment;
	}

	public SettingCheckedChangeListener(DescriptionDeleteAccountFragment descriptionDeleteAccountFragment) {
		this.kind = 1;
		this.target = descriptionDeleteAccountFragment;
	}

	public SettingCheckedChangeListener(AddUserProfileFragment addUserProfileFragment) {
		this.kind = 2;
		this.target = addUserProfileFragment;
	}

	public SettingCheckedChangeListener(EditUserProfileFragment editUserProfileFragment) {
		this.kind = 3;
		this.target = editUserProfileFragment;
	}

	public SettingCheckedChangeListener(CreatePasswordFragment createPasswordFragment) {
		this.kind = 4;
		this.target = createPasswordFragment;
	}
}
