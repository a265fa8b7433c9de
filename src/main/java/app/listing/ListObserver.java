/*
 * Forwards each list emitted by observed LiveData into one of the host fragment's adapters. The
 * kind set at construction chooses the adapter, and the emitted value is cast to List without a
 * check.
 */
package app.listing;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ListObserver
  implements Observer {
  public final TrackSelectionFragment host;

  public final int kind;

  public ListObserver(TrackSelectionFragment host, int kind) {
    this.kind = kind;
    this.host = host;
  }

  @Override
  public final void onChanged(Object object) {
    // Kind 0 feeds the subtitle adapter; every other value, not only 1, feeds the audio adapter.
    switch (kind) {

      case 0: {
        TrackSelectionFragment host = this.host;
        List list = (List) object;
        int defaultIndex = TrackSelectionFragment.DEFAULT_INDEX;
        host.getSubtitleAdapter().setItems(list);
        return;
      }

      default: {
        TrackSelectionFragment host = this.host;
        List list = (List) object;
        int defaultIndex = TrackSelectionFragment.DEFAULT_INDEX;
        host.getAudioAdapter().setItems(list);
        return;
      }
    }
  }
}
