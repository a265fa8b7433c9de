/*
 * Holds two untyped slots, first and second, whose meaning is chosen by the integer kind set in
 * each constructor, so that one class can serve many unrelated callback and adapter roles. Every
 * interface method casts the slots to whatever its role expects, and several of them switch on
 * kind to pick a branch. Roles include a null-safe pair (kind 3), SQL argument binding (kind 2),
 * table-section and pack-header parsing over byte buffers (kinds 16 and 17), a pair of cache maps
 * (kind 5), a fragment host (kind 8) and a messenger built from a binder (kind 12). A holder must
 * only receive calls meant for its own kind, because the casts fail otherwise.
 */
package app.dispatch5;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.navigation.i_2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.cast.framework.media.MediaNotificationService;
import com.google.android.gms.cast.framework.media.internal.zza;
import com.google.android.gms.cloudmessaging.zzd;
import com.google.android.gms.internal.ads.zzaab;
import com.google.android.gms.internal.ads.zzaai;
import com.google.android.gms.internal.ads.zzaaj;
import com.google.android.gms.internal.ads.zzaal;
import com.google.android.gms.internal.ads.zzaja;
import com.google.android.gms.internal.ads.zzajb;
import com.google.android.gms.internal.ads.zzajj;
import com.google.android.gms.internal.ads.zzajn;
import com.google.android.gms.internal.ads.zzall;
import com.google.android.gms.internal.ads.zzalx;
import com.google.android.gms.internal.ads.zzbdy;
import com.google.android.gms.internal.ads.zzblz;
import com.google.android.gms.internal.ads.zzbmi;
import com.google.android.gms.internal.ads.zzbnz;
import com.google.android.gms.internal.ads.zzboy;
import com.google.android.gms.internal.ads.zzbpk;
import com.google.android.gms.internal.ads.zzbzo;
import com.google.android.gms.internal.ads.zzcag;
import com.google.android.gms.internal.ads.zzcai;
import com.google.android.gms.internal.ads.zzcak;
import com.google.android.gms.internal.ads.zzcew;
import com.google.android.gms.internal.ads.zzcnj;
import com.google.android.gms.internal.ads.zzdgs;
import com.google.android.gms.internal.ads.zzdgx;
import com.google.android.gms.internal.ads.zzdht;
import com.google.android.gms.internal.ads.zzdit;
import com.google.android.gms.internal.ads.zzdlc;
import com.google.android.gms.internal.ads.zzerf;
import com.google.android.gms.internal.ads.zzero;
import com.google.android.gms.internal.ads.zzerp;
import com.google.android.gms.internal.ads.zzerq;
import com.google.android.gms.internal.ads.zzerr;
import com.google.android.gms.internal.ads.zzesv;
import com.google.android.gms.internal.ads.zzex;
import com.google.android.gms.internal.ads.zzey;
import com.google.android.gms.internal.ads.zzeyx;
import com.google.android.gms.internal.ads.zzeza;
import com.google.android.gms.internal.ads.zzff;
import com.google.android.gms.internal.ads.zzfh;
import com.google.android.gms.internal.ads.zzfri;
import com.google.android.gms.internal.ads.zzfve;
import com.google.android.gms.internal.ads.zzgyx;
import com.google.android.gms.internal.ads.zzzs;
import com.google.android.gms.internal.ads.zzzt;
import com.google.android.gms.internal.ads.zzzy;
import com.google.android.gms.internal.play_billing.zzb;

import activityresult.SkipCountdownTimer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import support.NalStartCode;
import support.PesTimestampParser;
import support.NativeAdMapperWrapper;
import support.RequestFactoryImpl;
import support.SessionImpl;
import support.ClientContext;

import billing.SessionEventHolder;
import billing.PlayerFragment;
import billing.LogCallback;

import org.json.JSONObject;

import errors.ErrorResponse2;

