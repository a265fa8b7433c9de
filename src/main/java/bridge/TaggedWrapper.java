/*
 * Lets one class play many unrelated roles: each constructor sets a numeric `kind` tag and stores
 * a backing object in `delegate`, and each interface method casts `delegate` to the type that its
 * role expects. A call made on an instance of the wrong kind therefore fails with a
 * ClassCastException, or with a NullPointerException for kinds 15 and 19, which leave `delegate`
 * null. A few methods (`a`, `i`, `onSuccess`, `toString`) switch on `kind` because two roles share
 * that method signature. The roles include measurement accessors, latch-backed task callbacks, a
 * scheduled executor, a UPC-A barcode encoder, a stream-to-file encoder, JSON value serialization,
 * condition-rule evaluation and a one-shot result holder. `h` is the only method that replaces
 * `delegate` after construction.
 */
package bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import ca.ContextProvider;
import ca.CommentListener;
import ca.ProgressStartCallback;

import com.google.android.gms.cast.framework.media.internal.zza;
import com.google.android.gms.cast.framework.media.internal.zzv;
import com.google.android.gms.cast.internal.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.a_2;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.api.internal.zabz;
import com.google.android.gms.common.api.internal.zaca;
import com.google.android.gms.common.internal.zaj;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.internal.cast.zzbw;
import com.google.android.gms.internal.measurement.zzhm;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzba;
import com.google.android.gms.measurement.internal.zzfq;
import com.google.android.gms.measurement.internal.zzfr;
import com.google.android.gms.measurement.internal.zzgy;
import com.google.android.gms.measurement.internal.zzhf;
import com.google.android.gms.measurement.internal.zziq;
import com.google.android.gms.measurement.internal.zzmp;
import com.google.android.gms.measurement.internal.zznd;
import com.google.android.gms.tasks.zzac;

import fa.SkipCountdownTimer;

import hd.BarcodeFormat;
import hd.EncodeHintType;
import hd.Writer;

import ja.OutputListener;
import ja.ResultHolder;

import jd.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lj.JsonSerializable;
import lj.JsonWriter;
import lj.a0_2;
import lj.v1_2;
import lj.w1_2;
import lj.w_2;

import app.support.da_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.transform.Encoder;
import app.transform.Options;

import kotlin.jvm.internal.Intrinsics;

import sm.i_2;
import sm.o_2;
import sm.s_2;

import t8.r_2;

import app.measurement.tasks.g0_2;
import app.measurement.tasks.k1_2;
import app.measurement.tasks.r0_2;
import app.measurement.tasks.t_2;

import vg.DateComparator;
import vg.NumberComparator;

import concurrent.l_2;

import app.sortkey.ConditionValue;
import app.sortkey.NumericSortKey;
import app.sortkey.StringSortKey;

import yf.ConditionRule;

public class TaggedWrapper implements Encoder, zza, zaj, zabz, g0_2, k1_2, y8.a_2, SkipCountdownTimer, OutputListener, bb.b_2, cb.b_2, Writer, a0_2 {
    public static volatile TaggedWrapper instance;
    /**
     * Role tag fixed by the constructor; it decides which methods are valid and which branch the
     * shared-signature methods take.
     */
    public int kind;
    /**
     * Backing object whose runtime type depends on `kind`, for example a `zzhf` for kind 11 or a
     * `ConditionRule` for kind 22; methods cast it without checking.
     */
    public Object delegate;

    /**
     * Chooses a default backing object from `i`: 1 gives a HashMap, 5 a ConcurrentHashMap, 18 a
     * ResultHolder, 21 an md.j_2 encoder, 26 a single-thread scheduled executor, 27 a Handler on
     * the main looper, and 29 an eo.j_2. Values 15 and 19 match no branch and leave `delegate`
     * null. Any other value gets a HashSet, which is what `getSnapshot` expects.
     */
    public TaggedWrapper(int i, androidx.activity.g_2 marker) {
        this.kind = i;
        if (i != 1) {
            if (i != 5) {
                if (i != 15) {
                    if (i != 21) {
                        if (i != 29) {
                            if (i != 18) {
                                if (i != 19) {
                                    if (i != 26) {
                                        if (i != 27) {
                                            this.delegate = new HashSet<>();
                                        } else {
                                            this.delegate = new Handler(Looper.getMainLooper());
                                        }
                                    } else {
                                        this.delegate = Executors.newSingleThreadScheduledExecutor();
                                    }
                                }
                            } else {
                                this.delegate = new ResultHolder<>();
                            }
                        } else {
                            // Same construction as the (int, long, TimeUnit) constructor, with
                            // both numbers fixed at 5 and the unit in minutes.
                            this.delegate = new eo.j_2(do_.d_2.h, 5, 5L, TimeUnit.MINUTES);
                        }
                    } else {
                        this.delegate = new md.j_2();
                    }
                }
            } else {
                this.delegate = new ConcurrentHashMap<>();
            }
        } else {
            this.delegate = new HashMap<>();
        }
    }

