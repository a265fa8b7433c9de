/*
 * RequestOptions subclass whose overrides call the superclass and cast the result back to
 * GlideRequestOptions, so chained option calls keep this type. GlideRequestManager uses
 * applyOptions to copy any other options object into a new instance of this class. A few overrides
 * differ: clone goes through e_5, format sets two options, J calls K directly, and n sets a flag
 * without calling the superclass.
 */
package app.dispatch2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.Objects;

public final class GlideRequestOptions extends RequestOptions {
    public GlideRequestOptions applyOptions(BaseRequestOptions<?> other) {
        // Merges other into this instance through super.apply. The cast throws ClassCastException
        // if super.apply returns something not of this class.
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public BaseRequestOptions A(Drawable drawable) {
        return (GlideRequestOptions)super.A(drawable);
    }

    @Override
    public BaseRequestOptions apply(BaseRequestOptions other) {
        return (GlideRequestOptions)super.apply(other);
    }

    @Override
    public BaseRequestOptions b() {
        return (GlideRequestOptions)super.b();
    }

    @Override
    public BaseRequestOptions c() {
        return (GlideRequestOptions)super.c();
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (GlideRequestOptions)super.priority(priority);
    }

    @Override
    public BaseRequestOptions set(Option option, Object value) {
        return (GlideRequestOptions)super.set(option, value);
    }

    @Override
    public BaseRequestOptions e_5() {
        return (GlideRequestOptions)super.e_5();
    }

    @Override
    public Object clone() {
        // Uses super.e_5 rather than super.clone, so clone and e_5 yield the same kind of copy.
        return (GlideRequestOptions)super.e_5();
    }

    @Override
    public BaseRequestOptions signature(Key signature) {
        return (GlideRequestOptions)super.signature(signature);
    }

    @Override
    public BaseRequestOptions F(boolean value) {
        return (GlideRequestOptions)super.F(value);
    }

    @Override
    public BaseRequestOptions G(int value) {
        return (GlideRequestOptions)super.G(value);
    }

    @Override
    public BaseRequestOptions decode(Class resourceClass) {
        return (GlideRequestOptions)super.decode(resourceClass);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions)super.diskCacheStrategy(strategy);
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions)super.downsample(strategy);
    }

    @Override
    public BaseRequestOptions k(int value) {
        return (GlideRequestOptions)super.k(value);
    }

    @Override
    public BaseRequestOptions format(DecodeFormat format) {
        // A null format throws NullPointerException with this message before either option is set.
        Objects.requireNonNull(format, "Argument must not be null");
        // the format applies to both bitmap and GIF decoding
        return (GlideRequestOptions)set(Downsampler.f, format).set(GifOptions.a, format);
    }

    @Override
    public BaseRequestOptions J(Transformation transformation) {
        // Calls K with true directly rather than super.J.
        return (GlideRequestOptions)K(transformation, true);
    }

    @Override
    public BaseRequestOptions L(boolean value) {
        return (GlideRequestOptions)super.L(value);
    }

    @Override
    public BaseRequestOptions n() {
        // Sets t to true and returns this without calling super.n.
        t = true;
        return this;
    }

    @Override
    public BaseRequestOptions r() {
        return (GlideRequestOptions)super.r();
    }

    @Override
    public BaseRequestOptions u() {
        return (GlideRequestOptions)super.u();
    }

    @Override
    public BaseRequestOptions w() {
        return (GlideRequestOptions)super.w();
    }

    @Override
    public BaseRequestOptions override(int width, int height) {
        return (GlideRequestOptions)super.override(width, height);
    }

    @Override
    public BaseRequestOptions z(int value) {
        return (GlideRequestOptions)super.z(value);
    }

}