import app.transform.CacheKey;
import app.transform.Options;
import app.transform.ResourceEncoder;

import tasks.TaskExecutors;

import kotlin.jvm.internal.Intrinsics;

import resource.LogCallbackOnError;
import resource.LiveTvFragment2;

import query.BindTarget;
import query.PreviewBarListener;

import db.StatementHolder;

import util.Pair;

import bitmap.BitmapResource;

import pool.BitmapPool;

import artwork.ArtworkHolder;

import collection.ValueMap;

/**
 * Only the casts in each method tie a given interface to a kind; no check rejects a call on a
 * holder built for another role.
 */
public class TaggedHolder<T> implements PreviewBarListener, ResourceEncoder, com.google.android.gms.cast.framework.media.internal.zza, zzzt, zzaja, zzalx, zzcai, com.google.android.gms.ads.mediation.MediationAdLoadCallback, zzfve, zzero, zzerq, zzbdy {

    // Selects the role this holder plays; what first and second hold depends on it.
    public int kind;
    /**
     * The constructor picks what first holds; some roles fill it lazily or leave it null.
     */
    public Object first;
    public Object second;

    /**
     * Kind 19 keeps the context in second and leaves first null for zza_4 to fill. Any other kind
     * keeps the context in first and builds a PlayerFragment that is handed this holder.
     */
    public TaggedHolder(Context context, int kind) {
        this.kind = kind;
        if (kind == 19) {
            this.second = context;
            this.first = null;
            return;
        }
        this.first = context;
        this.second = new PlayerFragment(this);
    }

    /**
     * For any kind, the context lands in first; second stays null until c or k stores a value in
     * it.
     */
    public TaggedHolder(ClientContext clientContext, int kind) {
        this.kind = kind;
        if (kind != 24) {
            this.first = clientContext;
        } else {
            this.first = clientContext;
        }
    }

    public TaggedHolder(ErrorResponse2 errorResponse, Throwable throwable) {
        this.kind = 0;
        this.first = errorResponse;
        this.second = throwable;
    }

    /**
     * Must run before zzb_4, which reads this value back from second; returning this allows
     * chained calls.
     */
    @Override
    public zzerq c(zzerf config) {
        this.second = config;
        return this;
    }

    /**
     * Must run before zzb_3, which reads this callback back from second.
     */
    @Override
    public zzero k(zzesv callback) {
        this.second = callback;
        return this;
    }

    /**
     * Kind 22 passes the result to the future in first. Kind 25 builds the result from the task's
     * fields, using first as one string and obj as the other, and hands it to the task's h. Kind
     * 26 stores the web view under the state's lock and then notifies the session. Any other kind
     * (29) passes the two stored ad objects to the web view's p0.
     */
    @Override
    public void zzb(Object obj) {
        switch (this.kind) {
            case 22:
                ((zzcak) this.first).zza(obj);
                return;
            case 25:
                String str = (String) obj;
                zzcnj task = (zzcnj) this.second;
                task.h.a(task.g.b(task.e, task.f, false, (String) this.first, str, task.f.d));
                return;
            case 26:
                zzcew webView = (zzcew) obj;
                zzdgx state = ((zzdgs) this.second).j;
                // The web view is written while holding the state's monitor, so readers that lock
                // the same state object see a complete update.
                synchronized (state) {
                    state.k = webView;
                }
                ((zzdgs) this.second).w((String) this.first, true);
                ((zzdgs) this.second).F.g(Boolean.TRUE);
                return;
            default:
                ((zzcew) obj).p0((zzeyx) this.first, (zzeza) this.second);
                return;
        }
    }

    /**
     * Mirrors zzb for the failure path. Kind 25 makes the same call as on success but with null in
     * place of the result string, kind 22 tells the callback in second, and other kinds ignore the
     * error.
     */
    @Override
    public void zza(Throwable throwable) {
        switch (this.kind) {
            case 22:
                ((zzcai) this.second).zza();
                return;
            case 25:
                zzcnj task = (zzcnj) this.second;
                task.h.a(task.g.b(task.e, task.f, false, (String) this.first, null, task.f.d));
                return;
            default:
                return;
        }
    }