    // kind 17
    public TaggedWrapper(CommentListener listener) {
        this.kind = 17;
        this.delegate = listener;
    }

    // kind 14
    public TaggedWrapper(zzac zzac) {
        // A latch of one, so the first of `onSuccess`, `onFailure` or `onComplete` releases any
        // waiters; later countDown calls leave it at zero.
        this.kind = 14;
        this.delegate = new CountDownLatch(1);
    }

    // kind 13
    public TaggedWrapper(zzmp zzmp) {
        this.kind = 13;
        this.delegate = zzmp;
    }

    // kind 12
    public TaggedWrapper(zziq zziq) {
        this.kind = 12;
        this.delegate = zziq;
    }

    // kind 11
    public TaggedWrapper(zzhf zzhf) {
        this.kind = 11;
        // Rejects a null `zzhf` up front, because every kind-11 accessor below dereferences it.
        Objects.requireNonNull(zzhf, "null reference");
        this.delegate = zzhf;
    }

    // kind 10
    public TaggedWrapper(zzhm zzhm) {
        this.kind = 10;
        this.delegate = zzhm;
    }

    // kind 8
    public TaggedWrapper(a_2 api) {
        this.kind = 8;
        this.delegate = api;
    }

    // kind 7
    public TaggedWrapper(zabe zabe) {
        this.kind = 7;
        this.delegate = zabe;
    }

    // kind 6
    public TaggedWrapper(zzv zzv) {
        this.kind = 6;
        this.delegate = zzv;
    }

    // kind 4
    public TaggedWrapper(v4.b_2 arrayPool) {
        this.kind = 4;
        this.delegate = arrayPool;
    }

    // kind 3
    public TaggedWrapper(f4.Target target) {
        this.kind = 3;
        this.delegate = target;
    }

    // kind 16
    public TaggedWrapper(SkipCountdownTimer skipCountdownTimer) {
        this.kind = 16;
        this.delegate = skipCountdownTimer;
    }

    // kind 29
    public TaggedWrapper(eo.j_2 connectionPool) {
        this.kind = 29;
        this.delegate = connectionPool;
    }

    // kind 29
    public TaggedWrapper(int i, long keepAlive, TimeUnit timeUnit) {
        // Delegates to the kind-29 constructor, so this instance ends up with kind 29 and the
        // newly built eo.j_2.
        this(new eo.j_2(do_.d_2.h, i, keepAlive, timeUnit));
        Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
    }

    /**
     * Kind 24 is the serializer role; `writeValue` uses this t5.r_2 for objects that match none of
     * its own type checks.
     */
    public TaggedWrapper(int i) {
        this.kind = 24;
        this.delegate = new t5.r_2(i, 5);
    }

    /**
     * Kind 27 with a Handler on the caller's looper, in place of the main looper used by the int
     * constructor; `postToHandler` posts to it.
     */
    public TaggedWrapper(Looper looper) {
        this.kind = 27;
        this.delegate = new Handler(looper);
    }

    /**
     * Kind 26 wraps an existing executor; `m`, `submit` and `e` all cast to
     * ScheduledExecutorService.
     */
    public TaggedWrapper(ScheduledExecutorService scheduledExecutorService) {
        this.kind = 26;
        this.delegate = scheduledExecutorService;
    }

    public TaggedWrapper(w1_2 eventQueue) {
        this.kind = 25;
        this.delegate = eventQueue;
    }

    public TaggedWrapper(ConditionRule conditionRule) {
        this.kind = 22;
        this.delegate = conditionRule;
    }

    public TaggedWrapper(r_2 timeProvider) {
        this.kind = 20;
        this.delegate = timeProvider;
    }

    /**
     * Kind 23 keeps the JSONObject reference itself, so later edits to that object appear in
     * `toString`.
     */
    public TaggedWrapper(JSONObject custom) {
        this.kind = 23;
        Intrinsics.checkNotNullParameter(custom, "properties");
        this.delegate = custom;
    }

    public TaggedWrapper(TaggedWrapper widgetProperties) {
        // Shares the other wrapper's JSONObject instead of copying it; the source must be kind 23,
        // or the cast fails.
        this((JSONObject) widgetProperties.delegate);
    }

