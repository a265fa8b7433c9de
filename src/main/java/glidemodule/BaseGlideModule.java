package glidemodule;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base class for {@link GlideModule} implementations.
 */
public abstract class BaseGlideModule implements GlideModule {
  /**
   * This registers nothing. Subclasses override it only when they add components.
   */
  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // Default empty impl.
  }
}