    @Override
    public void b(zzff adjuster, zzaal output, zzajn idGenerator) {
    }

    /**
     * Reads one table section. The two p() calls must return 0 and then a value with bit 128 set,
     * otherwise the section is ignored.
     */
    @Override
    public final void a(zzey sectionData) {
        if (sectionData.p() == 0 && (sectionData.p() & 128) != 0) {
            sectionData.g(6);
            // Each entry takes 4 bytes, so 12 remaining bytes give 3 entries.
            int programCount = sectionData.i() / 4;
            for (int index = 0; index < programCount; index++) {
                // The shared 4-byte bit reader in first is refilled for every entry: 16 bits of
                // number, 3 skipped bits, then 13 bits of id.
                sectionData.a((zzex) this.first, 4);
                int programNumber = ((zzex) this.first).c(16);
                ((zzex) this.first).j(3);
                // An entry numbered 0 has its 13-bit field skipped, so it never registers a
                // reader.
                if (programNumber == 0) {
                    ((zzex) this.first).j(13);
                } else {
                    int pid = ((zzex) this.first).c(13);
                    // A reader is only created for an id not yet present in e, so a repeated id is
                    // not counted twice in k.
                    if (((zzajj) this.second).e.get(pid) == null) {
                        zzajj reader = (zzajj) this.second;
                        reader.e.put(pid, new zzajb(new i_2(reader, pid)));
                        ((zzajj) this.second).k++;
                    }
                }
            }
            ((zzajj) this.second).e.remove(0);
        }
    }

    @Override
    public final com.bumptech.glide.load.c_2 getEncodeKey(Options options) {
        return ((ResourceEncoder) this.second).getEncodeKey(options);
    }

    @Override
    public void zza() {
        ((zzcag) this.first).zze(new zzbmi("Unable to obtain a JavascriptEngine."));
        ((zzblz) this.second).d();
    }

    @Override
    public void onFailure(String str) {
        onFailure(new com.google.android.gms.ads.AdError(0, str, "undefined"));
    }

    @Override
    public JSONObject zza_5() {
        switch (this.kind) {
            case 27:
                return ((zzdit) this.first).zzo();
            default:
                return null;
        }
    }

