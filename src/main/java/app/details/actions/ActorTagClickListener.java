/*
 * Turns a click on an actor or tag chip into navigation from the video intro fragment, using the
 * clicked view's tag as the target. The mode fixed in the constructor picks the branch in onClick.
 * Modes 0 and 1 both send the tag as ACTOR_ID to the artist screen, and every other mode sends it
 * as TAGS to the ribbon list.
 */
package app.details.actions;

import android.os.Bundle;
import app.bytes.NavigationUtilsKt;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.bytes.NavigationUtils;
import app.util2.AppUtilsKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import androidx.core.os.BundleKt;

/**
 * Click listener for actor and tag chips: modes 0 and 1 open the artist screen,
 * any other mode opens the ribbon list for the clicked tag.
 */
public final class ActorTagClickListener implements View.OnClickListener {

    /**
     * Set once in the constructor; every value other than 0 and 1 falls to the tag branch.
     */
    public final int mode;
    public final VideoIntroFragment fragment;

    public ActorTagClickListener(final VideoIntroFragment fragment, final int mode) {

        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(
            final View it
    ) {
        switch (mode) {
            case 0: {
                VideoIntroFragment fragment = this.fragment;
                // String.valueOf turns a null view or a null tag into the text "null", which
                // passes the empty check below; only a tag whose text is empty stops navigation.
                String id = String.valueOf(it == null ? null : it.getTag());
                if (!kotlin.jvm.internal.Intrinsics.areEqual(id, "")) {
                    Bundle args = BundleKt.bundleOf(new kotlin.Pair<>("ACTOR_ID", id));
                    // Unlike mode 1, this branch finds the controller through the safe helpers and
                    // does nothing when none is found.
                    NavController navController = AppUtilsKt.findNavControllerSafe(fragment);
                    if (navController != null) {
                        NavController controller = navController;
                        NavigationUtilsKt.navigateSafe(controller, R.id.action_to_artistFragment, args, null);
                    }
                }

                return;
            }
            case 1: {
                VideoIntroFragment fragment = this.fragment;
                String id = String.valueOf(it == null ? null : it.getTag());
                if (!kotlin.jvm.internal.Intrinsics.areEqual(id, "")) {
                    Bundle args = BundleKt.bundleOf(new kotlin.Pair<>("ACTOR_ID", id));
                    // Finds the controller through NavHostFragment directly, so this branch relies
                    // on the fragment having a controller when clicked.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_to_artistFragment, args, null);
                }

                return;
            }
            default: {
                VideoIntroFragment fragment = this.fragment;
                String tag = String.valueOf(it == null ? null : it.getTag());
                if (!kotlin.jvm.internal.Intrinsics.areEqual(tag, "")) {
                    Bundle args = BundleKt.bundleOf(new kotlin.Pair<>("TAGS", tag));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_to_ribbonListByTagsFragment, args, null);
                }

                return;
            }
        }

    }
}
