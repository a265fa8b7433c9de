/*
 * Starts a Glide drawable request for url with the view's context and a placeholder resource; the
 * caller still has to choose a target.
 */
package app.ribbon;

import android.view.View;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public final class GlideKt {
    public static RequestBuilder<Drawable> glideRequest(View view, String url, int placeholder) {
        return Glide.with(view.getContext()).load(url).placeholder(placeholder);
    }
}