    @Override
    public void bindArguments(BindTarget bindTarget) {
        Object[] args = (Object[]) this.second;
        if (args != null) {
            final int length = args.length;
            int index = 0;
            while (index < length) {
                Object obj = args[index];
                // The index is incremented before binding, so parameters are 1-based: ["a", 5]
                // binds "a" at 1 and 5 at 2.
                index++;
                if (obj == null) {
                    ((StatementHolder) bindTarget).statement.bindNull(index);
                } else if (obj instanceof byte[]) {
                    ((StatementHolder) bindTarget).statement.bindBlob(index, (byte[]) obj);
                } else if (obj instanceof Float) {
                    ((StatementHolder) bindTarget).statement.bindDouble(index, ((Float) obj).doubleValue());
                } else if (obj instanceof Double) {
                    ((StatementHolder) bindTarget).statement.bindDouble(index, ((Double) obj).doubleValue());
                } else if (obj instanceof Long) {
                    ((StatementHolder) bindTarget).statement.bindLong(index, ((Long) obj).longValue());
                } else if (obj instanceof Integer) {
                    ((StatementHolder) bindTarget).statement.bindLong(index, ((Integer) obj).intValue());
                } else if (obj instanceof Short) {
                    ((StatementHolder) bindTarget).statement.bindLong(index, ((Short) obj).shortValue());
                } else if (obj instanceof Byte) {
                    ((StatementHolder) bindTarget).statement.bindLong(index, ((Byte) obj).byteValue());
                } else if (obj instanceof String) {
                    ((StatementHolder) bindTarget).statement.bindString(index, (String) obj);
                } else if (obj instanceof Boolean) {
                    ((StatementHolder) bindTarget).statement.bindLong(index, true != ((Boolean) obj).booleanValue() ? 0L : 1L);
                } else {
                    // Any other type stops the binding here; parameters earlier in the array have
                    // already been bound.
                    throw new IllegalArgumentException("Cannot bind " + String.valueOf(obj) + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
            }
        }
    }

    @Override
    public void e(MotionEvent motionEvent) {
        switch (this.kind) {
            case 27:
                ((zzdit) this.first).onTouch(null, motionEvent);
                return;
            default:
                return;
        }
    }

    @Override
    public JSONObject zzb_5() {
        switch (this.kind) {
            case 27:
                return ((zzdit) this.first).zzp();
            default:
                return null;
        }
    }

    @Override
    public zzerr zzb_4() {
        // The config that c stored in second is passed with its class to zzgyx.a before the
        // session is built from the context in first.
        zzgyx.a((zzerf) this.second, zzerf.class);
        return new SessionImpl((ClientContext) this.first, (zzerf) this.second, null);
    }

    @Override
    public zzerp zzb_3() {
        // Uses the callback stored by k, in the same way zzb_4 uses the config stored by c.
        zzgyx.a((zzesv) this.second, zzesv.class);
        return new RequestFactoryImpl((ClientContext) this.first, (zzesv) this.second, null);
    }

    @Override
    public void zzb() {
        zzey buffer = (zzey) this.second;
        byte[] emptyBytes = zzfh.f;
        int length = emptyBytes.length;
        buffer.a = emptyBytes;
        buffer.c = 0;
        buffer.b = 0;
    }

    @Override
    public final boolean encode(Object obj, File file, Options options) {
        LiveTvFragment2 resource = (LiveTvFragment2) obj;
        return ((ResourceEncoder) this.second).encode(new BitmapResource(((BitmapDrawable) resource.get()).getBitmap(), (BitmapPool) this.first), file, options);
    }

    @Override
    public void i(Bitmap bitmap) {
        switch (this.kind) {
            case 10:
                com.google.android.gms.cast.framework.media.internal.a_2 notificationManager = (com.google.android.gms.cast.framework.media.internal.a_2) this.second;
                ArtworkHolder artwork = (ArtworkHolder) this.first;
                artwork.bitmap = bitmap;
                notificationManager.n = artwork;
                notificationManager.b();
                return;
            default:
                MediaNotificationService mediaNotificationService = (MediaNotificationService) this.second;
                ArtworkHolder serviceArtwork = (ArtworkHolder) this.first;
                serviceArtwork.bitmap = bitmap;
                mediaNotificationService.l = serviceArtwork;
                mediaNotificationService.b();
                return;
        }
    }

    @Override
    public boolean equals(Object obj) {
        switch (this.kind) {
            case 3:
                if (obj instanceof Pair) {
                    Pair pair = (Pair) obj;
                    Object pairFirst = pair.first;
                    Object ownFirst = this.first;
                    if (pairFirst == ownFirst || (pairFirst != null && pairFirst.equals(ownFirst))) {
                        Object pairSecond = pair.second;
                        Object ownSecond = this.second;
                        if (pairSecond == ownSecond || (pairSecond != null && pairSecond.equals(ownSecond))) {
                            return true;
                        }
                    }
                }
                return false;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Combines the two element hashes with XOR and counts a null as 0. Two equal non-null
        // elements therefore hash to 0.
        switch (this.kind) {
            case 3:
                int secondHash;
                Object obj = this.first;
                int hashCode = obj == null ? 0 : obj.hashCode();
                Object obj2 = this.second;
                if (obj2 != null) {
                    secondHash = obj2.hashCode();
                } else {
                    secondHash = 0;
                }
                return hashCode ^ secondHash;
        }
        return super.hashCode();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 3:
                StringBuilder builder = new StringBuilder("Pair{");
                builder.append(this.first);
                builder.append(" ");
                builder.append(this.second);
                builder.append("}");
                return builder.toString();
        }
        return super.toString();
    }

    /**
     * Kind 17 keeps the section reader in second and a 4-byte bit reader in first, which a()
     * reuses for every entry.
     */
    public TaggedHolder(zzajj sectionReader) {
        this.kind = 17;
        this.second = sectionReader;
        this.first = new zzex(new byte[4], 4);
    }

    /**
     * Kind 25 keeps the task in second and the string in first, which zzb and zza pass on as one
     * of the arguments.
     */
    public TaggedHolder(zzcnj task, String str) {
        this.kind = 25;
        this.second = task;
        this.first = str;
    }

    // Searches the buffered pack headers for the SCR closest to the target time.
    @Override
    public zzzs h(zzaaj input, long targetTime) {
        // Reads at most 20000 bytes from the current position. With 5000 bytes left, only 5000 are
        // loaded into the buffer in second.
        long startPosition = input.zzf();
        int bytesToSearch = (int) Math.min(20000L, input.zzd() - startPosition);
        ((zzey) this.second).c(bytesToSearch);
        byte[] data = ((zzey) this.second).a;
        ((zzzy) input).h(data, 0, bytesToSearch, false);
        zzey buffer = (zzey) this.second;
        int lastPackEnd = -1;
        int lastPackStart = -1;
        // The value -9223372036854775807 marks that no SCR has been accepted yet. readScr returns
        // the same value when it finds none.
        long lastScrTime = -9223372036854775807L;
        while (buffer.i() >= 4) {
            // Scans one byte at a time until a word equal to 442 marks the start of a pack.
            if (NalStartCode.readInt(buffer.a, buffer.b) != 442) {
                buffer.g(1);
                continue;
            }
            buffer.g(4);
            long scr = PesTimestampParser.readScr(buffer);
            if (scr != -9223372036854775807L) {
                // Converts the raw SCR through the adjuster in first before comparing it with
                // targetTime.
                long scrTime = ((zzff) this.first).b(scr);
                // The first SCR past the target ends the search. With no earlier SCR, the result
                // is built from that time and the start position; otherwise it points at the start
                // of the last pack seen.
                if (scrTime > targetTime) {
                    if (lastScrTime == -9223372036854775807L) {
                        return zzzs.a(scrTime, startPosition);
                    }
                    return zzzs.b(startPosition + ((long) lastPackStart));
                }
                // A pack less than 100000 past the target is close enough. With a target of
                // 1,000,000, an SCR of 950,000 returns the current position, while 850,000 is
                // recorded and the scan goes on.
                if (100000L + scrTime > targetTime) {
                    return zzzs.b(startPosition + ((long) buffer.b));
                }
                lastPackStart = buffer.b;
                lastScrTime = scrTime;
            }
            // Skips the rest of this pack. Whenever the data is too short for the next step, the
            // position jumps to the limit, which ends the outer loop.
            int limit = buffer.c;
            skipPack: {
                if (buffer.i() < 10) {
                    buffer.f(limit);
                } else {
                    buffer.g(9);
                    // The low 3 bits of this byte give how many bytes to skip next.
                    int stuffingLength = buffer.p() & 7;
                    if (buffer.i() < stuffingLength) {
                        buffer.f(limit);
                    } else {
                        buffer.g(stuffingLength);
                        if (buffer.i() >= 4) {
                            // An optional header introduced by the word 443 is skipped using the
                            // length read right after it.
                            if (NalStartCode.readInt(buffer.a, buffer.b) == 443) {
                                buffer.g(4);
                                int headerLength = buffer.s();
                                if (buffer.i() < headerLength) {
                                    buffer.f(limit);
                                    break skipPack;
                                }
                                buffer.g(headerLength);
                            }
                            while (buffer.i() >= 4) {
                                int startCode = NalStartCode.readInt(buffer.a, buffer.b);
                                // Packets are skipped while their start word has 1 in its upper 24
                                // bits. The loop stops at the next pack (442) or at the word 441.
                                if (startCode == 442 || startCode == 441 || startCode >>> 8 != 1) {
                                    break;
                                }
                                buffer.g(4);
                                if (buffer.i() < 2) {
                                    buffer.f(limit);
                                    break;
                                }
                                int packetLength = buffer.s();
                                // The packet length is capped at the limit so that a bad length
                                // cannot move the position past the loaded data.
                                buffer.f(Math.min(buffer.c, buffer.b + packetLength));
                            }
                        } else {
                            buffer.f(limit);
                        }
                    }
                }
            }
            // Records where this pack ended, so the final result can point just past the last pack
            // read.
            lastPackEnd = buffer.b;
        }
        // If the whole window is below the target, the result uses the last SCR and the end of the
        // last pack. If no SCR was found at all, zzzs.d is returned.
        return lastScrTime != -9223372036854775807L ? zzzs.c(lastScrTime, startPosition + ((long) lastPackEnd)) : zzzs.d;
    }

    public TaggedHolder(String str) {
        // Passes null arguments, so bindArguments binds nothing for this statement.
        this(str, (Object[]) null);
        this.kind = 2;
    }

    public TaggedHolder(IBinder iBinder) throws RemoteException {
        // The descriptor decides the wrapper, so exactly one slot is non-null: first holds a
        // Messenger or second holds a zzd.
        String interfaceDescriptor;
        this.kind = 12;
        interfaceDescriptor = iBinder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(interfaceDescriptor)) {
            this.first = new Messenger(iBinder);
            this.second = null;
        } else if ("com.google.android.gms.iid.IMessengerCompat".equals(interfaceDescriptor)) {
            this.second = new zzd(iBinder);
            this.first = null;
        } else {
            String valueOf = String.valueOf(interfaceDescriptor);
            // Any other descriptor is logged and rejected with a RemoteException, so no holder is
            // created for it.
            Log.w("MessengerIpcClient", valueOf.length() != 0 ? "Invalid interface descriptor: ".concat(valueOf) : new String("Invalid interface descriptor: "));
            throw new RemoteException();
        }
    }

    public Activity getHostActivity() {
        // Prefers the androidx fragment in first and falls back to the platform fragment in
        // second; with neither present it returns null.
        androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) this.first;
        if (fragment != null) {
            return fragment.getActivity();
        }
        Fragment platformFragment = (Fragment) this.second;
        return platformFragment != null ? platformFragment.getActivity() : null;
    }

