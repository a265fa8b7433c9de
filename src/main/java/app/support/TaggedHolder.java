/*
 * Packs many small, unrelated jobs into one type with two Object slots, payload and extra, which
 * each constructor fills and tags with kind. zza, zzb and toString switch on kind; most other
 * instance methods cast the slots straight to the types that one constructor stores, so they may
 * only be called on a holder built that way. acquire builds the kind-16 file lock that releaseLock
 * undoes. The kind-18 constructor seeds the generator cache that getGenerator grows and
 * encodeErrorCorrection reads. The kind-22 rule backs isRuleValid and matchesType.
 */
package app.support;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cache.CacheSource;
import callbacks.TaskResultCallback;
import kotlin.jvm.internal.Intrinsics;
import components.ComponentStyle;
import ecc.GenericField;
import ecc.GenericPoly;
import app.events.RecordListener;
import files.FileStore;
import inapp.ColorStyle;
import inapp.ViewSpec;
import listeners.ListenerEntry;
import listeners.ListenerState;
import listeners.StateQuery;
import monitoring.Monitor;
import network.ResponseCallback;
import proto.LiteralBytes;
import push.PushService;
import rules.ConditionRule;
import state.AppState;
import strings.BuilderAppend;
import text.StringConcat;
import util.Arguments;
import work.WorkItem;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.ads.zzfbz;
import com.google.android.gms.internal.ads.zzfca;
import com.google.android.gms.internal.ads.zzfda;
import com.google.android.gms.internal.ads.zzfdm;
import com.google.android.gms.internal.ads.zzfex;
import com.google.android.gms.internal.ads.zzffi;
import com.google.android.gms.internal.ads.zzfve;
import com.google.android.gms.internal.ads.zzhf;
import com.google.android.gms.internal.auth_api_phone.zzj;
import com.google.android.gms.internal.auth_api_phone.zzu;
import com.google.android.gms.internal.auth_api_phone.zzv;
import com.google.android.gms.internal.measurement.zzhm;
import com.google.android.gms.internal.measurement.zzhu;
import com.google.android.gms.internal.measurement.zzig;
import com.google.android.gms.measurement.internal.zziq;
import com.google.android.gms.measurement.internal.zzlx;
import com.google.android.gms.measurement.internal.zzmh;
import com.google.android.gms.measurement.internal.zzmp;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.ReferenceQueue;
import java.net.MalformedURLException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * Holds two values whose meaning depends on {@code kind}; each constructor selects one role.
 */
public class TaggedHolder implements zzfve, RemoteCall, ResponseCallback, StateQuery {
    public Object extra;
    public Object payload;
    /**
     * Every constructor sets this role tag; only zza, zzb and toString read it, and the remaining
     * methods assume a role without checking.
     */
    public int kind;

    /**
     * Only kinds 12, 15 and 27 preallocate both slots; any other kind leaves payload and extra
     * null.
     */
    public TaggedHolder(int kind, androidx.activity.g_2 marker) {
        this.kind = kind;
        switch (kind) {
            case 12:
                // Initial capacity 16, load factor 0.75 and an estimated 10 concurrently updating
                // threads.
                payload = new ConcurrentHashMap<>(16, 0.75F, 10);
                extra = new ReferenceQueue<>();
                break;
            case 15:
                payload = new AtomicInteger();
                extra = new AtomicInteger();
                break;
            case 27:
                payload = new ThreadLocal<>();
                extra = new ArrayList<>();
                break;
            default:
                break;
        }
    }

    public TaggedHolder(int size, zzhu typeMarker) {
        // The size-only constructor already builds the kind-7 buffer and sink; kind is then set to
        // 7 again.
        this(size);
        kind = 7;
    }

    /**
     * Kind 2 is served by zza's default branch, which records a failure on value and hands it to
     * task.
     */
    public TaggedHolder(zzffi task, zzfex value) {
        kind = 2;
        payload = task;
        extra = value;
    }

    /**
     * Kind 0: zza and zzb clear the queue's d under the queue's monitor, and success also puts
     * item back at the head of c.
     */
    public TaggedHolder(zzfca queue, zzfbz item) {
        kind = 0;
        extra = queue;
        payload = item;
    }

    public TaggedHolder(zziq svc, zzmh event) {
        // Kind 8, used by onTriggerRegisterFailed.
        kind = 8;
        extra = svc;
        payload = event;
    }

    public TaggedHolder(Context context, Handler handler, zzhf other) {
        kind = 5;
        // Keeps the application context rather than the one passed, and gives this holder to a
        // HandlerCallbackBridge stored in extra.
        payload = context.getApplicationContext();
        extra = new HandlerCallbackBridge(this, handler, other);
    }

