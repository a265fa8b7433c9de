/*
 * Runnable that passes its stored map to a static method of pa_2 when run: kind 0 calls b, and any
 * other kind calls a.
 */
package app.dispatch6;

import com.inmobi.media.pa_2;

import java.util.HashMap;

public final class HashMapRunnable implements Runnable {
    public final HashMap map;
    public final int kind;

    @Override
    public final void run() {
        int i = kind;
        if (i == 0) {
            pa_2.b(this.map);
        } else {
            pa_2.a(this.map);
        }
    }

    public HashMapRunnable(HashMap hashMap, int i) {
        this.kind = i;
        this.map = hashMap;
    }
}
