/*
 * Binds a loaded native ad into one of three layouts inside a caller-supplied NativeAdView, then
 * places that view in a FrameLayout container. Each kind clears the container, registers asset
 * views found by id, fills them from the ad, calls setNativeAd, attaches video lifecycle callbacks
 * when the ad's media holds video, and finally adds the ad view to the container. The intro and
 * lobby kinds bind only a media view plus hierarchy-change listeners. Kind 1 binds headline, body,
 * call-to-action, icon, price, rating, store, advertiser and media, hiding each optional view
 * whose asset is null. The final fields mean every ad delivered to one instance lands in the same
 * view and container.
 */
package app.ads2;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds;

public final class NativeMediaAdBinder implements NativeAd.OnNativeAdLoadedListener {

    // 0 binds the intro media layout, 1 the full native layout, anything else the lobby media layout
    public final int kind;
    public final FrameLayout container;
    public final NativeAdView adView;
    public final OutStreamAds outStreamAds;

    public NativeMediaAdBinder(FrameLayout container, NativeAdView adView, OutStreamAds outStreamAds, int kind) {
        this.kind = kind;
        this.container = container;
        this.adView = adView;
        this.outStreamAds = outStreamAds;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        switch (this.kind) {
            case 0: {
                FrameLayout introContainer = this.container;
                NativeAdView introAdView = this.adView;
                if (introContainer != null) {
                    // Clearing first leaves the container holding only this ad view once it is
                    // added below; if adView is null the container is still emptied and nothing
                    // replaces it.
                    introContainer.removeAllViews();
                }
                if (introAdView != null) {
                    // A missing ad_media_intro id registers null, and the null checks that follow
                    // then skip setting content and the listener.
                    introAdView.setMediaView((MediaView) introAdView.findViewById(R.id.ad_media_intro));
                    MediaView mediaView = introAdView.getMediaView();
                    if (mediaView != null) {
                        mediaView.setMediaContent(nativeAd.getMediaContent());
                    }
                    FrameLayout mediaFrame = introAdView.getMediaView();
                    if (mediaFrame != null) {
                        // A ViewGroup keeps a single hierarchy-change listener, so the one set on
                        // this same view right after setNativeAd takes this one's place.
                        mediaFrame.setOnHierarchyChangeListener(new ImageBoundsHierarchyListenerD());
                    }
                    // Runs after the media view is registered and given its content, so the ad
                    // view is bound with its media asset in place.
                    introAdView.setNativeAd(nativeAd);
                    ((MediaView) introAdView.findViewById(R.id.ad_media_intro)).setOnHierarchyChangeListener(new ImageBoundsHierarchyListenerE());
                    MediaContent mediaContent = nativeAd.getMediaContent();
                    boolean hasVideo = false;
                    // hasVideo becomes true only when the media content exists, yields a
                    // controller, and that controller reports video content; an image-only ad gets
                    // no lifecycle callbacks.
                    VideoController videoController = mediaContent != null ? mediaContent.getVideoController() : null;
                    if (videoController != null && videoController.hasVideoContent()) {
                        hasVideo = true;
                    }
                    if (hasVideo) {
                        videoController.setVideoLifecycleCallbacks(new VideoEndCallbackC());
                    }
                }
                // The view is added only when both references are non-null; the two returns end
                // the method the same way.
                if (introContainer != null && introAdView != null) {
                    introContainer.addView(introAdView);
                    return;
                }
                return;
            }
            case 1: {
                FrameLayout fullContainer = this.container;
                NativeAdView fullAdView = this.adView;
                if (fullContainer != null) {
                    fullContainer.removeAllViews();
                }
                if (fullAdView != null) {
                    // Every asset view is looked up and registered before any is filled; a missing
                    // id registers null, which the instanceof and null checks below then skip.
                    fullAdView.setMediaView((MediaView) fullAdView.findViewById(R.id.ad_media));
                    fullAdView.setHeadlineView((TextView) fullAdView.findViewById(R.id.ad_headline));
                    fullAdView.setBodyView((TextView) fullAdView.findViewById(R.id.ad_body));
                    fullAdView.setCallToActionView((Button) fullAdView.findViewById(R.id.ad_call_to_action));
                    fullAdView.setIconView((ImageView) fullAdView.findViewById(R.id.ad_app_icon));
                    fullAdView.setPriceView((TextView) fullAdView.findViewById(R.id.ad_price));
                    fullAdView.setStarRatingView((RatingBar) fullAdView.findViewById(R.id.ad_stars));
                    fullAdView.setStoreView((TextView) fullAdView.findViewById(R.id.ad_store));
                    fullAdView.setAdvertiserView((TextView) fullAdView.findViewById(R.id.ad_advertiser));
                    View headlineView = fullAdView.getHeadlineView();
                    // The headline is written with no null test on the ad's value, unlike the
                    // optional assets further down.
                    TextView headlineText = headlineView instanceof TextView ? (TextView) headlineView : null;
                    if (headlineText != null) {
                        headlineText.setText(nativeAd.getHeadline());
                    }
                    MediaContent mediaContent = nativeAd.getMediaContent();
                    // Here the media content is set only when present, whereas the intro and lobby
                    // kinds pass it through unchecked.
                    if (mediaContent != null) {
                        MediaView mediaView = fullAdView.getMediaView();
                        if (mediaView != null) {
                            mediaView.setMediaContent(mediaContent);
                        }
                    }
                    // Optional text assets share one rule: null hides the view with INVISIBLE,
                    // keeping its layout space, while any non-null value, even an empty string,
                    // makes the view visible and sets the text.
                    if (nativeAd.getBody() == null) {
                        View bodyView = fullAdView.getBodyView();
                        if (bodyView != null) {
                            bodyView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        View bodyView2 = fullAdView.getBodyView();
                        if (bodyView2 != null) {
                            bodyView2.setVisibility(View.VISIBLE);
                        }
                        View bodyView3 = fullAdView.getBodyView();
                        TextView bodyText = bodyView3 instanceof TextView ? (TextView) bodyView3 : null;
                        if (bodyText != null) {
                            bodyText.setText(nativeAd.getBody());
                        }
                    }
                    // The call-to-action follows the same hide-or-show rule as the body.
                    if (nativeAd.getCallToAction() == null) {
                        View callToActionView = fullAdView.getCallToActionView();
                        if (callToActionView != null) {
                            callToActionView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        View callToActionView2 = fullAdView.getCallToActionView();
                        if (callToActionView2 != null) {
                            callToActionView2.setVisibility(View.VISIBLE);
                        }
                        View callToActionView3 = fullAdView.getCallToActionView();
                        Button callToActionButton = callToActionView3 instanceof Button ? (Button) callToActionView3 : null;
                        if (callToActionButton != null) {
                            callToActionButton.setText(nativeAd.getCallToAction());
                        }
                    }
                    // The icon is the only asset hidden with GONE, so its space collapses when
                    // absent instead of staying blank.
                    if (nativeAd.getIcon() == null) {
                        View iconView = fullAdView.getIconView();
                        if (iconView != null) {
                            iconView.setVisibility(View.GONE);
                        }
                    } else {
                        View iconView2 = fullAdView.getIconView();
                        ImageView iconImage = iconView2 instanceof ImageView ? (ImageView) iconView2 : null;
                        if (iconImage != null) {
                            NativeAd.Image icon = nativeAd.getIcon();
                            // getIcon is read a second time here, so its result is null-tested
                            // again before its drawable is taken.
                            iconImage.setImageDrawable(icon == null ? null : icon.getDrawable());
                        }
                        View iconView3 = fullAdView.getIconView();
                        if (iconView3 != null) {
                            iconView3.setVisibility(View.VISIBLE);
                        }
                    }
                    // Price and store both use the INVISIBLE-when-null rule.
                    if (nativeAd.getPrice() == null) {
                        View priceView = fullAdView.getPriceView();
                        if (priceView != null) {
                            priceView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        View priceView2 = fullAdView.getPriceView();
                        if (priceView2 != null) {
                            priceView2.setVisibility(View.VISIBLE);
                        }
                        View priceView3 = fullAdView.getPriceView();
                        TextView priceText = priceView3 instanceof TextView ? (TextView) priceView3 : null;
                        if (priceText != null) {
                            priceText.setText(nativeAd.getPrice());
                        }
                    }
                    if (nativeAd.getStore() == null) {
                        View storeView = fullAdView.getStoreView();
                        if (storeView != null) {
                            storeView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        View storeView2 = fullAdView.getStoreView();
                        if (storeView2 != null) {
                            storeView2.setVisibility(View.VISIBLE);
                        }
                        View storeView3 = fullAdView.getStoreView();
                        TextView storeText = storeView3 instanceof TextView ? (TextView) storeView3 : null;
                        if (storeText != null) {
                            storeText.setText(nativeAd.getStore());
                        }
                    }
                    if (nativeAd.getStarRating() == null) {
                        View starRatingView = fullAdView.getStarRatingView();
                        if (starRatingView != null) {
                            starRatingView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        View starRatingView2 = fullAdView.getStarRatingView();
                        RatingBar ratingBar = starRatingView2 instanceof RatingBar ? (RatingBar) starRatingView2 : null;
                        if (ratingBar != null) {
                            Double starRating = nativeAd.getStarRating();
                            // The ad's Double rating is narrowed to the float that RatingBar
                            // takes, so 4.5 becomes 4.5f.
                            ratingBar.setRating((float) starRating.doubleValue());
                        }
                        View starRatingView3 = fullAdView.getStarRatingView();
                        if (starRatingView3 != null) {
                            starRatingView3.setVisibility(View.VISIBLE);
                        }
                    }
                    // The advertiser uses the same rule, filling the text before making the view
                    // visible.
                    if (nativeAd.getAdvertiser() == null) {
                        View advertiserView = fullAdView.getAdvertiserView();
                        if (advertiserView != null) {
                            advertiserView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        View advertiserView2 = fullAdView.getAdvertiserView();
                        TextView advertiserText = advertiserView2 instanceof TextView ? (TextView) advertiserView2 : null;
                        if (advertiserText != null) {
                            advertiserText.setText(nativeAd.getAdvertiser());
                        }
                        View advertiserView3 = fullAdView.getAdvertiserView();
                        if (advertiserView3 != null) {
                            advertiserView3.setVisibility(View.VISIBLE);
                        }
                    }
                    // Called only after every asset view is registered and filled, so the ad view
                    // is bound to its final contents.
                    fullAdView.setNativeAd(nativeAd);
                    MediaContent videoMediaContent = nativeAd.getMediaContent();
                    boolean hasVideo = false;
                    VideoController videoController = videoMediaContent != null ? videoMediaContent.getVideoController() : null;
                    if (videoController != null && videoController.hasVideoContent()) {
                        hasVideo = true;
                    }
                    if (hasVideo) {
                        // As in the other kinds, callbacks go on the controller only after
                        // setNativeAd and only when video content exists.
                        videoController.setVideoLifecycleCallbacks(new AdVideoLifecycleCallback());
                    }
                }
                if (fullContainer != null && fullAdView != null) {
                    // The filled view goes into the container emptied at the start of this case;
                    // an ad view still attached to another parent would make addView throw
                    // IllegalStateException.
                    fullContainer.addView(fullAdView);
                    return;
                }
                return;
            }
            default: {
                FrameLayout lobbyContainer = this.container;
                NativeAdView lobbyAdView = this.adView;
                if (lobbyContainer != null) {
                    lobbyContainer.removeAllViews();
                }
                if (lobbyAdView != null) {
                    // Same flow as case 0, using the ad_media_lobby view with its own listener and
                    // callback types.
                    lobbyAdView.setMediaView((MediaView) lobbyAdView.findViewById(R.id.ad_media_lobby));
                    MediaView mediaView = lobbyAdView.getMediaView();
                    if (mediaView != null) {
                        mediaView.setMediaContent(nativeAd.getMediaContent());
                    }
                    FrameLayout mediaFrame = lobbyAdView.getMediaView();
                    if (mediaFrame != null) {
                        // As in case 0, the listener set on the same view just after setNativeAd
                        // replaces this one.
                        mediaFrame.setOnHierarchyChangeListener(new ImageBoundsHierarchyListener());
                    }
                    lobbyAdView.setNativeAd(nativeAd);
                    ((MediaView) lobbyAdView.findViewById(R.id.ad_media_lobby)).setOnHierarchyChangeListener(new ImageBoundsHierarchyListenerB());
                    MediaContent mediaContent = nativeAd.getMediaContent();
                    boolean hasVideo = false;
                    VideoController videoController = mediaContent != null ? mediaContent.getVideoController() : null;
                    if (videoController != null && videoController.hasVideoContent()) {
                        hasVideo = true;
                    }
                    if (hasVideo) {
                        // Attached only when the controller reports video content, so a lobby ad
                        // with a still image registers no lifecycle callbacks.
                        videoController.setVideoLifecycleCallbacks(new VideoEndCallback());
                    }
                }
                if (lobbyContainer != null && lobbyAdView != null) {
                    lobbyContainer.addView(lobbyAdView);
                    return;
                }
                return;
            }
        }
    }
}
