package app.sport;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.transform.BackgroundTransformation;
import app.transform.BlurTransformation;
import app.util.DisplayUtils;

import coil.target.ImageViewTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.transform.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import r3.u_2;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

/**
 * Static image helpers. The Glide-based ones do nothing when the view has no context, and they log
 * load exceptions instead of throwing.
 */
public final class ImageLoader {
    public static void loadRoundedImage(ImageView imageView, String str, Drawable drawable, int defaults) {
        String photoUrl = str;
        // Throws NullPointerException on a null URL before any work. An empty URL is still passed
        // on to Glide.
        Intrinsics.checkNotNullParameter(photoUrl, "photoUrl");
        Context context = imageView.getContext();
        if (context != null) {
            try {
                BaseRequestOptions request = ((RequestBuilder) Glide.with(context).v(new RequestOptions().G(5000)).load(photoUrl).A(null))
                        .transition(DrawableTransitionOptions.withCrossFade());
                Transformation[] transformations = new Transformation[2];
                Context viewContext = imageView.getContext();
                Intrinsics.checkNotNullExpressionValue(viewContext, "this.context");
                // The blur radius is 40dp in pixels, so it scales with density: at density 2.0 it
                // is 80.
                int radius = (int) DisplayUtils.dpToPx(40.0f, viewContext);
                transformations[0] = new BlurTransformation(radius);
                transformations[1] = new BackgroundTransformation(R.drawable.bg_popup_corner);
                ((RequestBuilder) request.J(new MultiTransformation(transformations))).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final void loadThumbnail(ImageView imageView, String thumbUrl, Drawable drawable) {
        Intrinsics.checkNotNullParameter(thumbUrl, "thumbUrl");
        // An empty URL leaves the current image untouched. Otherwise the old image is cleared
        // first, so a reused view does not show stale content while loading.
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
                    try {
                        ((RequestBuilder) Glide.with(context).load(thumbUrl).A(drawable)).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void loadThumbnailSimple(ImageView imageView, String str, Drawable drawable, int i) {
        loadThumbnail(imageView, str, null);
    }

    public static final void loadSvg(AppCompatImageView appCompatImageView, String url, Drawable drawable) {
        Intrinsics.checkNotNullParameter(url, "url");
        Context context = appCompatImageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "this.context");
        // A new loader, including its own memory cache, is built on every call, so nothing cached
        // carries over between calls.
        j3.e_2.a_2 loaderBuilder = new j3.e_2.a_2(context);
        // Component registry whose last list carries the SVG component
        ArrayList firstList = new ArrayList<>();
        ArrayList secondList = new ArrayList<>();
        ArrayList thirdList = new ArrayList<>();
        ArrayList svgList = new ArrayList<>();
        Context context2 = appCompatImageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "this@loadSvg.context");
        svgList.add(new m3.j_2(context2, false, 2));
        // The lists are copied before being handed to the registry, so later changes to the local
        // lists do not reach it.
        List firstCopy = CollectionsKt.toList(firstList);
        List secondCopy = CollectionsKt.toList(secondList);
        List thirdCopy = CollectionsKt.toList(thirdList);
        List svgCopy = CollectionsKt.toList(svgList);
        loaderBuilder.c = new j3.a_2(firstCopy, secondCopy, thirdCopy, svgCopy, null);
        Context appContext = loaderBuilder.a;
        double memoryPercentage = loaderBuilder.e;
        Intrinsics.checkNotNullParameter(appContext, "context");
        // Memory class in megabytes, 256 when it cannot be read
        int memoryClass = 256;
        try {
            Object service = ContextCompat.getSystemService(appContext, ActivityManager.class);
            // Throwing here lands in the catch below, which keeps the 256 fallback.
            if (service == null) {
                String message = ("System service of type " + String.valueOf(ActivityManager.class) + " was not found.")
                        .toString();
                throw new IllegalStateException(message);
            }
            ActivityManager manager = (ActivityManager) service;
            // Apps with the large-heap flag use the larger memory class.
            memoryClass = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0
                    ? manager.getLargeMemoryClass()
                    : manager.getMemoryClass();
        } catch (Exception ignored) {}
        double kilo = 1024;
        // With a percentage of 0.25 and a memory class of 256: 0.25 * 256 * 1024 * 1024 =
        // 67,108,864 bytes.
        long availableBytes = (long) (memoryPercentage * memoryClass * kilo * kilo);
        // When loaderBuilder.g is false the pool gets 0 and the whole budget goes to the cache.
        // Otherwise, with loaderBuilder.f at 0.5, the pool takes 33,554,432 of 67,108,864 bytes
        // and the cache keeps the rest.
        int poolSize = (int) ((loaderBuilder.g ? loaderBuilder.f : 0.0) * availableBytes);
        int cacheSize = (int) (availableBytes - poolSize);
        k3.a_2 pool;
        // A zero pool size gets k3.d_2 rather than a sized k3.f_2.
        if (poolSize == 0) {
            pool = new k3.d_2();
        } else {
            pool = new k3.f_2(poolSize, null, null, null, 6);
        }
        u_2 weakCache;
        if (loaderBuilder.h) {
            weakCache = new r3.p_2(null);
        } else {
            weakCache = r3.c_2.a;
        }
        k3.c_2 counter;
        if (loaderBuilder.g) {
            counter = new k3.g_2(weakCache, pool, null);
        } else {
            counter = k3.e_2.a;
        }
        // A positive cache size gets a bounded strong cache. With none, the fallback depends on
        // whether the weak cache is an r3.p_2.
        r3.r_2 strongCache = cacheSize > 0 ? new r3.o_2(weakCache, counter, cacheSize, null)
                : weakCache instanceof r3.p_2 ? new r3.d_2(weakCache) : r3.a_2.b;
        r3.n_2 memoryCache = new r3.n_2(strongCache, weakCache, counter, pool);
        Context loaderContext = loaderBuilder.a;
        t3.c_2 defaults = loaderBuilder.b;
        k3.a_2 cachePool = memoryCache.d;
        j3.d_2 callFactoryInitializer = new j3.d_2(loaderBuilder);
        // The call factory is lazy, so it is created only on first use.
        Lazy lazyCallFactory = LazyKt.lazy(callFactoryInitializer);
        y3.c_2 callFactory = new y3.c_2(lazyCallFactory);
        j3.b_2.b_3 listenerFactory = j3.b_2.b_3.a;
        j3.a_2 registry = loaderBuilder.c;
        // The empty fallback is never taken here, because c was set to the SVG registry above.
        j3.a_2 components = registry == null ? new j3.a_2() : registry;
        y3.f_2 options = loaderBuilder.d;
        j3.f_2 loader = new j3.f_2(loaderContext, defaults, cachePool, memoryCache, callFactory, listenerFactory, components, options, null);
        Context context3 = appCompatImageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "this.context");
        t3.h_2.a_2 requestBuilder = new t3.h_2.a_2(context3);
        requestBuilder.r = new x3.a_2(100, false, 2);
        requestBuilder.c = url;
        requestBuilder.B = drawable;
        requestBuilder.A = 0;
        requestBuilder.D = drawable;
        requestBuilder.C = 0;
        requestBuilder.d = new ImageViewTarget(appCompatImageView);
        requestBuilder.G = null;
        requestBuilder.H = null;
        requestBuilder.I = null;
        // Unlike the Glide helpers, this method has no try/catch, so failures while building the
        // loader or the request reach the caller.
        loader.a(requestBuilder.a());
    }

    public static void loadRoundedThumbnail(ImageView imageView, String str, Drawable drawable, Integer num, int defaults) {
        // When bit 4 of defaults is set, num is discarded and bg_popup_corner is used; defaults 4
        // with any num still gets the default background.
        Integer num2 = (defaults & 4) != 0 ? null : num;
        String thumbUrl = str;
        Intrinsics.checkNotNullParameter(thumbUrl, "thumbUrl");
        if (!TextUtils.isEmpty(thumbUrl)) {
            // Unlike loadThumbnail, this method requires a non-null imageView.
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
            Context context = imageView.getContext();
            if (context != null) {
                try {
                    ((RequestBuilder) Glide.with(context).load(thumbUrl).apply(RequestOptions.bitmapTransform(new MultiTransformation(new BackgroundTransformation(num2 == null ? R.drawable.bg_popup_corner : num2.intValue())))).diskCacheStrategy(DiskCacheStrategy.b)).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void loadLeftRoundedThumbnail(ImageView imageView, String str, Drawable drawable, int defaults) {
        String thumbUrl = str;
        // This method has no null check on the URL; TextUtils.isEmpty treats null as empty, so a
        // null URL does nothing.
        if (!TextUtils.isEmpty(thumbUrl)) {
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
            Context context = imageView.getContext();
            if (context != null) {
                try {
                    ((RequestBuilder) Glide.with(context).load(thumbUrl).apply(RequestOptions.bitmapTransform(new MultiTransformation(new BackgroundTransformation(R.drawable.bg_popup_corner_left)))).diskCacheStrategy(DiskCacheStrategy.b)).into(imageView);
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
                    try {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(thumbUrl).A(drawable)).apply(RequestOptions.bitmapTransform(new MultiTransformation(new BackgroundTransformation(R.drawable.bg_popup_corner_full)))).diskCacheStrategy(DiskCacheStrategy.a)).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static final void setDescription(ImageView imageView, Object obj) {
        if (obj instanceof DetailsItem) {
            DetailsItem detailsItem = (DetailsItem) obj;
            // Empty titles and empty strings leave the existing content description, and other
            // object types are ignored.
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
