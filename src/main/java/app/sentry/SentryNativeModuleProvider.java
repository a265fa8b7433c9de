package app.sentry;

import io.sentry.android.core.IDebugImagesLoader;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.ndk.NativeModuleListLoader;

public final class SentryNativeModuleProvider implements IDebugImagesLoader {
  /**
   * Neither constructor argument is stored; instances hold no state.
   */
  public SentryNativeModuleProvider(SentryAndroidOptions ignored,
      NativeModuleListLoader nativeModuleListLoader) {}
}
