/*
 * A cache key that also maps a Resource to one for the given size.
 */
package app.transform;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends CacheKey {
    Resource<T> transform(Context context, Resource<T> resource, int width, int height);
}
