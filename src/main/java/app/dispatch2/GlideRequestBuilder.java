/*
 * Glide RequestBuilder subclass that overrides the library's option and load methods so chained
 * calls keep returning this builder type; most overrides just call the superclass and cast the
 * result. The load overrides for String, Object, Uri, File, Drawable and Bitmap instead assign the
 * model to F and set H themselves, and the Drawable and Bitmap forms also merge a disk cache
 * option. GlideRequestManager creates these builders from its as method.
 */
package app.dispatch2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                               Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
    /**
     * Each cast in the option overrides throws ClassCastException if the superclass returns an
     * object that is not a GlideRequestBuilder.
     */
    @Override
    public BaseRequestOptions A(Drawable drawable) {
        return (GlideRequestBuilder)super.A(drawable);
    }

    @Override
    public BaseRequestOptions apply(BaseRequestOptions options) {
        // Routes through N_2 instead of super.apply, so the options are merged along the same path
        // as the N_2 override below.
        return (GlideRequestBuilder)super.N_2(options);
    }

    @Override
    public BaseRequestOptions c() {
        return (GlideRequestBuilder)super.c();
    }

    @Override
    public BaseRequestOptions d() {
        return (GlideRequestBuilder)super.d();
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (GlideRequestBuilder)super.priority(priority);
    }

    @Override
    public BaseRequestOptions set(Option option, Object value) {
        return (GlideRequestBuilder)super.set(option, value);
    }

    @Override
    public BaseRequestOptions e_5() {
        // Returns a typed copy through the clone override at the end, rather than calling the
        // superclass e_5.
        return clone();
    }

    @Override
    public BaseRequestOptions signature(Key signature) {
        return (GlideRequestBuilder)super.signature(signature);
    }

    @Override
    public BaseRequestOptions F(boolean value) {
        return (GlideRequestBuilder)super.F(value);
    }

    @Override
    public BaseRequestOptions decode(Class resourceClass) {
        return (GlideRequestBuilder)super.decode(resourceClass);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder)super.diskCacheStrategy(strategy);
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder)super.downsample(strategy);
    }

    @Override
    public BaseRequestOptions k(int value) {
        return (GlideRequestBuilder)super.k(value);
    }

    @Override
    public BaseRequestOptions J(Transformation transformation) {
        // Calls K with true directly instead of going through super.J.
        return (GlideRequestBuilder)K(transformation, true);
    }

    @Override
    public BaseRequestOptions L(boolean value) {
        return (GlideRequestBuilder)super.L(value);
    }

    @Override
    public BaseRequestOptions r() {
        return (GlideRequestBuilder)super.r();
    }

    @Override
    public BaseRequestOptions u() {
        return (GlideRequestBuilder)super.u();
    }

    @Override
    public BaseRequestOptions w() {
        return (GlideRequestBuilder)super.w();
    }

    @Override
    public BaseRequestOptions override(int width, int height) {
        return (GlideRequestBuilder)super.override(width, height);
    }

    @Override
    public BaseRequestOptions z(int value) {
        return (GlideRequestBuilder)super.z(value);
    }

    @Override
    public RequestBuilder M(RequestListener requestListener) {
        // Returns this rather than the superclass result, so the chain keeps the subclass type
        // without a cast.
        super.M(requestListener);
        return this;
    }

    @Override
    public RequestBuilder N_2(BaseRequestOptions requestOptions) {
        return (GlideRequestBuilder) super.N_2(requestOptions);
    }

    @Override
    public RequestBuilder load(String string) {
        // Sets F to the model and H to true, then returns this without calling super.load; the
        // Object, Uri and File overloads below do the same.
        F = string;
        H = true;
        return this;
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        // Only the Integer resource overload defers to the superclass load.
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    @Override
    public RequestBuilder load(Object model) {
        F = model;
        H = true;
        return this;
    }

    @Override
    public RequestBuilder load(Uri uri) {
        F = uri;
        H = true;
        return this;
    }

    @Override
    public RequestBuilder load(File file) {
        F = file;
        H = true;
        return this;
    }

    @Override
    public RequestBuilder load(Drawable drawable) {
        F = drawable;
        H = true;
        // After storing the drawable, this merges options from RequestOptions.diskCacheStrategyOf
        // with DiskCacheStrategy.b through N_2 and returns the merged builder; load(Bitmap) below
        // follows the same steps.
        return (GlideRequestBuilder) N_2(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.b));
    }

    @Override
    public RequestBuilder T(RequestListener requestListener) {
        // Unlike M above, this clears G before passing the listener to super.M.
        G = null;
        super.M(requestListener);
        return this;
    }

    @Override
    public RequestBuilder load(Bitmap bitmap) {
        F = bitmap;
        H = true;
        return (GlideRequestBuilder) N_2(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.b));
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast is unchecked and relies on super.clone returning an instance of this class; e_5
        // above returns this result.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

}
