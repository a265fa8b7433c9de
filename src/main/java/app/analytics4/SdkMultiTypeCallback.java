/*
 * One class implements many unrelated callback interfaces, and the int kind fixed at construction
 * picks which behaviour each interface method runs. Twenty prebuilt instances cover kinds 0 to 19.
 * Methods that switch on kind fall to a default branch, or do nothing, for kinds outside their
 * cases, so an instance is meaningful only for the interface its kind belongs to. Methods without
 * a switch act the same for every kind. The roles span a transport store's lock and cursor steps,
 * ExoPlayer extractor factories, cache keys, DRM events and track-selection invalidation,
 * crash-report JSON parsing, a Remote Config fetch continuation, a target SDK lookup, feature
 * switches that start tracking and crash reporting, and a test for clickable views.
 */
package app.analytics4;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.util.EventDispatcher;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;
import app.activityresult.FeatureManager;
import app.activityresult.Utility;
import autoevents.AutoEvents;
import bridge.LibraryInfo;
import crash.CrashHandler;
import encoding.JsonEncoder;
import instrument.FileFilters;
import instrument.InstrumentData;
import instrument.InstrumentFiles;
import instrument.ShieldReporter;
import persistence.EventStore;
import report.ReportFile;
import reportjson.ReportJsonTransform;
import shield.CrashShield;
import state.StateHolder;
import switches.Switchable;
import switches.SwitchableDefaults;
import sync.SyncException;
import tasks.BackgroundTasks;
import text.StringConcat;
import tracking.Tracker;
import transport.Encoding;
import views.ViewScanner;

/**
 * The kinds of {@link MultiTypeCallback} that run SDK internals under the shrinker's names (the Firebase transport
 * store, ExoPlayer extractors and cache keys, crash-report JSON, Remote Config fetches, the Facebook SDK's
 * feature switches and view scanner). Nothing in the app uses them; the served SDKs run their own, so this
 * file stays out of the build.
 */
public final class SdkMultiTypeCallback implements FeatureManager.Callback, EventStore.EventCallback, EventDispatcher.Event, ExtractorsFactory, TrackSelector.InvalidationListener, CacheKeyFactory, LibraryInfo.ValueExtractor, ReportJsonTransform.ObjectParser, SuccessContinuation, Switchable, ViewScanner.ReportCallback, Function, Consumer {
    /**
     * Read by every switch below to pick a branch; it is set once and never changes.
     */
    public final int kind;
    /**
     * Prebuilt instances for kinds 0 to 19; the number in each name is its kind.
     */
    public static final SdkMultiTypeCallback variant0 = new SdkMultiTypeCallback(0);
    public static final SdkMultiTypeCallback variant1 = new SdkMultiTypeCallback(1);
    public static final SdkMultiTypeCallback variant2 = new SdkMultiTypeCallback(2);
    public static final SdkMultiTypeCallback variant3 = new SdkMultiTypeCallback(3);
    public static final SdkMultiTypeCallback variant4 = new SdkMultiTypeCallback(4);
    public static final SdkMultiTypeCallback variant5 = new SdkMultiTypeCallback(5);
    public static final SdkMultiTypeCallback variant6 = new SdkMultiTypeCallback(6);
    public static final SdkMultiTypeCallback variant7 = new SdkMultiTypeCallback(7);
    public static final SdkMultiTypeCallback variant8 = new SdkMultiTypeCallback(8);
    public static final SdkMultiTypeCallback variant9 = new SdkMultiTypeCallback(9);
    public static final SdkMultiTypeCallback variant10 = new SdkMultiTypeCallback(10);
    public static final SdkMultiTypeCallback variant11 = new SdkMultiTypeCallback(11);
    public static final SdkMultiTypeCallback variant12 = new SdkMultiTypeCallback(12);
    public static final SdkMultiTypeCallback variant13 = new SdkMultiTypeCallback(13);
    public static final SdkMultiTypeCallback variant14 = new SdkMultiTypeCallback(14);
    public static final SdkMultiTypeCallback variant15 = new SdkMultiTypeCallback(15);
    public static final SdkMultiTypeCallback variant16 = new SdkMultiTypeCallback(16);
    public static final SdkMultiTypeCallback variant17 = new SdkMultiTypeCallback(17);
    public static final SdkMultiTypeCallback variant18 = new SdkMultiTypeCallback(18);
    public static final SdkMultiTypeCallback variant19 = new SdkMultiTypeCallback(19);

