package app.ribbon;

import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideKt {
    /**
     * Starts a Glide load of url in the view's context and passes placeholder on.
     */
    public static k5.a_2 glideRequest(View view, String url, int placeholder) {
        return Glide.with(view.getContext()).load(url).z(placeholder);
    }
}
