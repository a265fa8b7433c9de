/*
 * Glide RequestManager subclass whose as method builds GlideRequestBuilder instances, which is why
 * the builders obtained from l, m, n and each load overload are cast back to that type. Options
 * passed to v or w are first converted to GlideRequestOptions when they are not already.
 */
package app.dispatch2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Passes the superclass fields a and b into the builder's glide and context parameters.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }
    @Override
    public RequestBuilder l() {
        return (GlideRequestBuilder)super.l();
    }

    @Override
    public RequestBuilder m() {
        return (GlideRequestBuilder)super.m();
    }

    @Override
    public RequestBuilder n() {
        return (GlideRequestBuilder)super.n();
    }

    @Override
    public RequestBuilder load(Bitmap bitmap) {
        return (GlideRequestBuilder)m().load(bitmap);
    }

    @Override
    public RequestBuilder load(Drawable drawable) {
        return (GlideRequestBuilder)m().load(drawable);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        // Loads the builder from m in place and returns that builder itself, not the value load
        // returns; load(String) below does the same.
        RequestBuilder requestBuilder = m();
        requestBuilder.load(uri);
        return (GlideRequestBuilder)requestBuilder;
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder)m().load(resourceId);
    }

    @Override
    public RequestBuilder load(String string) {
        RequestBuilder requestBuilder = m();
        requestBuilder.load(string);
        return (GlideRequestBuilder)requestBuilder;
    }

    @Override
    public RequestManager v(RequestOptions options) {
        // Holds this manager's lock while w runs, then returns the manager for chaining.
        synchronized (this) {
            w(options);
        }
        return this;
    }

    @Override
    public void w(RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.w(options);
        } else {
            // Copies a plain options object into a new GlideRequestOptions through applyOptions,
            // so super.w receives a GlideRequestOptions in either branch.
            super.w(new GlideRequestOptions().applyOptions(options));
        }
    }
}
