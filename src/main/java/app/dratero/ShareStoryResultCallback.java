/*
 * Receives a Boolean activity result for ShareStoryFragment and, when it is true, renders the
 * fragment's main_view layout to a bitmap and hands that bitmap on. The action fixed at
 * construction picks where it goes: 0 shares the image, 1 saves it, and any other value sends it
 * to shareToSocial. The view lookup happens only after a true result.
 */
package app.dratero;

import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.widget.ConstraintLayout;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.features.year_wrapped.ShareStoryFragment;

public final class ShareStoryResultCallback implements ActivityResultCallback<Boolean> {
    public final int action;
    public final ShareStoryFragment fragment;

    public ShareStoryResultCallback(ShareStoryFragment shareStoryFragment, int action) {
        this.action = action;
        this.fragment = shareStoryFragment;
    }

    @Override
    public final void onActivityResult(Boolean object) {
        switch (this.action) {
            case 0: {
                ShareStoryFragment shareStoryFragment = this.fragment;
                // The result is unboxed as the Boolean grant flag, so a null result
                // throws. A denial does nothing.
                boolean granted = object;
                if (granted) {
                    // requireView throws if the fragment has no view when the result arrives, and
                    // the cast requires main_view to be a ConstraintLayout.
                    ConstraintLayout constraintLayout = (ConstraintLayout) shareStoryFragment.requireView().findViewById(R.id.main_view);
                    shareStoryFragment.shareStoryImage(shareStoryFragment.createBitmap(constraintLayout));
                }
                return;
            }
            case 1: {
                ShareStoryFragment shareStoryFragment = this.fragment;
                // Same unboxing as case 0: a null result throws and false does nothing.
                boolean granted = object;
                if (granted) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) shareStoryFragment.requireView().findViewById(R.id.main_view);
                    shareStoryFragment.saveStoryImage(shareStoryFragment.createBitmap(constraintLayout));
                }
                return;
            }
            // Catches every value other than 0 and 1, so both 2 and -1 share to social.
            default: {
                ShareStoryFragment shareStoryFragment = this.fragment;
                boolean granted = object;
                if (granted) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) shareStoryFragment.requireView().findViewById(R.id.main_view);
                    shareStoryFragment.shareToSocial(shareStoryFragment.createBitmap(constraintLayout));
                }
                return;
            }
        }
    }
}