    /**
     * Kind 28 assembles a da_2 from the given components plus fixed singletons; the two qualifier
     * and filter arguments come from the module's built-ins when those are a gl.g_2, and from
     * defaults otherwise.
     */
    public TaggedWrapper(l_2 storageManager, hl.z_2 moduleDescriptor, sm.j_2 storageConfig, yl.f_2 contributors, yl.d_2 provider, sl.g_2 contextSettings, hl.a0_2 assertions, o_2 errorReporter, ol.c_2 resolver, i_2 notFoundClasses, xm.l_2 typeChecker) {
        this.kind = 28;
        Intrinsics.checkNotNullParameter(typeChecker, "kotlinTypeChecker");
        kotlin.reflect.jvm.internal.impl.builtins.b_2 standardBuiltIns = moduleDescriptor.o();
        boolean isJvmBuiltIns = standardBuiltIns instanceof gl.g_2;
        gl.j_2 packageFragmentProvider = null;
        gl.g_2 jvmBuiltInsPackageFragmentProvider;
        // Only a gl.g_2 built-ins object can supply `Q()`; any other type leaves the provider
        // null, so both derived values fall back below.
        if (isJvmBuiltIns) {
            jvmBuiltInsPackageFragmentProvider = (gl.g_2) standardBuiltIns;
        } else {
            jvmBuiltInsPackageFragmentProvider = null;
        }
        s_2.a_2 annotationAndConstantLoader = s_2.a_2.a;
        yl.g_2 samConversionResolver = yl.g_2.a;
        gk.s_2 reflectionTypes = gk.s_2.a;
        jl.a_2 builtInTypeQualifierResolver;
        if (jvmBuiltInsPackageFragmentProvider == null) {
            builtInTypeQualifierResolver = null;
        } else {
            builtInTypeQualifierResolver = jvmBuiltInsPackageFragmentProvider.Q();
        }
        // When no built-in value is available, the jl.a_2.a_3.a singleton is used, so da_2 never
        // receives a null resolver.
        jl.a_2 annotationTypeQualifierResolver = builtInTypeQualifierResolver == null ? jl.a_2.a_3.a : builtInTypeQualifierResolver;
        if (jvmBuiltInsPackageFragmentProvider != null) {
            packageFragmentProvider = jvmBuiltInsPackageFragmentProvider.Q();
        }
        // Same fallback pattern: the value from `Q()` if present, otherwise the jl.c_2.b_2.a
        // singleton.
        jl.c_2 declarationFilter = packageFragmentProvider == null ? jl.c_2.b_2.a : packageFragmentProvider;
        em.g_2 protoUtil = em.g_2.a;
        gm.f_2 signatureEnhancement = em.g_2.b;
        om.b_2 settings = new om.b_2(storageManager, reflectionTypes);
        // The trailing null and 262144 are passed to da_2 exactly as written; the other arguments
        // are the locals built above.
        this.delegate = new da_2(storageManager, moduleDescriptor, storageConfig, contributors, provider, contextSettings, annotationAndConstantLoader, errorReporter, resolver, samConversionResolver, reflectionTypes, assertions, notFoundClasses, annotationTypeQualifierResolver, declarationFilter, signatureEnhancement, typeChecker, settings, null, 262144);
    }

    /**
     * Each accessor down to `endBatch` is for kind 11: some return fields of the `zzhf` directly,
     * others call its methods.
     */
    @Override
    public Context zza() {
        return ((zzhf) this.delegate).a;
    }

    @Override
    public Clock zzb() {
        return ((zzhf) this.delegate).n;
    }

    @Override
    public zzae zzd() {
        return ((zzhf) this.delegate).f;
    }

    @Override
    public zzfr zzj() {
        return ((zzhf) this.delegate).zzj();
    }

    @Override
    public zzgy zzl() {
        return ((zzhf) this.delegate).zzl();
    }

    public zznd getTaskRunner() {
        return ((zzhf) this.delegate).u();
    }

    public zzaf getMeasurementConfig() {
        return ((zzhf) this.delegate).g;
    }

    public zzba getMeasurementHelper() {
        return ((zzhf) this.delegate).m();
    }

    public zzfq getMeasurementStore() {
        return ((zzhf) this.delegate).m;
    }

    public t_2 getSettings() {
        return ((zzhf) this.delegate).p();
    }

    /**
     * Calls `J()` on the object that `zzl()` returns; `endBatch` calls `K()` on the same
     * accessor's result.
     */
    public void beginBatch() {
        ((zzhf) this.delegate).zzl().J();
    }

    public void endBatch() {
        ((zzhf) this.delegate).zzl().K();
    }

