/*
 * Inflates one of three native ad layouts, chosen by the template XML attribute, and fills it from
 * a NativeAd. setNativeAd schedules binding on the main thread two seconds later. At that point
 * bindingView fills the text, Glide loads the icon and main image, a click handler is attached
 * when the ad has a link, and the loading shimmer is hidden. A click fires the first click tracker
 * and resolves the link or its fallback. The result goes to the listener set by
 * setOnAdClickListener or is opened with an ACTION_VIEW intent.
 */
package io.vallavik.sdk.adnetwork.ads;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.bumptech.glide.Glide;

import kotlin.collections.ArraysKt;

import androidx.core.content.ContextCompat;

import ads.vast.AdViewController;

import io.vallavik.sdk.Vallavik;
import io.vallavik.sdk.R;
import io.vallavik.sdk.adnetwork.models.bid.Link;

import kotlin.jvm.functions.Function2;

import com.facebook.shimmer.ShimmerFrameLayout;

@Keep
public final class NativeAdTemplateView extends FrameLayout {
    /**
     * Shared controller instance, used here only to fire click trackers.
     */
    private final AdViewController adViewController;

    // Called when the ad is clicked; returning true keeps the link from being opened
    private Function2<? super NativeAdTemplateView, ? super Uri, Boolean> onClickListener;
    private ShimmerFrameLayout mainLayout;
    private ViewGroup container;
    private TextView title;
    private TextView description;
    private TextView error;
    private ImageView icon;
    private TextView cta;
    private TextView sponsor;
    private ImageView mainImage;
    /**
     * Fixed at construction; MEDIUM also changes how bindingView sizes the main image.
     */
    private TemplateView template;

    @Keep
    public enum TemplateView {
        DEFAULT,
        MEDIUM,
        ARTICLE
    }

    public NativeAdTemplateView(Context context) {
        this(context, null);
    }

