/*
 * Click handler for the about screen that either leaves the screen or sends the user to the app's
 * store listing, chosen by the kind given at construction.
 */
package app.more.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import dorvivio.phim.tv.ui.more.AboutFragment;

public final class AboutClickListener implements View.OnClickListener {
	// 0: navigate back, otherwise open the store page
	public final int kind;
	public final AboutFragment fragment;

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0: {
				AboutFragment aboutFragment = fragment;
				NavHostFragment.findNavController(aboutFragment).popBackStack();
			}
			break;
			default: {
				AboutFragment aboutFragment = fragment;
				try {
					// setPackage pins the market link to the Play Store app; when no such activity
					// exists, startActivity throws ActivityNotFoundException and the catch opens
					// the web listing instead.
					aboutFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=dorvivio.phim.tv")).setPackage("com.android.vending"));
				} catch (ActivityNotFoundException unused) {
					aboutFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=dorvivio.phim.tv")));
				}
			}
		}
	}

	public AboutClickListener(AboutFragment aboutFragment, int i) {
		kind = i;
		fragment = aboutFragment;
	}
}