    /**
     * Shared by kinds 12 and 13, which store different delegate types, so the switch must pick the
     * cast before any field is read.
     */
    @Override
    public void a(String origin, String name, Bundle params) {
        switch (this.kind) {
            case 12:
            if (!TextUtils.isEmpty(origin)) {
                ((zzhf) ((zziq) this.delegate).b).v();
                throw null;
            }
            ((zziq) this.delegate).t0("auto", name, params);
            return;
            default:
            // Kind 13: with no origin, the event is not logged; a warning naming the event is
            // written only when the `l` service exists.
            if (TextUtils.isEmpty(origin)) {
                zzhf service = ((zzmp) this.delegate).l;
                if (service != null) {
                    service.zzj().h.b("AppId not known when logging event", name);
                }
            } else {
                ((zzmp) this.delegate).zzl().W(new r0_2(this, origin, name, params));
            }
            return;
        }
    }

    /**
     * Failure releases the kind-14 latch in the same way as success, so a waiter on the latch
     * cannot tell them apart.
     */
    @Override
    public void onFailure(Exception exception) {
        ((CountDownLatch) this.delegate).countDown();
    }

    /**
     * Kind 26 shutdown: stop accepting work, wait up to `timeoutMillis` for running tasks, then
     * cancel what remains. For example, `e(0)` with a task still queued sees awaitTermination
     * return false at once and calls shutdownNow.
     */
    @Override
    public void e(long timeoutMillis) {
        // Locking on the executor makes concurrent callers wait, so only the first one shuts it
        // down; later callers see isShutdown and return.
        synchronized (this.delegate) {
            if (!((ScheduledExecutorService) this.delegate).isShutdown()) {
                ((ScheduledExecutorService) this.delegate).shutdown();
                try {
                    if (!((ScheduledExecutorService) this.delegate).awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
                        ((ScheduledExecutorService) this.delegate).shutdownNow();
                    }
                } catch (InterruptedException unused) {
                    ((ScheduledExecutorService) this.delegate).shutdownNow();
                    // Restores the interrupt flag that awaitTermination cleared, so the caller
                    // still sees the interruption.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Kind 21 encodes UPC-A by turning it into EAN-13 with a leading zero; for example,
     * "012345678905" is passed on as "0012345678905".
     */
    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int i, int i2, Map<EncodeHintType, ?> map) {
        if (barcodeFormat == BarcodeFormat.UPC_A) {
            return ((md.j_2) this.delegate).encode("0".concat(String.valueOf(str)), BarcodeFormat.EAN_13, i, i2, map);
        }
        // Any other format is rejected here rather than passed to the EAN-13 encoder.
        throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(barcodeFormat)));
    }

    /**
     * Writes a Date as the string produced by `la.a_2.t`; if formatting throws, the error is
     * logged and the writer gets the same `g()` call that `writeValue` uses for null.
     */
    public void writeDate(JsonWriter jsonWriter, w_2 logger, Date date) throws IOException {
        try {
            jsonWriter.o(la.a_2.t(date));
        } catch (Exception e) {
            logger.d(v1_2.ERROR, "Error when serializing Date", e);
            jsonWriter.g();
        }
    }

    /**
     * Writes a map as a JSON object, recursing through `writeValue` for each value.
     */
    public void writeMap(JsonWriter jsonWriter, w_2 logger, Map<?, ?> map) throws IOException {
        jsonWriter.b();
        for (Object obj : map.keySet()) {
            // Only String keys are written; for a map {"a"=1, 2="x"}, only the "a" entry appears
            // and the Integer key and its value are skipped.
            if (obj instanceof String) {
                jsonWriter.q((String) obj);
                writeValue(jsonWriter, logger, map.get(obj));
            }
        }
        jsonWriter.e();
    }

    /**
     * A TimeZone is written as its ID string, such as "UTC", with the same log-and-`g()` fallback
     * as `writeDate`.
     */
    public void writeTimeZone(JsonWriter jsonWriter, w_2 logger, TimeZone timeZone) throws IOException {
        try {
            jsonWriter.o(timeZone.getID());
        } catch (Exception e) {
            logger.d(v1_2.ERROR, "Error when serializing TimeZone", e);
            jsonWriter.g();
        }
    }

    /**
     * Kind 4 copies an InputStream into `file` using a pooled buffer, and returns true only when
     * every byte was written and the file was closed without error.
     */
    @Override
    public boolean encode(Object obj, File file, Options options) {
        // `obj` must be an InputStream; this method reads it to the end but does not close it, so
        // the caller keeps ownership.
        InputStream inputStream = (InputStream) obj;
        // The byte[] is borrowed from the v4.b_2 delegate and given back with `put` in the finally
        // block, so it returns to the pool on every path.
        byte[] buffer = ((v4.b_2) this.delegate).g(65536, byte[].class);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                // `read` returns -1 only at end of stream; a count of 0 simply writes nothing and
                // the loop reads again.
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // The close comes before setting `success`, so a failure while flushing on close still
            // reports false.
            outputStream.close();
            success = true;
        } catch (IOException e) {
            // Level 3 is Log.DEBUG; the IOException is logged only when that tag is enabled, and
            // the method then returns false.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // Closes the stream again when an exception skipped the close above; a second close
            // after a successful one has its IOException ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException unused) {
                }
            }
            ((v4.b_2) this.delegate).put(buffer);
        }
        return success;
    }

    /**
     * Replaces `delegate` with the breadcrumb handler that `o` reads later; until this runs, `o`
     * finds no handler unless `delegate` was already one.
     */
    @Override
    public void h(cb.a_2 breadcrumbHandler) {
        this.delegate = breadcrumbHandler;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * Kind 6 passes the bitmap on to the `zzv` with the constant 3.
     */
    @Override
    public void i(Bitmap bitmap) {
        switch (this.kind) {
            case 6:
            zzv imageCallback = (zzv) this.delegate;
            Logger logger = zzv.v;
            imageCallback.f(bitmap, 3);
            return;
            default:
            if (bitmap != null) {
                Objects.requireNonNull((zzbw) this.delegate);
                throw null;
            }
            return;
        }
    }

    /**
     * Kind 7 counts as connected only when the `zabe` has a `d` connection and that connection's
     * `b()` returns true.
     */
    @Override
    public boolean isConnected() {
        zaca connection = ((zabe) this.delegate).d;
        return connection != null && connection.b();
    }

    /**
     * Kind 8: records ConnectionResult.e as the result and then runs the static `a_2.m` step, all
     * while holding the delegate's `m` lock.
     */
    @Override
    public void j(Bundle bundle) {
        ((a_2) this.delegate).m.lock();
        // The try/finally guarantees the lock is released even if `a_2.m` throws.
        try {
            a_2 api = (a_2) this.delegate;
            api.k = ConnectionResult.e;
            a_2.m(api);
        } finally {
            ((a_2) this.delegate).m.unlock();
        }
    }

    @Override
    public void onComplete() {
        ((CountDownLatch) this.delegate).countDown();
    }

    /**
     * Toggles the `l` flag under the lock, so the two branches take turns. From l == false, the
     * first call sets it and reports onConnectionSuspended(i); the next call clears it and runs
     * `a_2.l(api, i, z)` instead.
     */
    @Override
    public void l(int i, boolean z) {
        ((a_2) this.delegate).m.lock();
        try {
            a_2 api = (a_2) this.delegate;
            if (api.l) {
                api.l = false;
                a_2.l(api, i, z);
            } else {
                api.l = true;
                api.d.onConnectionSuspended(i);
            }
        } finally {
            ((a_2) this.delegate).m.unlock();
        }
    }

    /**
     * Kind 26 runs `runnable` once after `delayMillis` ms; after `e` has shut the executor down,
     * the executor rejects new work.
     */
    @Override
    public Future<?> m(Runnable runnable, long delayMillis) {
        return ((ScheduledExecutorService) this.delegate).schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Same locked sequence as `j`, but it stores the caller's ConnectionResult in place of the
     * fixed one.
     */
    @Override
    public void n(ConnectionResult connectionResult) {
        ((a_2) this.delegate).m.lock();
        try {
            a_2 api = (a_2) this.delegate;
            api.k = connectionResult;
            a_2.m(api);
        } finally {
            ((a_2) this.delegate).m.unlock();
        }
    }

    /**
     * Forwards an event as a breadcrumb string prefixed with "$A$:". For example, event "buy" with
     * value=5 becomes "$A$:{"name":"buy","parameters":{"value":5}}".
     */
    @Override
    public void o(String event, Bundle params) {
        cb.a_2 breadcrumbHandler = (cb.a_2) this.delegate;
        // With no handler registered through `h`, the event is dropped without any log.
        if (breadcrumbHandler != null) {
            try {
                breadcrumbHandler.a("$A$:" + eventToJson(event, params));
            } catch (JSONException unused) {
                // A JSON failure is logged as a warning and the breadcrumb is skipped; the
                // exception is not rethrown.
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    /**
     * Kind 14 releases its latch; every other kind treats `obj` as a list of file names to keep
     * and prunes the listener's files.
     */
    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 14:
            ((CountDownLatch) this.delegate).countDown();
            return;
            default:
            // A file is deleted only when its name is not in the list and its version differs from
            // the current one. With current version 7, a listed file is always kept, and an
            // unlisted file is kept at version 7 but deleted at version 6.
            CommentListener commentListener = (CommentListener) this.delegate;
            List list = (List) obj;
            int versionCode = commentListener.versionSource.getVersionCode();
            ArrayList<File> files = (ArrayList) commentListener.getFiles();
            int size = files.size();
            for (int i = 0; i < size; i++) {
                File file = files.get(i);
                if (!list.contains(file.getName()) && CommentListener.getVersion(file) != versionCode) {
                    CommentListener.delete(file);
                }
            }
            return;
        }
    }

    /**
     * Kind 16: the stored timer must also be a ProgressStartCallback; its Context is wrapped in a
     * new ContextProvider on each call.
     */
    @Override
    public Object createHolder() {
        Context context = ((ProgressStartCallback) ((SkipCountdownTimer) this.delegate)).createHolder();
        return new ContextProvider(context);
    }

    /**
     * Kind 22 supports only "exists" and "is"; any other operator, including "between", yields
     * false.
     */
    public boolean evaluateEquality(Object obj) {
        ConditionRule conditionRule = (ConditionRule) this.delegate;
        Object value = conditionRule.value;
        String operator = conditionRule.operator;
        // A rule with a null operator throws NullPointerException here, before the object is
        // examined.
        Objects.requireNonNull(operator);
        boolean z;
        if (!operator.equals("exists")) {
            if (!operator.equals("is")) {
                return false;
            }
            // "is" compares the lowercased string forms, so "ABC" matches a rule value of "abc".
            z = obj.toString().toLowerCase().compareTo(value == null ? null : value.toString().toLowerCase()) == 0;
        } else {
            z = obj.toString().toLowerCase() != null;
        }
        return z;
    }

    /**
     * Kind 22 date tests: the subject and both rule values are wrapped as ConditionValue objects
     * that carry the rule's valueType and operator, and the comparisons run on those wrappers.
     */
    public boolean evaluateDateCondition(Object obj) {
        ConditionRule conditionRule = (ConditionRule) this.delegate;
        String valueType = conditionRule.valueType;
        Object value = conditionRule.value;
        Object secondValue = conditionRule.secondValue;
        String operator = conditionRule.operator;
        DateComparator dateComparator = new DateComparator<>();
        NumericSortKey target = new ConditionValue(obj, valueType, operator);
        ConditionValue first = new ConditionValue(value, valueType, operator);
        ConditionValue second = new ConditionValue(secondValue, valueType, operator);
        Objects.requireNonNull(operator);
        switch (operator) {
            case "inTheLast":
                // "inTheLast" checks that the subject lies between the rule value and now;
                // "inTheNext" below swaps the order to now, then the rule value.
                return dateComparator.isBetween(target, first, new ConditionValue(dateComparator.toValue(new Date()), "absolute", "inTheLast"));
            case "inTheNext":
                return dateComparator.isBetween(target, new ConditionValue(dateComparator.toValue(new Date()), "absolute", "inTheNext"), first);
            case "before":
                return target.compareTo(first) < 0;
            case "exists":
                return dateComparator.exists(target);
            case "between":
                // For valueType "relative_past", the two bounds are passed as (second, first); for
                // any other type, as (first, second).
                return valueType.equals("relative_past") ? dateComparator.isBetween(target, second, first) : dateComparator.isBetween(target, first, second);
            // "on" and "today" run the same same-day check against the first rule value.
            case "on":
                return dateComparator.isSameDay(target, first);
            case "after":
                return target.compareTo(first) > 0;
            case "today":
                return dateComparator.isSameDay(target, first);
            default:
                return false;
        }
    }

    /**
     * Kind 22 numeric tests, with the subject and rule values wrapped as NumericSortKey; an
     * unknown operator gives false.
     */
    public boolean evaluateComparison(Object obj) throws JSONException {
        ConditionRule conditionRule = (ConditionRule) this.delegate;
        Object value = conditionRule.value;
        Object secondValue = conditionRule.secondValue;
        String operator = conditionRule.operator;
        NumberComparator numberComparator = new NumberComparator<>();
        NumericSortKey target = new NumericSortKey(obj);
        NumericSortKey first = new NumericSortKey(value);
        NumericSortKey second = new NumericSortKey(secondValue);
        Objects.requireNonNull(operator);
        switch (operator) {
            case "exists":
                return numberComparator.exists(target);
            case "between":
                return numberComparator.isBetween(target, first, second);
            case "in":
                // "in" needs the rule value to be a JSONArray; any other value, including a single
                // number, gives false.
                if (!(value instanceof JSONArray)) {
                    return false;
                }
                JSONArray jSONArray = (JSONArray) value;
                boolean z = false;
                // Stops at the first equal element; an empty array leaves `z` false. JSONArray.get
                // can throw JSONException, which this method declares.
                for (int i = 0; i < jSONArray.length(); i++) {
                    z = numberComparator.isEqual(target, new NumericSortKey(jSONArray.get(i)));
                    if (z) {
                        break;
                    }
                }
                return z;
            case "is":
                return numberComparator.isEqual(target, first);
            case "greaterThan":
                return target.compareTo(first) > 0;
            case "lessThan":
                return target.compareTo(first) < 0;
            default:
                return false;
        }
    }

    /**
     * Kind 22 string tests. The expected value is lowercased here when the rule is
     * case-insensitive; the subject's form comes from StringSortKey.getValue, which was built with
     * the same flag.
     */
    public boolean evaluateStringCondition(Object obj) throws JSONException {
        boolean caseSensitive = Boolean.valueOf(((ConditionRule) this.delegate).caseSensitive);
        ConditionRule conditionRule = (ConditionRule) this.delegate;
        Object value = conditionRule.value;
        String operator = conditionRule.operator;
        StringSortKey target = new StringSortKey(obj, caseSensitive);
        Objects.requireNonNull(operator);
        // `expected` stays null whenever the rule value is null, since only a non-null value is
        // converted.
        String expected = null;
        switch (operator) {
            case "startsWith": {
                String actual = target.getValue();
                // With caseSensitive false, a rule value of "Pro" becomes "pro" before the prefix
                // test; the suffix, contains and equality branches below do the same.
                if (value != null) {
                    expected = value.toString();
                    if (!caseSensitive) {
                        expected = expected.toLowerCase();
                    }
                }
                return actual.startsWith(expected);
            }
            case "exists":
                return target.getValue() != null;
            case "contains": {
                String actual = target.getValue();
                if (value != null) {
                    expected = value.toString();
                    if (!caseSensitive) {
                        expected = expected.toLowerCase();
                    }
                }
                return actual.contains(expected);
            }
            // Like numeric "in", this needs a JSONArray, lowercases each candidate when
            // case-insensitive, and stops at the first exact match.
            case "in": {
                if (!(value instanceof JSONArray)) {
                    return false;
                }
                JSONArray jSONArray = (JSONArray) value;
                boolean z = false;
                for (int i = 0; i < jSONArray.length(); i++) {
                    Object item = jSONArray.get(i);
                    String actual = target.getValue();
                    String candidate;
                    if (item == null) {
                        candidate = null;
                    } else {
                        candidate = item.toString();
                        if (!caseSensitive) {
                            candidate = candidate.toLowerCase();
                        }
                    }
                    z = actual.compareTo(candidate) == 0;
                    if (z) {
                        break;
                    }
                }
                return z;
            }
            case "is": {
                String actual = target.getValue();
                if (value != null) {
                    expected = value.toString();
                    if (!caseSensitive) {
                        expected = expected.toLowerCase();
                    }
                }
                return actual.compareTo(expected) == 0;
            }
            case "endsWith": {
                String actual = target.getValue();
                if (value != null) {
                    expected = value.toString();
                    if (!caseSensitive) {
                        expected = expected.toLowerCase();
                    }
                }
                return actual.endsWith(expected);
            }
            default:
                return false;
        }
    }

    /**
     * Kind 26: queues the task to run as soon as the single thread is free.
     */
    @Override
    public Future<?> submit(Runnable runnable) {
        return ((ScheduledExecutorService) this.delegate).submit(runnable);
    }

    /**
     * Kind 18: the first of `setException` and `setResult` completes the holder; any later call
     * returns without changing it.
     */
    public void setException(Exception exc) {
        ResultHolder resultHolder = (ResultHolder) this.delegate;
        synchronized (resultHolder.lock) {
            // The completion check and the writes happen under the holder's lock, so two racing
            // calls cannot both complete it.
            if (resultHolder.complete) {
                return;
            }
            resultHolder.complete = true;
            resultHolder.exception = exc;
        }
        // Listeners are flushed after the lock is released; a call that found the holder already
        // complete never reaches this flush.
        resultHolder.listeners.flush(resultHolder);
    }

    /**
     * Kind 23 prints the stored JSONObject, for example WidgetProperties('properties':{"a":1});
     * other kinds use Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 23:
            StringBuilder builder = new StringBuilder("WidgetProperties('properties':");
            builder.append((JSONObject) this.delegate);
            builder.append(')');
            return builder.toString();
            default:
            return super.toString();
        }
    }

    /**
     * Mirrors `setException`: after setResult(x), a later setException(e) leaves the result x and
     * records no exception.
     */
    public void setResult(Object obj) {
        ResultHolder resultHolder = (ResultHolder) this.delegate;
        synchronized (resultHolder.lock) {
            if (resultHolder.complete) {
                return;
            }
            resultHolder.complete = true;
            resultHolder.result = obj;
        }
        resultHolder.listeners.flush(resultHolder);
    }

    /**
     * Returns a read-only view, not a copy, so later changes to the set show through; the lock
     * covers only creating the view, not iteration over it.
     */
    public Set<Listener> getSnapshot() {
        synchronized ((Set) this.delegate) {
            return Collections.unmodifiableSet((Set) this.delegate);
        }
    }

    /**
     * Kind 20: only settings_version 3 gets the kb.k_2 transform; every other version logs an
     * error and uses kb.a_2. A missing "settings_version" key makes getInt throw JSONException.
     */
    public kb.c_2 buildSettings(JSONObject jSONObject) throws JSONException {
        int version = jSONObject.getInt("settings_version");
        kb.g_2 transform;
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            transform = new kb.a_2();
        } else {
            transform = new kb.k_2();
        }
        return transform.a((r_2) this.delegate, jSONObject);
    }

    /**
     * Kind 27: the runnable runs later on the handler's looper thread, not on the calling thread.
     */
    public void postToHandler(Runnable runnable) {
        ((Handler) this.delegate).post(runnable);
    }

    /**
     * Writes any value by checking its type in a fixed order, so each value takes the first branch
     * that matches. JsonSerializable is checked before Collection and Map, so a class that
     * implements both serializes itself.
     */
    public void writeValue(JsonWriter jsonWriter, w_2 logger, Object obj) throws IOException {
        if (obj == null) {
            jsonWriter.g();
        } else if (obj instanceof Character) {
            jsonWriter.o(Character.toString(((Character) obj).charValue()));
        } else if (obj instanceof String) {
            String str = (String) obj;
            jsonWriter.p();
            jsonWriter.a();
            jsonWriter.l(str);
        } else if (obj instanceof Boolean) {
            boolean booleanValue = (Boolean) obj;
            jsonWriter.p();
            jsonWriter.a();
            jsonWriter.a.write(booleanValue ? "true" : "false");
        } else if (obj instanceof Number) {
            jsonWriter.n((Number) obj);
        } else if (obj instanceof Date) {
            writeDate(jsonWriter, logger, (Date) obj);
        } else if (obj instanceof TimeZone) {
            writeTimeZone(jsonWriter, logger, (TimeZone) obj);
        } else if (obj instanceof JsonSerializable) {
            ((JsonSerializable) obj).serialize(jsonWriter, logger);
        } else if (obj instanceof Collection) {
            writeCollection(jsonWriter, logger, (Collection) obj);
        } else if (obj.getClass().isArray()) {
            writeCollection(jsonWriter, logger, Arrays.asList((Object[]) obj));
        } else if (obj instanceof Map) {
            writeMap(jsonWriter, logger, (Map) obj);
        } else {
            // Fallback for any other type: the kind-24 t5.r_2 converts the object, and the result
            // goes through `writeValue` again.
            try {
                writeValue(jsonWriter, logger, ((t5.r_2) this.delegate).j(obj, logger));
            } catch (Exception e) {
                logger.d(v1_2.ERROR, "Failed serializing unknown object.", e);
                jsonWriter.p();
                jsonWriter.a();
                // If the conversion throws, the error is logged and the literal string "[OBJECT]"
                // is written in place of the value.
                jsonWriter.l("[OBJECT]");
            }
        }
    }

    /**
     * Writes each element through `writeValue`, so nested collections, maps and dates keep their
     * own handling.
     */
    public void writeCollection(JsonWriter jsonWriter, w_2 logger, Collection<?> collection) throws IOException {
        jsonWriter.p();
        jsonWriter.a();
        jsonWriter.j(1);
        // Writes the opening bracket character (code 91) directly to the underlying writer; `c(1,
        // 2, ']')` below writes the matching close.
        jsonWriter.a.write(91);
        for (Object obj : collection) {
            writeValue(jsonWriter, logger, obj);
        }
        jsonWriter.c(1, 2, ']');
    }

    /**
     * Builds {"name": name, "parameters": {...}} from the Bundle, copying every key; this is the
     * JSON used by `o`.
     */
    public static String eventToJson(String name, Bundle parameters) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject params = new JSONObject();
        // Each Bundle value is stored as returned by Bundle.get; JSONObject.put throws
        // JSONException for values it rejects, such as a NaN double.
        for (String key : parameters.keySet()) {
            params.put(key, parameters.get(key));
        }
        event.put("name", name);
        event.put("parameters", params);
        return event.toString();
    }
}
