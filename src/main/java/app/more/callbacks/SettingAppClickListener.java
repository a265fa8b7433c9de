/*
 * Click handler for the app settings screen whose kind picks between leaving the screen and
 * opening one of two confirmation popups, each wired to a callback bound to the same fragment.
 */
package app.more.callbacks;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.popup.PopupDialogFragment;

import dorvivio.phim.tv.ui.more.SettingAppFragment;

public final class SettingAppClickListener implements View.OnClickListener {
	// 0: navigate back, 1: confirm clearing watch history, otherwise confirm clearing search history
	public final int kind;
	public final SettingAppFragment fragment;

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				SettingAppFragment settingAppFragment = fragment;
				NavHostFragment.findNavController(settingAppFragment).popBackStack();
				// Each case returns, so no case falls through into the next.
				return;
			case 1:
				SettingAppFragment settingAppFragment2 = fragment;
				// A new popup per click; its type and listener are set before show so the dialog
				// has them when it appears, and it goes into the fragment's child manager under
				// the tag "dialog".
				PopupDialogFragment show = new PopupDialogFragment(null);
				show.popupType = "CLEAR_WATCH_HISTORY";
				show.listener = new DeleteWatchHistoryCallback(settingAppFragment2);
				show.show(settingAppFragment2.getChildFragmentManager(), "dialog");
				return;
			default:
				SettingAppFragment settingAppFragment3 = fragment;
				PopupDialogFragment show2 = new PopupDialogFragment(null);
				show2.popupType = "CLEAR_SEARCH_HISTORY";
				show2.listener = new ClearSearchHistoryCallback(settingAppFragment3);
				show2.show(settingAppFragment3.getChildFragmentManager(), "dialog");
		}
	}

	public SettingAppClickListener(SettingAppFragment settingAppFragment, int i) {
		kind = i;
		fragment = settingAppFragment;
	}
}
