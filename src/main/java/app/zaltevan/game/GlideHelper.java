/*
 * Gets a Glide request manager from the RequestManagerRetriever for the target fragment, so its
 * loads follow that fragment's lifecycle, using the first fragment's context.
 */
package app.zaltevan.game;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    /** Glide request manager bound to the given fragment. */
    public static com.bumptech.glide.RequestManager glideRequest(ZalteVanGameFragment fragment, ZalteVanGameFragment target) {
        com.bumptech.glide.RequestManager requests = Glide.get(fragment.getContext()).getRequestManagerRetriever().get(target);
        return requests;
    }
}
