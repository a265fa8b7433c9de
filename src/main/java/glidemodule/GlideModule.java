/*
 * Contract for modules that add components to a Glide instance's registry.
 */
package glidemodule;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

@Deprecated
public interface GlideModule {
  void registerComponents(Context context, Glide glide, Registry registry);
}
