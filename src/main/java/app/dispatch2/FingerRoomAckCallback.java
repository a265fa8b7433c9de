/*
 * Stateless acknowledgement handler shared through one instance: it logs each received payload and
 * answers the ack under the name finger_room with no error, echoing the payload back.
 */
package app.dispatch2;

import android.util.Log;

public final class FingerRoomAckCallback implements io.github.sac.Emitter.AckListener {
    public static final FingerRoomAckCallback instance = new FingerRoomAckCallback();

    @Override
    public final void call(String name, Object data, io.github.sac.Ack ack) {
        Log.d("Fingering", "" + data);
        ack.call("finger_room", null, data);
    }
}
