package app.sentry;

import io.sentry.android.core.IDebugImagesLoader;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.ndk.NativeModuleListLoader;
import io.sentry.protocol.DebugImage;
import java.util.List;

public final class SentryNativeModuleProvider implements IDebugImagesLoader {
  /**
   * Neither constructor argument is stored; instances hold no state.
   */
  public SentryNativeModuleProvider(SentryAndroidOptions ignored,
      NativeModuleListLoader nativeModuleListLoader) {}

  /** No module list is kept, so there are no debug images to load. */
  @Override
  public List<DebugImage> loadDebugImages() {
    return null;
  }

  /** Nothing is cached, so there is nothing to clear. */
  @Override
  public void clearDebugImages() {}
}
