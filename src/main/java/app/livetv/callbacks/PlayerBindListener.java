/*
 * Callback interface that hands a bound LiveTvPlayerFragment to its implementer.
 */
package app.livetv.callbacks;

public interface PlayerBindListener {
    void onPlayerBound(LiveTvPlayerFragment player);
}
