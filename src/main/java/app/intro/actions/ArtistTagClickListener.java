/*
 * Turns a click on a tagged view into a navigation from the video intro fragment. Kinds 0 and 1
 * open the artist screen with the tag as ACTOR_ID, and any other kind opens the tag ribbon list
 * with the tag as TAGS.
 */
package app.intro.actions;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;
import androidx.core.os.BundleKt;

public final class ArtistTagClickListener implements View.OnClickListener {
    public final int kind;

    public final VideoIntroVersionBFragment fragment;

    public ArtistTagClickListener(VideoIntroVersionBFragment videoIntroVersionBFragment, int n) {
        this.kind = n;
        this.fragment = videoIntroVersionBFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
            case 1: {
                // The view's tag is read in its string form, and when that form is empty nothing
                // is navigated.
                String actorId = String.valueOf(view == null ? null : view.getTag());
                if (actorId.length() != 0) {
                    Bundle bundle = BundleKt.bundleOf(new kotlin.Pair<>("ACTOR_ID", actorId));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_to_artistFragment, bundle, null);
                }
                return;
            }
            default: {
                // The tag is handled the same way as in the artist case; only the bundle key and
                // the destination differ.
                String tags = String.valueOf(view == null ? null : view.getTag());
                if (tags.length() != 0) {
                    Bundle bundle = BundleKt.bundleOf(new kotlin.Pair<>("TAGS", tags));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_to_ribbonListByTagsFragment, bundle, null);
                }
                return;
            }
        }
    }
}
