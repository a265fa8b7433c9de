/*
 * Runnable holding three small UI actions for the live TV player fragment, chosen by variant.
 * Variant 0 loads the current channel's thumbnail into the cast image, 1 empties the overlay
 * container when overlay text is present, and any other value resumes playback. Each action reads
 * the fragment and its view model when it runs, not when the task was built.
 */
package app.livetv.callbacks;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dorvivio.phim.tv.shared.models.LiveTVChannel;
import dorvivio.phim.tv.shared.models.ribbon.details.Images;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;

public final class LiveTvUiTask implements Runnable {
    public final int variant;
    public final LiveTvPlayerFragment fragment;

    public LiveTvUiTask(LiveTvPlayerFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Shared by the first two branches. It stays null when any link in the lookup chain is
        // missing.
        String value = null;
        switch (this.variant) {
            case 0: {
                // Loads the current channel's image into the cast view
                LiveTvPlayerFragment playerFragment = this.fragment;
                Context context = playerFragment.getContext();
                // Without a context the branch returns and leaves the image untouched.
                if (context != null) {
                    RequestManager requestManager = Glide.with(context);
                    LiveTvViewModel viewModel = playerFragment.getLiveTvViewModel();
                    if (viewModel != null) {
                        LiveData currentChannel = viewModel.currentChannel;
                        if (currentChannel != null) {
                            LiveTVChannel channel = (LiveTVChannel) currentChannel.getValue();
                            if (channel != null) {
                                Images images = channel.getImages();
                                if (images != null) {
                                    value = images.getThumbnail_v4();
                                }
                            }
                        }
                    }
                    // The load runs even when value is still null. A missing view model, channel,
                    // images object or thumbnail still issues a Glide request, with a null model,
                    // instead of skipping it.
                    requestManager.load(value).into((AppCompatImageView) playerFragment.findViewCached(R.id.imageMediaCast));
                }
                return;
            }
            case 1: {
                // Clears the overlay once there is overlay content
                LiveTvPlayerFragment playerFragment = this.fragment;
                LiveTvViewModel viewModel = playerFragment.getLiveTvViewModel();
                if (viewModel != null) {
                    LiveData overlayContent = viewModel.overlayContent;
                    if (overlayContent != null) {
                        value = (String) overlayContent.getValue();
                    }
                }
                // An empty string counts the same as null. Only non-empty overlay text leads to
                // removing the child views, and flOverlay is looked up only in that case.
                if (value != null && value.length() != 0) {
                    FrameLayout layout = (FrameLayout) playerFragment.findViewCached(R.id.flOverlay);
                    if (layout != null) {
                        layout.removeAllViews();
                    }
                }
                return;
            }
            default: {
                BasePlayerFragment playerFragment = this.fragment;
                playerFragment.resumePlayback();
                return;
            }
        }
    }
}