    public TaggedHolder(zzaab extensionLoader) {
        this.kind = 13;
        this.first = extensionLoader;
        // This flag doubles as the lock in createExtractor and records that the extension class
        // could not be found.
        this.second = new AtomicBoolean(false);
    }

    /**
     * Kind 5 gets two HashMaps for selectMap, and kind 7 gets an AtomicReference and a ValueMap.
     * Other kinds leave both slots null.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        if (kind != 5) {
            if (kind != 7) {
                return;
            }
            this.first = new AtomicReference();
            this.second = new ValueMap<>();
            return;
        }
        this.first = new HashMap();
        this.second = new HashMap();
    }

    public TaggedHolder(Fragment fragment) {
        this.kind = 8;
        // The kind-8 constructors each fill only one slot, so the other stays null and the
        // fragment methods fall through to it.
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.second = fragment;
    }

    public TaggedHolder(androidx.fragment.app.Fragment fragment) {
        this.kind = 8;
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.first = fragment;
    }

    public TaggedHolder(MediaNotificationService service, ArtworkHolder artwork) {
        this.kind = 11;
        this.second = service;
        this.first = artwork;
    }

    public TaggedHolder(com.google.android.gms.cast.framework.media.internal.a_2 notificationManager, ArtworkHolder artwork) {
        this.kind = 10;
        this.second = notificationManager;
        this.first = artwork;
    }

    public TaggedHolder(BitmapPool bitmapPool, ResourceEncoder resourceEncoder) {
        this.kind = 6;
        this.first = bitmapPool;
        this.second = resourceEncoder;
    }

    public TaggedHolder(zzbpk listener, zzbnz adapter) {
        this.kind = 21;
        this.first = listener;
        this.second = adapter;
    }

    public TaggedHolder(zzcag future, zzblz engine) {
        this.kind = 20;
        this.first = future;
        this.second = engine;
    }

    public TaggedHolder(zzcak future, zzcai callback) {
        this.kind = 22;
        this.first = future;
        this.second = callback;
    }

    /**
     * Kind 4 builds its PlayerFragment with the log callback and session event holder;
     * unregisterReceiver later reads its registered flag.
     */
    public TaggedHolder(Context context, LogCallback logCallback, SessionEventHolder sessionEventHolder) {
        this.kind = 4;
        this.first = context;
        this.second = new PlayerFragment(this, logCallback, sessionEventHolder);
    }