    public TaggedHolder(ConditionRule rule, Object value) {
        kind = 22;
        payload = rule;
        extra = value;
    }

    public TaggedHolder(WorkItem input) {
        kind = 29;
        payload = input;
        extra = null;
    }

    public TaggedHolder(String fmt, String[] args) {
        kind = 21;
        payload = fmt;
        extra = args;
    }

    public TaggedHolder(Monitor monitor) {
        kind = 13;
        // Bound to the main looper, so anything posted through it runs on the main thread
        // whichever thread built the holder.
        extra = new Handler(Looper.getMainLooper());
        payload = monitor;
    }

    public TaggedHolder(zzmp client, String path) {
        // Kind 10, used by onResponse.
        kind = 10;
        extra = client;
        payload = path;
    }

    /**
     * Kind 16, built by acquire and undone by releaseLock.
     */
    public TaggedHolder(FileChannel fileChannel, FileLock lock) {
        kind = 16;
        payload = fileChannel;
        extra = lock;
    }

    /**
     * Kind 14: payload is the marker name that getMarkerFile resolves through the FileStore in
     * extra.
     */
    public TaggedHolder(String buffer, FileStore ref) {
        kind = 14;
        payload = buffer;
        extra = ref;
    }

    public TaggedHolder(byte[] buffer, byte[] key) {
        kind = 4;
        payload = buffer;
        extra = key;
    }

    public TaggedHolder(zzfdm source, zzfda frame) {
        // Kind 1: zza and zzb report frame to source.f.c.
        kind = 1;
        extra = source;
        payload = frame;
    }

    public TaggedHolder(zzlx shard) {
        kind = 9;
        // Only the shard is stored; payload stays null.
        extra = shard;
    }

    public TaggedHolder(CacheSource th) {
        kind = 17;
        // A synchronized map, so each single call on it is serialized across threads.
        extra = Collections.synchronizedMap(new HashMap());
        payload = th;
    }

    public TaggedHolder(JobParameters ds, RecordListener callback) {
        kind = 19;
        payload = ds;
        extra = callback;
    }

    /**
     * Kind 11, read by query: the listener state plus the names to select.
     */
    public TaggedHolder(ListenerState state, List names) {
        kind = 11;
        payload = state;
        extra = names;
    }

    /**
     * Kind 6, used by the RemoteCall method a, which forwards the extra string.
     */
    public TaggedHolder(zzu request, String uniqueKey) {
        kind = 6;
        payload = request;
        extra = uniqueKey;
    }

    public TaggedHolder(AppState cfg, String region, int flags) {
        // Delegates with a null scope; region and flags are not kept.
        this(cfg, (String) null);
        kind = 20;
    }

    public TaggedHolder(AppState region, String scope) {
        kind = 20;
        // Throws NullPointerException with message "state" when region is null.
        Intrinsics.checkNotNull(region, "state");
        payload = region;
        extra = scope;
    }

    public TaggedHolder(ColorStyle root, String child) {
        kind = 23;
        payload = root;
        extra = child;
    }

    public TaggedHolder(String label, ComponentStyle style) {
        kind = 24;
        payload = label;
        extra = style;
    }

    public TaggedHolder(ViewSpec spec, View view) {
        kind = 25;
        payload = spec;
        extra = view;
    }

    public TaggedHolder(String project, PushService platform) {
        kind = 26;
        payload = project;
        extra = platform;
    }

    /**
     * Kind 7: extra is a new array of exactly size bytes and payload a zzig.a_2 sink over that
     * same array, which buildMessage later wraps. A negative size throws
     * NegativeArraySizeException here.
     */
    public TaggedHolder(int size) {
        kind = 7;
        byte[] buf = new byte[size];
        extra = buf;
        Logger logger = zzig.b;
        zzig.a_2 sink = new zzig.a_2(buf, size);
        payload = sink;
    }

    /**
     * Kind 18: the cache starts with the degree-0 generator, the constant polynomial 1, so
     * getGenerator(0) does no work and each later degree extends the last entry.
     */
    public TaggedHolder(GenericField field) {
        kind = 18;
        payload = field;
        List list = new ArrayList();
        extra = list;
        list.add(new GenericPoly(field, new int[]{1}));
    }

    /**
     * Kind 28: the path is turned into a URL once here. URI.create throws IllegalArgumentException
     * on bad syntax and toURL throws it for a relative URI, both unwrapped; only
     * MalformedURLException, such as an unknown protocol, is wrapped below. headers is stored as
     * given.
     */
    public TaggedHolder(String path, Map headers) {
        kind = 28;
        Arguments.requireNonNull(path, "url is required");
        try {
            payload = (URI.create(path)).toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Failed to compose the Sentry's server URL.", e);
        }
        extra = headers;
    }

