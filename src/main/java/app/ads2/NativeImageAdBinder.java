/*
 * Receives a loaded native ad, shows its first image inside a caller-supplied NativeAdView, and
 * adds that view to a container. The constructor fixes the ad view, container, fallback callback
 * and slot kind, and onNativeAdLoaded reads them for each ad. Both slots run the same steps in the
 * same order: register the image view, copy the first image's drawable, make the view visible,
 * hand the ad over with setNativeAd, then add the ad view to the container. An ad with an empty
 * image list skips all of that and runs the callback instead.
 */
package app.ads2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import kotlin.jvm.functions.Function0;

import dorvivio.phim.tv.R;

public final class NativeImageAdBinder implements NativeAd.OnNativeAdLoadedListener {

    // 0 binds the regular image slot, anything else the livestream image slot
    public final int kind;
    public final NativeAdView adView;
    public final FrameLayout container;
    /**
     * Runs only when the ad's image list is empty and adView is non-null; with a null adView
     * nothing happens, not even this callback.
     */
    public final Function0 callback;

    public NativeImageAdBinder(NativeAdView adView, FrameLayout container, Function0 callback, int kind) {
        this.kind = kind;
        this.adView = adView;
        this.container = container;
        this.callback = callback;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        switch (this.kind) {
            case 0: {
                NativeAdView imageAdView = this.adView;
                FrameLayout imageContainer = this.container;
                Function0 noImageCallback = this.callback;
                if (imageAdView != null) {
                    // If the layout has no ads_image view, findViewById returns null, so the image
                    // slot is cleared and the null checks below skip the drawable and visibility
                    // steps; a view of another type fails this cast.
                    imageAdView.setImageView((AppCompatImageView) imageAdView.findViewById(R.id.ads_image));
                    // Only index 0 is used, so an ad carrying three images shows the first and
                    // ignores the other two.
                    if (nativeAd.getImages().size() > 0) {
                        View imageView = imageAdView.getImageView();
                        ImageView image = imageView instanceof ImageView ? (ImageView) imageView : null;
                        if (image != null) {
                            image.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                        }
                        View imageView2 = imageAdView.getImageView();
                        if (imageView2 != null) {
                            imageView2.setVisibility(View.VISIBLE);
                        }
                        // Called once the image view is registered and filled, so the ad view is
                        // bound with its image asset in place.
                        imageAdView.setNativeAd(nativeAd);
                        if (imageContainer != null) {
                            // The container is not emptied first, so earlier children stay; adding
                            // an ad view that already has a parent throws IllegalStateException.
                            imageContainer.addView(imageAdView);
                        }
                    } else {
                        noImageCallback.invoke();
                    }
                }
                return;
            }
            default: {
                NativeAdView livestreamAdView = this.adView;
                FrameLayout livestreamContainer = this.container;
                Function0 noImageCallback = this.callback;
                if (livestreamAdView != null) {
                    // Same sequence as case 0, run against the ads_image_livestream view with a
                    // plain ImageView cast.
                    livestreamAdView.setImageView((ImageView) livestreamAdView.findViewById(R.id.ads_image_livestream));
                    if (nativeAd.getImages().size() > 0) {
                        View imageView3 = livestreamAdView.getImageView();
                        ImageView image = imageView3 instanceof ImageView ? (ImageView) imageView3 : null;
                        if (image != null) {
                            image.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                        }
                        View imageView4 = livestreamAdView.getImageView();
                        if (imageView4 != null) {
                            imageView4.setVisibility(View.VISIBLE);
                        }
                        livestreamAdView.setNativeAd(nativeAd);
                        if (livestreamContainer != null) {
                            livestreamContainer.addView(livestreamAdView);
                        }
                    } else {
                        noImageCallback.invoke();
                    }
                }
                return;
            }
        }
    }
}
