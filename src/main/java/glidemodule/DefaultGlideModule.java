package glidemodule;

import android.content.Context;

/**
 * A {@link GlideModule} implementation that combines {@link BaseGlideModule} and
 * {@link GlideOptionsModule} including default implementations of each method.
 */
public abstract class DefaultGlideModule extends BaseGlideModule implements GlideOptionsModule {
  /**
   * This always returns true, so every subclass is enabled unless it overrides this method.
   */
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void applyOptions(Context context, com.bumptech.glide.c_2 builder) {
    // Default empty impl.
  }
}