    // Opens the file and takes an exclusive lock on it; returns null when that fails.
    public static TaggedHolder acquire(Context context, String fileName) {
        FileChannel channel = null;
        FileLock lock = null;
        try {
            // The file sits in the app's private files directory, and mode "rw" creates it when
            // absent.
            File file = new File(context.getFilesDir(), fileName);
            channel = new RandomAccessFile(file, "rw").getChannel();
            // Blocks until an exclusive lock on the whole file is granted; if this JVM already
            // holds an overlapping lock, OverlappingFileLockException is thrown instead.
            lock = channel.lock();
            return new TaggedHolder(channel, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e2) {
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e2) {
                }
            }
            return null;
        }
    }

    @Override
    public Object query() {
        ListenerState state = (ListenerState) payload;
        List list = (List) extra;
        Objects.requireNonNull(state);
        HashMap result = new HashMap();
        // Keeps, per wanted name, the entry with the highest version. Example: entries A v1, A v3,
        // B v2 and names [A] give {A=v3}; on equal versions the first entry met stays because the
        // test is strict.
        for (ListenerEntry node : state.entries.values()) {
            String ad = node.descriptor.name;
            // Names not in the list, and listed names with no entry, are absent from the result,
            // which may be empty.
            if (list.contains(ad)) {
                ListenerEntry existing = (ListenerEntry) result.get(ad);
                int latest = (existing == null) ? -1 : existing.version;
                if (latest < node.version) {
                    result.put(ad, node);
                }
            }
        }
        return result;
    }

    @Override
    public void onResponse(String url, int status, Throwable err, byte[] state, Map<String, List<String>> hdrs) {
        zzmp client = (zzmp) extra;
        String desc = (String) payload;
        // Kind 10: forwards true, the status, the error and the body bytes to client.v; url,
        // headers and the stored path are not passed on.
        client.v(true, status, err, state);
    }

    // Returns the generator polynomial of the given degree, building and caching any missing ones.
    public GenericPoly getGenerator(int nEccWords) {
        GenericPoly last;
        // extra caches generators indexed by degree and only grows when the requested degree is
        // missing. A negative degree skips this, and get below throws IndexOutOfBoundsException.
        if (nEccWords >= ((List) extra).size()) {
            last = (GenericPoly) ((List) extra).get(((List) extra).size() - 1);
            for (int d = ((List) extra).size(); d <= nEccWords; ++d) {
                GenericField field = (GenericField) payload;
                int[] coeffs = new int[2];
                coeffs[0] = 1;
                // Each step multiplies the last generator by the linear factor with coefficients
                // [1, exp[d - 1 + generatorBase]], so degree d is the product of d such factors.
                coeffs[1] = field.expTable[d - 1 + ((GenericField) payload).generatorBase];
                GenericPoly another = new GenericPoly(field, coeffs);
                if (!last.field.equals(field)) {
                    throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
                }
                if (last.isZero() || another.isZero()) {
                    last = last.field.zero;
                } else {
                    int[] lhs = last.coefficients;
                    int ln = lhs.length;
                    int[] rhs = another.coefficients;
                    int rn = rhs.length;
                    int[] prod = new int[ln + rn - 1];
                    // Schoolbook multiplication in which field addition is XOR, so each term is
                    // XORed into prod[i + j]. Example: [1, a] times [1, b] gives [1, a XOR b,
                    // a·b], lengths 2 and 2 giving 3.
                    for (int i = 0; i < ln; ++i) {
                        int v = lhs[i];
                        for (int j = 0; j < rn; ++j) {
                            prod[i + j] ^= last.field.multiply(v, rhs[j]);
                        }
                    }
                    last = new GenericPoly(last.field, prod);
                }
                ((List) extra).add(last);
            }
        }
        return (GenericPoly) ((List) extra).get(nEccWords);
    }

    public boolean createMarker() {
        boolean fresh;
        try {
            // createNewFile returns false when the file already exists, so true means this call
            // created the marker; an IOException is logged with the marker name and also yields
            // false.
            fresh = this.getMarkerFile().createNewFile();
        } catch (IOException io) {
            Log.e("FirebaseCrashlytics",
                    new StringBuilder("Error creating marker: ").append((String) payload).toString(), io);
            fresh = false;
        }
        return fresh;
    }

    // Writes the Reed-Solomon error correction words into the tail of data, after the data words.
    public void encodeErrorCorrection(int[] data, int numECBytes) {
        if (numECBytes == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        // data holds the data words and then room for the EC words. Example: length 26 with 10 EC
        // words gives nd = 16, and data[16..25] are overwritten.
        int nd = data.length - numECBytes;
        if (nd <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        GenericPoly generator = getGenerator(numECBytes);
        int[] info = new int[nd];
        System.arraycopy(data, 0, info, 0, nd);
        // Shifts the data polynomial up by numECBytes degrees, so the division remainder fits
        // exactly into the EC slots.
        GenericPoly info2 = new GenericPoly((GenericField) payload, info).multiplyByMonomial(numECBytes, 1);
        if (!info2.field.equals(generator.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (generator.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }
        GenericPoly quotient = info2.field.zero;
        int dd = generator.getCoefficient(generator.getDegree());
        GenericField dq = info2.field;
        Objects.requireNonNull(dq);
        if (dd == 0) {
            throw new ArithmeticException();
        }
        // Multiplicative inverse of the generator's leading coefficient, read from the log and exp
        // tables; each step scales by it so the leading term cancels.
        int factor = dq.expTable[dq.size - dq.logTable[dd] - 1];
        GenericPoly remainder;
        GenericPoly term;
        // Long division: each round subtracts the generator scaled by cc and shifted by dd2,
        // cancelling the remainder's leading term, until its degree drops below the generator's or
        // it becomes zero.
        for (remainder = info2; remainder.getDegree() >= generator.getDegree() && !remainder.isZero();
                remainder = remainder.addOrSubtract(term)) {
            int dd2 = remainder.getDegree() - generator.getDegree();
            int cc = info2.field.multiply(remainder.getCoefficient(remainder.getDegree()), factor);
            term = generator.multiplyByMonomial(dd2, cc);
            GenericField dq2 = info2.field;
            Objects.requireNonNull(dq2);
            if (dd2 < 0) {
                throw new IllegalArgumentException();
            }
            GenericPoly monomial;
            if (cc == 0) {
                monomial = dq2.zero;
            } else {
                int[] coefficients = new int[dd2 + 1];
                coefficients[0] = cc;
                monomial = new GenericPoly(dq2, coefficients);
            }
            quotient = quotient.addOrSubtract(monomial);
        }
        // Only the remainder, at index 1, is used; its coefficients are the EC words, highest
        // degree first.
        int[] coefficients2 = new GenericPoly[]{quotient, remainder}[1].coefficients;
        // Left-pads with zeros when the remainder has fewer than numECBytes coefficients. Example:
        // 10 EC words and an 8-coefficient remainder write zeros at data[nd] and data[nd + 1],
        // then the 8 words from data[nd + 2].
        int ns = numECBytes - coefficients2.length;
        for (int i = 0; i < ns; ++i) {
            data[nd + i] = 0;
        }
        System.arraycopy(coefficients2, 0, data, nd + ns, coefficients2.length);
    }

    public File getMarkerFile() {
        // Kind 14 only: asks the FileStore in extra for the file named by payload.
        return ((FileStore) extra).getFile((String) payload);
    }

    public boolean isDateString(Object value) {
        // Accepts text that starts with the pattern yyyy-MM-dd'T'HH:mm:ss, with trailing text
        // ignored and lenient field rollover, or else any text Double.parseDouble takes. The
        // parser is created per call. A null value throws NullPointerException, which neither
        // catch handles.
        try {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            parser.parse(value.toString());
            return true;
        } catch (ParseException ignored) {
            try {
                Double.parseDouble(value.toString());
                return true;
            } catch (NumberFormatException ignored2) {
                return false;
            }
        }
    }

    public boolean isNumeric(Object value) {
        try {
            // parseDouble trims surrounding whitespace and accepts forms like "1e3", "NaN" and
            // "Infinity"; the broad catch also turns a null value's NullPointerException into
            // false.
            Double.parseDouble(value.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isRuleValid() {
        boolean required = false;
        ConditionRule rule = (ConditionRule) payload;
        // Kind 22. A rule is incomplete without operator, dataType and attribute, without value
        // unless the operator is "exists", or without secondValue when it is "between". Example:
        // operator "exists", dataType "string", attribute set and value null passes.
        boolean missing = (rule.operator == null || rule.dataType == null || rule.attribute == null
                || (!rule.operator.equals("exists") && rule.value == null)
                || (rule.operator.equals("between") && rule.secondValue == null));
        if (!missing) {
            // Absolute datetime rules also need value, and secondValue when present, to pass
            // isDateString; timeMode must be non-null for every datetime rule or equals throws.
            if (((ConditionRule) payload).dataType.equals("datetime") && ((ConditionRule) payload).timeMode.equals("absolute")) {
                required = isDateString(((ConditionRule) payload).value) && (((ConditionRule) payload).secondValue != null ? isDateString(((ConditionRule) payload).secondValue) : true);
            } else {
                required = true;
            }
        }
        return required;
    }

    public boolean matchesType() {
        boolean correct = true;
        // Kind 22 with the candidate value in extra: null passes, datetime needs isDateString,
        // double needs isNumeric, and any other type passes. dataType must be non-null.
        if (((ConditionRule) payload).dataType.equals("datetime")) {
            if (extra != null && !isDateString(extra)) {
                correct = false;
            }
        }
        if (((ConditionRule) payload).dataType.equals("double") && extra != null) {
            correct = isNumeric(extra);
        }
        return correct;
    }

    /**
     * Kind 8 only; the service steps run in the order written before the throwable is logged.
     */
    public void onTriggerRegisterFailed(Throwable th) {
        ((zziq) extra).K();
        ((zziq) extra).k = false;
        ((zziq) extra).p0();
        ((zziq) extra).zzj().h.b("registerTriggerAsync failed with throwable", th);
    }

    public void releaseLock() {
        // The lock is released before its channel closes; an IOException from release skips the
        // close and is only logged.
        try {
            ((FileLock) extra).release();
            ((FileChannel) payload).close();
        } catch (IOException ex) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", ex);
        }
    }

    public zzhm buildMessage() {
        // Kind 7: a nonzero a() from the sink throws; otherwise the whole buffer of size bytes is
        // wrapped in LiteralBytes.
        if (((zzig) payload).a() != 0) {
            throw new IllegalStateException("Did not write as much data as expected.");
        }
        return new LiteralBytes((byte[]) extra);
    }

    @Override
    public String toString() {
        // Only kinds 26, 23 and 24 get custom text, and others use Object.toString. Example for
        // kind 26 with token "abc": Token(pushToken='abc', service= followed by the service's text
        // and ')'.
        switch (kind) {
            case 26:
                return new StringBuilder("Token(pushToken='").append((String) payload).append("', service=")
                        .append((PushService) extra).append(')').toString();
            case 23:
                return StringConcat.appendAll(new StringBuilder("{\"Background\":{\"color\":")
                        .append((ColorStyle) payload).append(", \"content\":\""), (String) extra, "\"}}");
            case 24:
                StringBuilder sb = new StringBuilder("InAppComponent{content='");
                BuilderAppend.append(sb, (String) payload, '\'', ", style=");
                sb.append((ComponentStyle) extra);
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public void zza(Throwable th) {
        // Failure path. Kind 0 clears the queue's d under its monitor; kind 1 reports frame and
        // error to source.f.c.C; every other kind, such as 2, records the error on the zzfex,
        // calls zzf(false) and passes it to the zzffi in payload. The default label coming first
        // does not change which case matches.
        switch (kind) {
            default:
                zzfex request = (zzfex) extra;
                request.f(th);
                request.zzf(false);
                ((zzffi) payload).a(request);
                return;
            case 0:
                synchronized ((zzfca) extra) {
                    ((zzfca) extra).d = null;
                }
                return;
            case 1:
                zzfdm source = (zzfdm) extra;
                source.f.c.C((zzfda) payload, th);
                return;
        }
    }

    @Override
    public void zzb(Object obj) {
        // Success path. Kind 0 needs obj to be null or a Void, then under the queue's monitor
        // clears d, pushes item to the head of c and calls a() when e is 1. Kind 1 passes the
        // frame to W and falls through to the empty default; other kinds ignore the result.
        switch (kind) {
            case 0:
                Void v = (Void) obj;
                synchronized ((zzfca) extra) {
                    ((zzfca) extra).d = null;
                    ((zzfca) extra).c.addFirst((zzfbz) payload);
                    if (((zzfca) extra).e == 1) {
                        ((zzfca) extra).a();
                        return;
                    }
                    return;
                }
            case 1:
                zzfdm source = (zzfdm) extra;
                source.f.c.W((zzfda) payload);
            default:
                return;
        }
    }

    @Override
    public void a(Object client, Object promiseCarrier) {
        // Kind 6 RemoteCall body: the client must be a zzv whose service is a zzj; L1 gets the
        // extra string and a TaskResultCallback that settles promiseCarrier, while the request in
        // payload is not forwarded.
        zzu request = (zzu) payload;
        String password = (String) extra;
        zzv apiClient = (zzv) client;
        ((zzj) apiClient.getService()).L1(password, new TaskResultCallback((TaskCompletionSource) promiseCarrier));
    }
}