    public TaggedHolder(Callable callable) {
        // The latch in second starts at 1. The callable runs on the shared executor through a
        // SkipCountdownTimer that receives this holder.
        this.kind = 9;
        this.second = new CountDownLatch(1);
        TaskExecutors executors = TaskExecutors.INSTANCE;
        TaskExecutors.executor().execute(new FutureTask<>(new SkipCountdownTimer(this, callable)));
    }

    public TaggedHolder(zzff timestampAdjuster) {
        this.kind = 16;
        // Kind 16 owns a fresh buffer in second for h and zzb, and keeps the timestamp adjuster in
        // first.
        this.second = new zzey();
        this.first = timestampAdjuster;
    }

    public TaggedHolder(zzdit adView, ViewGroup viewGroup) {
        this.kind = 27;
        this.first = adView;
        this.second = viewGroup;
    }

    public TaggedHolder(zzdgs adSession) {
        this.kind = 26;
        this.second = adSession;
        // getName returns "Google" for kind 26, and zzb uses the same string when calling w.
        this.first = "Google";
    }

    public TaggedHolder(zzdlc mediaViewHolder) {
        this.kind = 28;
        this.second = mediaViewHolder;
        // zzc passes this name to the session for kind 28.
        this.first = "_videoMediaView";
    }

