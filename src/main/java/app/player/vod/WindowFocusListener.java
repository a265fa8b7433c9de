/*
 * Forwards each window focus change to the wrapped Kotlin function as a boxed Boolean. Both kind
 * branches run identical code, so kind does not change behaviour; the callback result is ignored.
 */
package app.player.vod;

import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
  public final int kind;
  public final Function1 callback;

  public WindowFocusListener(Function1 callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }
  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    switch(kind) {
      case 0: {
        Function1 callback = this.callback;
        int i2 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(hasFocus);
        break;
      }
      default: {
        Function1 callback = this.callback;
        int i3 = VideoPlayerVodFragment.BACKDROP_TYPE_DEFAULT;
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(hasFocus);
        break;
      }
    }
  }
}
