package app.restriction.ui

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads an image with Glide, at width x height, with a placeholder while loading and a drawable on failure. */
object ImageHelper {
    fun loadConfig(view: ImageView, url: String?, placeholder: Int, error: Int, width: Int, height: Int) {
        Glide.with(view).load(url).placeholder(placeholder).error(error).override(width, height).into(view)
    }
}