    public SdkMultiTypeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            // Kind 20 marks the state holder inactive; every other kind ignores the value.
            case 20:
                ((StateHolder) obj).setActive(false);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            // Kind 4 turns a lock-acquisition failure into a SyncException that carries it as the
            // cause, so this branch never returns normally.
            case 4:
                {
                    Encoding encoding = EventStore.DEFAULT_ENCODING;
                    throw new SyncException("Timed out while trying to acquire the lock.", (Throwable) obj);
                }
            case 5:
                // Kind 5 advances the cursor and returns, boxed, whether a row was there, which is
                // false once past the last row.
                return ((Cursor) obj).moveToNext();
        }
        // Every other kind maps any input to null.
        return null;
    }

    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            case 15:
                // Kind 15 reads one entry, kind 16 reads a file record, and any other kind falls
                // to the generic element reader.
                return ReportJsonTransform.parseEntry(jsonReader);
            case 16:
                JsonEncoder encoder = ReportJsonTransform.ENCODER;
                // Fields may come in any order and unknown names are skipped. A repeated field
                // overwrites the earlier value, so the last one read wins.
                jsonReader.beginObject();
                String str = null;
                byte[] bArr = null;
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    Objects.requireNonNull(nextName);
                    if (!nextName.equals("filename")) {
                        if (!nextName.equals("contents")) {
                            jsonReader.skipValue();
                        } else {
                            // Flag 2 is Base64.NO_WRAP, so the contents are decoded as a single
                            // unwrapped Base64 string.
                            bArr = Base64.decode(jsonReader.nextString(), 2);
                            Objects.requireNonNull(bArr, "Null contents");
                        }
                    } else {
                        str = jsonReader.nextString();
                        Objects.requireNonNull(str, "Null filename");
                    }
                }
                jsonReader.endObject();
                // missing starts as " filename" when no filename was read and gains " contents"
                // when no bytes were read. The ReportFile is built only when it stays empty;
                // otherwise the error lists every absent field.
                String missing = str == null ? " filename" : "";
                if (bArr == null) {
                    missing = StringConcat.concat(missing, " contents");
                }
                if (missing.isEmpty()) {
                    return new ReportFile(str, bArr, null);
                }
                throw new IllegalStateException(StringConcat.concat("Missing required properties:", missing));
            default:
                return ReportJsonTransform.parseElement(jsonReader);
        }
    }

    /**
     * Same for every kind: the fetch response is only cast, so a value of another type throws
     * ClassCastException, and its content is not used.
     */
    @Override
    public Task then(Object obj) {
        com.google.firebase.remoteconfig.internal.c_2.a_2 fetchResponse = (com.google.firebase.remoteconfig.internal.c_2.a_2) obj;
        return Tasks.e(null);
    }

    @Override
    public Extractor[] createExtractors() {
        // Kinds 8, 9 and 10 use the FLV, fragmented MP4 and AC-4 extractor classes; any other
        // kind, 11 included, uses the WAV class.
        switch (this.kind) {
            case 8:
                return FlvExtractor.a();
            case 9:
                return FragmentedMp4Extractor.a();
            case 10:
                return Ac4Extractor.a();
            default:
                return WavExtractor.a();
        }
    }

    @Override
    public String buildCacheKey(DataSpec spec) {
        // Same for every kind; the key is taken from CacheUtil using the DataSpec alone.
        return CacheUtil.a(spec);
    }

    @Override
    public String getTargetSdkVersion(Object obj) {
        // Reads the target SDK from the application info, for example target 29 gives "29".
        // Without application info the result is an empty string, not null.
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public boolean isEnabled() {
        // Default enablement comes from SwitchableDefaults for this instance, whatever its kind.
        return SwitchableDefaults.isEnabled(this);
    }

    @Override
    public boolean isVisibleAndClickable(View view) {
        // Visibility 0 is View.VISIBLE, so an invisible or gone view never counts, however
        // clickable it is.
        if (view.isClickable() && view.getVisibility() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onSwitchChanged(boolean enabled) {
        // Only a switch turning on has an effect; turning it off leaves each kind's earlier effect
        // in place, and kind 0's flag is never cleared here.
        switch (this.kind) {
            case 0:
                if (enabled) {
                    SdkSettings.featureEnabled = true;
                }
                return;
            case 1:
                if (enabled) {
                    // Kind 1 queues the background start task on the SDK executor unless the crash
                    // shield has blocked AutoEvents.
                    if (!CrashShield.isBlocked(AutoEvents.class)) {
                        try {
                            try {
                                // Exceptions from execute are dropped by the inner catch; only
                                // Errors reach the outer handler, which reports them against
                                // AutoEvents.
                                SdkSettings.getExecutor().execute(BackgroundTasks.START);
                            } catch (Exception e) {
                                // the task is simply not scheduled
                            }
                        } catch (Throwable e) {
                            CrashShield.handleThrowable(e, AutoEvents.class);
                        }
                    }
                }
                return;
            case 2:
                if (enabled) {
                    // Kind 2, unless Tracker is blocked, marks it enabled and starts it; a failure
                    // in either step is reported against Tracker.
                    if (!CrashShield.isBlocked(Tracker.class)) {
                        try {
                            Tracker.enabled.set(true);
                            Tracker.start();
                        } catch (Throwable e) {
                            CrashShield.handleThrowable(e, Tracker.class);
                        }
                    }
                }
                return;
            default:
                // Installs the crash handler and uploads pending crash-shield reports.
                if (enabled) {
                    CrashHandler.Companion companion = CrashHandler.Companion;
                    // Locking the companion makes the check-and-install of the handler atomic, so
                    // two enables cannot both install one. Pending reports are sent on every
                    // enable, even when a handler already exists.
                    synchronized (companion) {
                        if (SdkSettings.isReportingEnabled()) {
                            companion.sendPendingReports();
                        }
                        if (CrashHandler.instance != null) {
                            Log.w(CrashHandler.TAG, "Already enabled!");
                        } else {
                            Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                            // The new handler receives the previous default handler as its first
                            // argument. It is kept in instance, so any later enable only logs a
                            // warning.
                            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance = new CrashHandler(defaultUncaughtExceptionHandler,
                                    null));
                        }
                    }
                    // The shield reporter flag is set whenever the CrashShield feature is on.
                    // Saved reports are uploaded only when reporting is enabled and processing is
                    // not restricted.
                    if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                        ShieldReporter.enabled = true;
                        if (SdkSettings.isReportingEnabled() && !Utility.isProcessingRestricted()) {
                            File directory = InstrumentFiles.getDirectory();
                            File[] files;
                            // A missing directory and a failed listing both become an empty array,
                            // so the loop below then does nothing and no batch is sent.
                            if (directory == null) {
                                files = new File[0];
                            } else {
                                files = directory.listFiles(FileFilters.REPORT_FILES);
                                if (files == null) {
                                    files = new File[0];
                                }
                            }
                            ArrayList<ApiRequest> requests = new ArrayList<>();
                            int length = files.length;
                            int index = 0;
                            while (index < length) {
                                File file = files[index];
                                index++;
                                // Reports that do not load as valid are left out of the batch.
                                InstrumentData data = InstrumentData.Loader.load(file);
                                if (data.isValid()) {
                                    JSONObject params = new JSONObject();
                                    try {
                                        params.put("crash_shield", data.toString());
                                        ApiRequest.Companion requestFactory = ApiRequest.Companion;
                                        Object[] args = new Object[1];
                                        args[0] = SdkSettings.getApiPathPrefix();
                                        // The path is the API prefix followed by "/instruments";
                                        // for example, a prefix "api" gives "api/instruments".
                                        String path = String.format("%s/instruments", Arrays.copyOf(args, 1));
                                        // Each valid report gets its own POST, whose callback
                                        // receives that report's data.
                                        requests.add(requestFactory.newPostRequest(null, path, params, new ReportSentCallback(data)));
                                    } catch (JSONException e) {
                                        // a report that cannot be serialized is skipped
                                    }
                                }
                            }
                            // All requests go out together as one asynchronous batch.
                            if (!requests.isEmpty()) {
                                RequestBatch batch = new RequestBatch(requests);
                                ApiRequest.Companion.executeBatchAsync(batch);
                            }
                        }
                        // CrashShield is switched on after the upload step, whether or not any
                        // report was sent.
                        CrashShield.enabled = true;
                    }
                    FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck);
                }
                return;
        }
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        DownloadHelper.b();
    }

    @Override
    public void sendTo(Object obj) {
        // Kind 6 tells the listener that DRM keys were restored; every other kind tells it that a
        // session was acquired.
        switch (this.kind) {
            case 6:
                ((DefaultDrmSessionEventListener) obj).onDrmKeysRestored();
                return;
            default:
                ((DefaultDrmSessionEventListener) obj).onDrmSessionAcquired();
                return;
        }
    }
}