    public TaggedHolder(zzeyx adConfig, zzeza adRequest) {
        this.kind = 29;
        this.first = adConfig;
        this.second = adRequest;
    }

    @Override
    public void zzc() {
        switch (this.kind) {
            case 27:
                zzfri clickKeys = zzdht.o;
                Map assets = ((zzdit) this.first).zzm();
                if (assets != null) {
                    com.google.android.gms.internal.ads.f_2 keyList = (com.google.android.gms.internal.ads.f_2) clickKeys;
                    int size = keyList.d;
                    int index = 0;
                    while (true) {
                        if (index >= size) {
                            break;
                        } else if (assets.get((String) keyList.get(index)) != null) {
                            ((zzdit) this.first).onClick((ViewGroup) this.second);
                            break;
                        } else {
                            index++;
                        }
                    }
                }
                return;
            default:
                zzdgs adSession = ((zzdlc) this.second).d;
                if (adSession != null) {
                    String name = (String) this.first;
                    synchronized (adSession) {
                        adSession.k.l(name);
                    }
                }
                return;
        }
    }

    @Override
    public File zza_4() {
        if ((File) this.first == null) {
            first = new File(((Context) second).getCacheDir(), "volley");
        }
        return (File) first;
    }

    public zzaai createExtractor(Object... args) {
        Constructor constructor;
        // Locking on the flag lets only one thread at a time try to load the constructor.
        synchronized ((AtomicBoolean) this.second) {
            if (((AtomicBoolean) this.second).get()) {
                constructor = null;
            } else {
                try {
                    constructor = ((zzaab) this.first).zza();
                } catch (ClassNotFoundException unused) {
                    ((AtomicBoolean) this.second).set(true);
                    constructor = null;
                } catch (Exception e2) {
                    throw new RuntimeException("Error instantiating extension", e2);
                }
            }
        }
        if (constructor == null) {
            return null;
        }
        try {
            // The arguments go straight to the constructor; any failure here surfaces as an
            // IllegalStateException.
            return (zzaai) constructor.newInstance(args);
        } catch (Exception e3) {
            throw new IllegalStateException("Unexpected error creating extractor", e3);
        }
    }