    public NativeAdTemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.adViewController = AdViewController.Companion.getInstance(context);
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.NativeAdTemplateView, 0, 0);
        // The attribute value indexes TemplateView in declaration order: 0 is DEFAULT, 1 is MEDIUM
        // and 2 is ARTICLE. When the attribute is unset the index is 0, and a value outside 0..2
        // throws ArrayIndexOutOfBoundsException.
        template = TemplateView.values()[styles.getInteger(R.styleable.NativeAdTemplateView_template, 0)];
        styles.recycle();

        // DEFAULT has no case of its own and keeps this layout.
        int resId = R.layout.ant_default_template_view;
        switch (template) {
            case MEDIUM: resId = R.layout.ant_medium_template_view; break;
            case ARTICLE: resId = R.layout.ant_article_template_view; break;
        }

        // findViewById returns null for ids the inflated layout lacks. cta, icon and mainImage are
        // checked before use, while the other views are assumed to exist in every layout.
        inflate(context, resId, this);
        mainLayout = findViewById(R.id.ant_layout_container);
        container = findViewById(R.id.ant_container);
        title = findViewById(R.id.ant_title);
        description = findViewById(R.id.ant_description);
        error = findViewById(R.id.ant_error);
        icon = findViewById(R.id.ant_icon);
        cta = findViewById(R.id.ant_cta);
        sponsor = findViewById(R.id.ant_sponsor);
        mainImage = findViewById(R.id.ant_main_image);
    }


    public final void setNativeAd(NativeAd ad) {
        // Each call posts its own runnable with no cancellation. Repeated calls therefore bind in
        // the order posted, each two seconds after its call, and a later ad overwrites an earlier
        // one.
        Handler handler = new Handler(Looper.getMainLooper());

        // Bind the ad after a two-second delay
        handler.postDelayed(() -> {
            bindingView(ad);
            final String requestId = ad != null ? ad.getRequestId() : null;
            if (ad != null) {
                Link link = ad.getLink();
                // Without a link no new click handler is set, so a handler from an earlier ad
                // stays on mainLayout.
                if (link != null) {
                    setupAdClicked(link, requestId);
                }
            }

            // Runs after binding, so any shimmer that bindingView just started is hidden right
            // away.
            stopLoading();
        }, 2000);
    }


    private void setupAdClicked(Link link, String requestId) {
        mainLayout.setOnClickListener(view -> openAdLink(link, this, requestId, view));
    }

    private void bindingView(NativeAd ad) {
        // A null ad hides the content and shows the error view, and setNativeAd then sets no click
        // handler.
        if (ad == null) {
            container.setVisibility(GONE);
            error.setVisibility(VISIBLE);
            return;
        }

        // The container is shown again and the shimmer started only when switching back from the
        // error state.
        if (!(container.getVisibility() == VISIBLE)) {
            container.setVisibility(VISIBLE);
            error.setVisibility(GONE);
            startLoading();
        }

        // A transparent background replaces whatever background the layout set on each bound view.
        int background = ContextCompat.getColor(getContext(), android.R.color.transparent);

        title.setBackgroundColor(background);
        title.setText(ad.getTitle() == null ? "" : ad.getTitle());

        description.setBackgroundColor(background);
        description.setText(ad.getDescription());

        sponsor.setBackgroundColor(background);
        String sponsorText = ad.getSponsored();
        if (sponsorText != null) {
            sponsor.setText(sponsorText);
            sponsor.setVisibility(VISIBLE);
        } else {
            sponsor.setVisibility(GONE);
        }

        if (cta != null) {
            cta.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.cta_button)));
        }

        if (cta != null) {
            cta.setText(ad.getCtaDescription() == null ? "" : ad.getCtaDescription());
        }

        String iconUrl = ad.getIconUrl();
        if (iconUrl != null) {
            if (icon != null) {
                Glide.with(getContext()).load(iconUrl).into(icon);
            }

            if (icon != null) {
                icon.setBackgroundColor(background);
            }
        }

        String imgUrl = ad.getMainImageUrl();
        if (imgUrl != null) {
            // Only MEDIUM resizes the image; the other templates keep the layout's own image size.
            switch (template) {
                case MEDIUM:
                    if (mainImage != null) {
                        // Starts from the view's current width in pixels, which is 0 if the view
                        // hasn't been laid out yet.
                        float density = getWidth();

                        // Horizontal padding of 16dp
                        float padding = 16;
                        // Converts 16dp to pixels using the system display metrics; at density 3
                        // that is 48px.
                        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, Resources.getSystem().getDisplayMetrics());
                        density -= width;

                        NativeAd.ImageMetadata metadata = ad.getMainImageMetadata();

                        int mainImageWidth = (int) density;

                        // Height is the width times the height/width ratio, defaulting to 0.5625
                        // (9:16) when there is no metadata. For a 1080px-wide view at density 3,
                        // the image is 1032px wide and 580px tall, since 580.5 is truncated.
                        float aspect = metadata != null ? metadata.getHeight() / metadata.getWidth() : 0.5625f;

                        int mainImageHeight = (int) (mainImageWidth * aspect);
                        mainImage.setLayoutParams(new LinearLayout.LayoutParams(mainImageWidth, mainImageHeight));
                    }
            }

            if (mainImage != null) {
                Glide.with(getContext()).load(imgUrl).into(mainImage);
            }

            if (mainImage != null) {
                mainImage.setBackgroundColor(background);
            }
        }
    }

    /**
     * Sets the flag, then starts the animator only if the layout is attached. It then invalidates
     * so the next draw reflects the flag.
     */
    private void startLoading() {
        mainLayout.showShimmer(true);
    }

    private void stopLoading() {
        // Stop the shimmer and hide it
        mainLayout.hideShimmer();
    }

    private static void openAdLink(Link link,
                                   NativeAdTemplateView adView,
                                   String requestId,
                                   View view)
    {
        // Fire the click tracker, if any
        String[] trackers = link.getClickTrackers();
        if (trackers != null) {
            // Only the first click tracker is fired; the rest of the array is ignored.
            String trackerUrl = ArraysKt.firstOrNull(trackers);

            if (trackerUrl != null) {
                adView.adViewController.performTracker(trackerUrl, requestId, AdTrackerType.CLICKED);
            }
        }

        // Prefers link.getUrl, then the fallback URL. If neither is valid, url stays null and is
        // still passed to Uri.parse.
        String url = null;
        try {
            if (URLUtil.isValidUrl(link.getUrl())) {
                url = link.getUrl();
            } else if (link.getFallbackURL() != null && URLUtil.isValidUrl(link.getFallbackURL())) {
                url = link.getFallbackURL();
            }

            final Uri uri = Uri.parse(url);
            boolean abort = false;

            // A listener set by the SDK user may handle the click instead
            if (adView.onClickListener != null) {
                // A true return means the listener handled the click, and the intent is skipped.
                abort = adView.onClickListener.invoke(adView, uri);
            }

            // If no listener handled the click, open the link through an intent
            if (!abort) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                adView.getContext().startActivity(intent);
            }

        } catch (Exception e) {
            // Exceptions from parsing, from the listener or from startActivity are logged rather
            // than rethrown. By then the click tracker has already fired.
            Vallavik.Companion.error(e, "NativeAdTemplateView: Couldn't parse Ad clickTracker link");
        }
    }

    /**
     * Replaces any earlier listener; passing null restores the default ACTION_VIEW handling.
     */
    public final void setOnAdClickListener(final Function2<? super NativeAdTemplateView, ? super Uri, Boolean> listener) {
        this.onClickListener = listener;
    }
}
