/*
 * Static helpers that start asynchronous image loads into an ImageView, mostly with Glide, using
 * crossfades, blur and drawable masks for rounded corners; one path uses Coil with an SVG decoder,
 * and another sets content descriptions. Four of the Glide loaders skip empty URLs and clear the
 * view before loading, and every Glide path returns early when the view has no context. Exceptions
 * from the Glide calls are caught and printed, never passed on. Where present, the Kotlin
 * Intrinsics checks throw on a null URL before any of this runs.
 */
package app.sport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.bytes.NavigationUtils;

import coil.ComponentRegistry;
import coil.decode.SvgDecoder;
import coil.request.ImageRequest;
import coil.transition.CrossfadeTransition;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class ImageLoader {
    public static void loadRoundedImage(ImageView imageView, String str, Drawable drawable, int defaults) {
        String photoUrl = str;
        Intrinsics.checkNotNullParameter(photoUrl, "photoUrl");
        Context context = imageView.getContext();
        if (context != null) {
            try {
                // A 5000 ms timeout is set through the request manager's default options, no
                // placeholder is shown, and the result crossfades in.
                BaseRequestOptions request = ((RequestBuilder) Glide.with(context).applyDefaultRequestOptions(new RequestOptions().timeout(5000)).load(photoUrl).placeholder((Drawable) null))
                        .transition(DrawableTransitionOptions.withCrossFade());
                Transformation[] transformations = new Transformation[2];
                Context viewContext = imageView.getContext();
                Intrinsics.checkNotNullExpressionValue(viewContext, "this.context");
                // The blur radius is 40 dp converted to pixels by NavigationUtils and truncated to
                // an int.
                int radius = (int) NavigationUtils.INSTANCE.dpToPx(40.0f, viewContext);
                transformations[0] = new BlurTransformation(radius);
                // MultiTransformation applies the array in order, so the bitmap is blurred first
                // and then clipped by the mask drawable's shape.
                transformations[1] = new MaskTransformation(R.drawable.bg_popup_corner);
                ((RequestBuilder) request.transform(new MultiTransformation(transformations))).into(imageView);
            } catch (Exception e) {
                // The caller gets no signal of failure; the trace is only printed.
                e.printStackTrace();
            }
        }
    }

    public static final void loadThumbnail(ImageView imageView, String thumbUrl, Drawable drawable) {
        Intrinsics.checkNotNullParameter(thumbUrl, "thumbUrl");
        // An empty URL leaves the view untouched; the old image is cleared only when a load is
        // about to start.
        if (!TextUtils.isEmpty(thumbUrl)) {
            if (imageView != null) {
                // Clearing both the bitmap and the drawable keeps the previous picture from
                // showing while the new request runs.
                imageView.setImageBitmap(null);
            }
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            if (imageView != null) {
                Context context = imageView.getContext();
                if (context != null) {
                    try {
                        ((RequestBuilder) Glide.with(context).load(thumbUrl).placeholder(drawable)).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void loadThumbnailSimple(ImageView imageView, String str) {
        // Same as loadThumbnail with no placeholder.
        loadThumbnail(imageView, str, null);
    }

    public static final void loadSvg(AppCompatImageView appCompatImageView, String url, Drawable drawable) {
        Intrinsics.checkNotNullParameter(url, "url");
        Context context = appCompatImageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "this.context");
        Context context2 = appCompatImageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "this@loadSvg.context");
        // A Coil loader with an SVG decoder is built on each call.
        coil.ImageLoader loader = new coil.ImageLoader.Builder(context)
                .componentRegistry(new ComponentRegistry.Builder().add(new SvgDecoder(context2)).build()).build();
        Context context3 = appCompatImageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "this.context");
        // The crossfade lasts 100 ms, and the same drawable serves as placeholder and error image,
        // so a failed load ends up showing it.
        ImageRequest request = new ImageRequest.Builder(context3).transition(new CrossfadeTransition(100, false))
                .data(url).placeholder(drawable).error(drawable).target(appCompatImageView).build();
        // enqueue returns at once; the target view is updated when the request completes.
        loader.enqueue(request);
    }

    public static void loadRoundedThumbnail(ImageView imageView, String str, Drawable drawable, Integer num, int defaults) {
        // Bit 4 of defaults discards num, so the default corner mask is used: defaults = 4 with
        // any num gives bg_popup_corner, and so does defaults = 0 with num = null.
        Integer num2 = (defaults & 4) != 0 ? null : num;
        String thumbUrl = str;
        Intrinsics.checkNotNullParameter(thumbUrl, "thumbUrl");
        if (!TextUtils.isEmpty(thumbUrl)) {
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
            Context context = imageView.getContext();
            if (context != null) {
                // DiskCacheStrategy.NONE keeps this image out of Glide's disk cache, so each call
                // fetches it again unless it is still held in memory.
                try {
                    ((RequestBuilder) Glide.with(context).load(thumbUrl).apply(RequestOptions.bitmapTransform(new MultiTransformation(new MaskTransformation(num2 == null ? R.drawable.bg_popup_corner : num2.intValue())))).diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void loadLeftRoundedThumbnail(ImageView imageView, String str, Drawable drawable, int defaults) {
        String thumbUrl = str;
        // There is no Intrinsics check here; TextUtils.isEmpty treats null as empty, so a null URL
        // simply returns.
        if (!TextUtils.isEmpty(thumbUrl)) {
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
            Context context = imageView.getContext();
            if (context != null) {
                // Uses the left-corner mask instead of the default one, again with no disk
                // caching.
                try {
                    ((RequestBuilder) Glide.with(context).load(thumbUrl).apply(RequestOptions.bitmapTransform(new MultiTransformation(new MaskTransformation(R.drawable.bg_popup_corner_left)))).diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static final void loadFullRoundedThumbnail(ImageView imageView, String thumbUrl, Drawable drawable) {
        Intrinsics.checkNotNullParameter(thumbUrl, "thumbUrl");
        if (!TextUtils.isEmpty(thumbUrl)) {
            if (imageView != null) {
                imageView.setImageBitmap(null);
            }
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            if (imageView != null) {
                Context context = imageView.getContext();
                if (context != null) {
                    // Unlike the other masked loaders, this one shows the placeholder and caches
                    // both the source and the transformed result on disk (DiskCacheStrategy.ALL).
                    try {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(thumbUrl).placeholder(drawable)).apply(RequestOptions.bitmapTransform(new MultiTransformation(new MaskTransformation(R.drawable.bg_popup_corner_full)))).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static final void setDescription(ImageView imageView, Object obj) {
        // The text comes from a DetailsItem title or a plain String; empty text, a null view or
        // any other type leaves the description unchanged.
        if (obj instanceof DetailsItem) {
            DetailsItem detailsItem = (DetailsItem) obj;
            if (detailsItem.getTitle().length() > 0 && imageView != null) {
                imageView.setContentDescription(detailsItem.getTitle());
            }
        } else if (obj instanceof String) {
            String str = (String) obj;
            if (str.length() > 0 && imageView != null) {
                imageView.setContentDescription(str);
            }
        }
    }
}
