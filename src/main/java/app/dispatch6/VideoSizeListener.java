/*
 * Forwards a MediaPlayer video-size change, with the player and the new width and height, to a
 * static handler on the target given at construction. An n7_2 target sets mode 0 and is routed to
 * n7_2.c. A u5_2 target sets mode 1 and is routed to u5_2.a.
 */
package app.dispatch6;

import android.media.MediaPlayer;

import com.inmobi.media.n7_2;
import com.inmobi.media.u5_2;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    // Selects which handler receives the size change.
    public final int mode;

    public final Object target;

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        switch (this.mode) {
            case 0:
                n7_2.c((n7_2) this.target, mediaPlayer, width, height);
                return;
            default:
                u5_2.a((u5_2) this.target, mediaPlayer, width, height);
                return;
        }
    }

    public VideoSizeListener(n7_2 target) {
        this.mode = 0;
        this.target = target;
    }

    public VideoSizeListener(u5_2 target) {
        this.mode = 1;
        this.target = target;
    }
}
