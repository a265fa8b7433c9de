/*
 * Receives the outcome of opening an offline signal database: on failure it logs the error
 * message, on success it runs the held zzfcy against the SQLiteDatabase.
 */
package app.support;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.ads.zzbzo;
import com.google.android.gms.internal.ads.zzfcy;
import com.google.android.gms.internal.ads.zzfve;

public final class OfflineSignalDbCallback implements zzfve {

    public final zzfcy database;

    public OfflineSignalDbCallback(zzfcy database) {
        this.database = database;
    }

    @Override
    public final void zza(Throwable error) {
        zzbzo.zzg("Failed to get offline signal database: " + error.getMessage());
    }

    @Override
    public final void zzb(Object opaque) {
        SQLiteDatabase db = (SQLiteDatabase) opaque;
        // Any exception from zza is caught and logged, so it never reaches the caller; the cast
        // above sits outside the try.
        try {
            database.zza(db);
        } catch (Exception e) {
            zzbzo.zzg("Error executing function on offline signal database: " + e.getMessage());
        }
    }
}
