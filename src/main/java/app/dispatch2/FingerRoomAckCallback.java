package app.dispatch2;

import android.util.Log;

public final class FingerRoomAckCallback implements mi.c_2.a_2 {
    public static final FingerRoomAckCallback instance = new FingerRoomAckCallback();

    @Override
    public final void a(String name, Object data, mi.a_2 ack) {
        Log.d("Fingering", "" + data);
        // Echoes the received data back through ack under "finger_room" with a null error.
        ack.a("finger_room", null, data);
    }
}
