/*
 * Handles taps on the live TV screen's onboarding overlays, choosing its action from an int given
 * at construction. Kind 0 and every kind other than 0 and 1 close the overlay and raise a stored
 * counter, the reminder count for 0 and the filter count otherwise. Kind 1 closes the
 * add-to-favorites overlay: it resets the button background, clears both onboarding flags,
 * dismisses the view model's dialog, loads out-stream ads and sets adsVisible to false.
 */
package app.livetv.callbacks;

import android.content.Context;
import android.view.View;

import app.prefs.AppPreferences;
import app.tutorial.TutorialPresenter;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.TextViewLiveTvAddWatchFav;
import dorvivio.phim.tv.ui.livetv.LiveTvFragment;
import androidx.core.content.ContextCompat;

public final class LiveTvClickListener implements android.view.View.OnClickListener {
    /**
     * No range check is made, so any value other than 0 or 1 takes the default branch.
     */
    public final int kind;
    public final LiveTvFragment fragment;

    public LiveTvClickListener(LiveTvFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (this.kind) {
            case 0: {
                LiveTvFragment liveTvFragment = this.fragment;
                int DEFAULT_TAB_INDEX = LiveTvFragment.DEFAULT_TAB_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(liveTvFragment, "this$0");
                liveTvFragment.isOnboardingShown = false;
                TutorialPresenter overlay = liveTvFragment.onboardingOverlay;
                if (overlay != null) {
                    overlay.dismiss();
                }

                AppPreferences preferences = liveTvFragment.getPreferenceStorage();
                // Read, add one, write back: a stored count of 2 becomes 3 after this tap.
                preferences.setConfigLiveTvCoachmarkReminderTimes(preferences.getConfigLiveTvCoachmarkReminderTimes() + 1);
                break;
            }
            case 1: {
                LiveTvFragment liveTvFragment = this.fragment;
                int DEFAULT_TAB_INDEX = LiveTvFragment.DEFAULT_TAB_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(liveTvFragment, "this$0");
                TextViewLiveTvAddWatchFav btn_add = (TextViewLiveTvAddWatchFav) liveTvFragment.findCachedView(R.id.btn_add_to_fav);
                if (btn_add != null) {
                    Context context = liveTvFragment.requireContext();
                    btn_add.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }

                // The listener is cleared before dismiss, so the overlay no longer reports to the
                // fragment from here on; both flags are reset whether or not an overlay exists.
                TutorialPresenter overlay = liveTvFragment.onboardingOverlay;
                if (overlay != null) {
                    overlay.setListener(null);
                }

                liveTvFragment.isOnboardingShown = false;
                liveTvFragment.isAddListOnboardingShown = false;
                if (overlay != null) {
                    overlay.dismiss();
                }

                // Ad steps come after the overlay teardown: the dialog is dismissed, out-stream
                // ads are loaded, then adsVisible is set to false.
                liveTvFragment.getViewModel().dismissDialog();
                liveTvFragment.loadOutStreamAds();
                liveTvFragment.getViewModel().getAdsVisible().setValue(Boolean.FALSE);
                break;
            }
            // Covers kind 2 and every other value except 0 and 1.
            default: {
                LiveTvFragment liveTvFragment = this.fragment;
                int DEFAULT_TAB_INDEX = LiveTvFragment.DEFAULT_TAB_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(liveTvFragment, "this$0");
                liveTvFragment.isOnboardingShown = false;
                TutorialPresenter overlay = liveTvFragment.onboardingOverlay;
                if (overlay != null) {
                    overlay.dismiss();
                }

                AppPreferences preferences = liveTvFragment.getPreferenceStorage();
                preferences.setConfigLiveTvCoachmarkFilterTimes(preferences.getConfigLiveTvCoachmarkFilterTimes() + 1);
            }
        }
    }
}