    @Override
    public void onFailure(AdError adError) {
        try {
            ((zzbpk) this.first).zzf(adError.zza());
        } catch (RemoteException e2) {
            zzbzo.zzh("", e2);
        }
    }

    @Override
    public Object onSuccess(Object obj) {
        zzbpk listener;
        UnifiedNativeAdMapper unifiedNativeAdMapper = (UnifiedNativeAdMapper) obj;
        // A null mapper is reported to the listener as a failure and yields null instead of a
        // wrapper.
        if (unifiedNativeAdMapper == null) {
            zzbzo.zzj("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            try {
                ((zzbpk) this.first).a("Adapter returned null.");
                return null;
            } catch (RemoteException e2) {
                zzbzo.zzh("", e2);
                return null;
            }
        }
        try {
            listener = (zzbpk) this.first;
            // The listener gets the wrapped mapper, and the caller gets a wrapper around the
            // adapter in second. A RemoteException is only logged and does not stop the return.
            listener.t0(new zzboy(unifiedNativeAdMapper));
        } catch (RemoteException e5) {
            zzbzo.zzh("", e5);
        }
        return new NativeAdMapperWrapper((zzbnz) this.second);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Uses the same fragment order as getHostActivity; with neither fragment present the
        // intent is dropped.
        androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) this.first;
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            Fragment platformFragment = (Fragment) this.second;
            if (platformFragment != null) {
                platformFragment.startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public String getName() {
        // The string in first is a fixed tag for kinds 26 and 28, and the caller's string for
        // kinds 2 and 18.
        return (String) this.first;
    }

    public void unregisterReceiver() {
        Context context = (Context) this.first;
        // The receiver is unregistered only if the flag says it was registered, and the flag is
        // then cleared. Calling this twice therefore logs on the second call instead of failing.
        if (((PlayerFragment) this.second).registered) {
            context.unregisterReceiver((PlayerFragment) ((PlayerFragment) this.second).owner.second);
            ((PlayerFragment) this.second).registered = false;
            return;
        }
        zzb.f("BillingBroadcastManager", "Receiver is not registered.");
    }

    public Map<CacheKey, LogCallbackOnError<?>> selectMap(boolean flag) {
        // For kind 5, true selects the map in second and false the map in first.
        return flag ? (Map<CacheKey, LogCallbackOnError<?>>) second : (Map<CacheKey, LogCallbackOnError<?>>) first;
    }

    public TaggedHolder(UUID uuid, byte[] data) {
        this.kind = 14;
        this.first = uuid;
        this.second = data;
    }

    public TaggedHolder(String str, zzall request) {
        this.kind = 18;
        this.first = str;
        this.second = request;
    }

    /**
     * Kind 2 keeps the statement text in first and the arguments that bindArguments reads in
     * second.
     */
    public TaggedHolder(String str, Object[] args) {
        this.kind = 2;
        this.first = str;
        this.second = args;
    }
}
