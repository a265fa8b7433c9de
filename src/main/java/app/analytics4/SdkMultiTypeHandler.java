/*
 * Routes calls from many SDK callback interfaces through one class: each instance carries a type
 * number, and every method that switches on it runs only the branch for that number; unlisted
 * numbers fall to a default branch or, in accept and apply, do nothing. The apply branches
 * cooperate on the event store: type 5 queries transport contexts and hands the cursor to TYPE_6,
 * which turns the rows into PersistedEvent values. The read branches parse JSON objects into
 * RolloutAssignment or FrameGroup values and throw when required keys are absent. The onCompleted
 * branches react to a boolean result by setting flags, starting session tracking, sending a graph
 * request or uploading stored error reports.
 */
package app.analytics4;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.trackselection.BufferSizeAdaptationBuilder;
import com.google.android.exoplayer2.util.EventDispatcher;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import b6.FlagToggler;
import b7.TransportFactory;
import b7.TransportListener;
import app.dispatch.DispatchDefaults;
import app.dispatch.EncoderHolder;
import cc.Payload;
import e6.SessionTracker;
import e7.AutoValue_PersistedEvent;
import e7.PersistedEvent;
import fb.FrameGroup;
import fb.RolloutAssignment;
import fb.RolloutVariant;
import gb.JsonCodecs;
import app.activityresult.ActivityResultHelper;
import app.activityresult.AppLogger;
import app.activityresult.JsonUtils;
import app.activityresult.ReportFileFilter;
import k6.ReportStore;
import l7.EventStore;
import lj.Encodings;
import app.actionbar.Strings;
import n6.CrashShield;
import nb.EventEncoder;
import o6.ErrorReport;
import o6.ErrorReportComparator;
import o7.PriorityMapper;
import qb.StreamEncoder;
import bridge.BridgeManager;
import tj.FlagHolder;
import tj.ResettableBuffer;
import v5.GraphCallback;
import w5.FeatureFlags;
import wj.FragmentLookup;

/**
 * The kinds of {@link MultiTypeHandler} that run SDK internals under the shrinker's names (the Firebase transport
 * event store, ExoPlayer extractors and track filters, remote-config rollout JSON, the Facebook SDK's graph and
 * crash reporting, gms tasks). Nothing in the app uses them; the served SDKs run their own, so this file stays
 * out of the build.
 */
public final class SdkMultiTypeHandler implements ActivityResultHelper.Listener, EventStore.EventCallback, EventDispatcher.Event, ExtractorsFactory, BufferSizeAdaptationBuilder.DynamicFormatFilter, BridgeManager.Listener, JsonCodecs.Factory, Continuation, TransportListener, SuccessContinuation, OnSuccessListener, FragmentLookup.ReportCallback, Function, Consumer {
    /**
     * Set once in the constructor. The methods extract, both then methods, isFormatAllowed,
     * onSuccess and sendTo ignore it and behave the same for every instance.
     */
    public final int type;
    /**
     * Shared instances for types 0 through 19. apply type 5 passes TYPE_6 as its row reader, so
     * the two numbers must stay matched. Types 20 and 21, which accept handles, have no constant
     * and need the constructor.
     */
    public static final SdkMultiTypeHandler TYPE_0 = new SdkMultiTypeHandler(0);
    public static final SdkMultiTypeHandler TYPE_1 = new SdkMultiTypeHandler(1);
    public static final SdkMultiTypeHandler TYPE_10 = new SdkMultiTypeHandler(10);
    public static final SdkMultiTypeHandler TYPE_11 = new SdkMultiTypeHandler(11);
    public static final SdkMultiTypeHandler TYPE_12 = new SdkMultiTypeHandler(12);
    public static final SdkMultiTypeHandler TYPE_13 = new SdkMultiTypeHandler(13);
    public static final SdkMultiTypeHandler TYPE_14 = new SdkMultiTypeHandler(14);
    public static final SdkMultiTypeHandler TYPE_15 = new SdkMultiTypeHandler(15);
    public static final SdkMultiTypeHandler TYPE_16 = new SdkMultiTypeHandler(16);
    public static final SdkMultiTypeHandler TYPE_17 = new SdkMultiTypeHandler(17);
    public static final SdkMultiTypeHandler TYPE_18 = new SdkMultiTypeHandler(18);
    public static final SdkMultiTypeHandler TYPE_19 = new SdkMultiTypeHandler(19);
    public static final SdkMultiTypeHandler TYPE_2 = new SdkMultiTypeHandler(2);
    public static final SdkMultiTypeHandler TYPE_3 = new SdkMultiTypeHandler(3);
    public static final SdkMultiTypeHandler TYPE_4 = new SdkMultiTypeHandler(4);
    public static final SdkMultiTypeHandler TYPE_5 = new SdkMultiTypeHandler(5);
    public static final SdkMultiTypeHandler TYPE_6 = new SdkMultiTypeHandler(6);
    public static final SdkMultiTypeHandler TYPE_7 = new SdkMultiTypeHandler(7);
    public static final SdkMultiTypeHandler TYPE_8 = new SdkMultiTypeHandler(8);
    public static final SdkMultiTypeHandler TYPE_9 = new SdkMultiTypeHandler(9);

    /**
     * Any int is accepted without a check; a number no branch lists leads to a default branch, a
     * no-op in accept, or null from apply.
     */
    public SdkMultiTypeHandler(int type) {
        this.type = type;
    }

    /**
     * Type 20 resets the given ResettableBuffer and type 21 sets the given FlagHolder's flag to
     * true. Every other type returns without touching the argument, so only 20 and 21 can fail
     * with ClassCastException.
     */
    @Override
    public void accept(Object obj) {
        switch (this.type) {
            case 20: {
                ResettableBuffer buffer = (ResettableBuffer) obj;
                Charset charset = Encodings.CHARSET;
                buffer.reset();
                return;
            }
            case 21:
                ((FlagHolder) obj).setFlag(true);
                return;
        }
    }

    /**
     * Only types 5, 6, 7 and 17 are handled; any other type returns null, which callers cannot
     * tell apart from a null result.
     */
    @Override
    public Object apply(Object obj) {
        switch (this.type) {
            case 5: {
                // The join with events plus distinct yields each transport context that has at
                // least one stored event once; contexts with no events are left out. The cursor
                // goes to TYPE_6, whose branch below builds the list.
                SQLiteDatabase database = (SQLiteDatabase) obj;
                TransportFactory transportFactory = EventStore.DEFAULT_FACTORY;
                return (List) EventStore.readCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), TYPE_6);
            }
            case 6: {
                // Columns are read by position to match the select list of type 5: column 0 (_id)
                // is skipped, 1 is the backend name, 2 is the priority number mapped through
                // PriorityMapper, and 3 holds the extras. An empty cursor gives an empty list.
                Cursor cursor = (Cursor) obj;
                TransportFactory transportFactory = EventStore.DEFAULT_FACTORY;
                ArrayList arrayList = new ArrayList();
                while (cursor.moveToNext()) {
                    PersistedEvent.Builder builder = PersistedEvent.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(PriorityMapper.fromValue(cursor.getInt(2)));
                    // Extras are stored as Base64 text and decoded with flag 0 (DEFAULT); a SQL
                    // NULL stays null rather than becoming an empty array.
                    String string = cursor.getString(3);
                    byte[] extras = string == null ? null : Base64.decode(string, 0);
                    // extras is written straight into the AutoValue builder's field, so the
                    // builder must be that class or the cast throws.
                    AutoValue_PersistedEvent.Builder autoBuilder = (AutoValue_PersistedEvent.Builder) builder;
                    autoBuilder.extras = extras;
                    arrayList.add(autoBuilder.build());
                }
                return arrayList;
            }
            case 7: {
                // Column 0 of every row is joined into one array in two passes. The first pass
                // collects the blobs and sums their lengths so the result can be sized exactly;
                // the second copies each blob after the previous one. For blobs of 3 and 5 bytes
                // the result has 8 bytes, with the second blob starting at offset 3; an empty
                // cursor gives a zero-length array.
                Cursor cursor = (Cursor) obj;
                TransportFactory transportFactory = EventStore.DEFAULT_FACTORY;
                ArrayList arrayList = new ArrayList();
                int totalLength = 0;
                while (cursor.moveToNext()) {
                    // Each row's blob must be non-null, because its length is read right away.
                    byte[] blob = cursor.getBlob(0);
                    arrayList.add(blob);
                    totalLength += blob.length;
                }
                byte[] bytes = new byte[totalLength];
                int offset = 0;
                for (int index = 0; index < arrayList.size(); index++) {
                    byte[] chunk = (byte[]) arrayList.get(index);
                    System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                    offset += chunk.length;
                }
                return bytes;
            }
            case 17: {
                // The payload is encoded into memory with the shared encoder. An IOException is
                // swallowed, so the caller gets whatever bytes were written before it, possibly
                // none, with no sign of failure.
                Payload payload = (Payload) obj;
                StreamEncoder streamEncoder = EncoderHolder.ENCODER;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    streamEncoder.encode(payload, byteArrayOutputStream);
                } catch (IOException ignored) {
                }
                return byteArrayOutputStream.toByteArray();
            }
        }
        return null;
    }

    /**
     * Type 14 parses a rollout assignment object, and every other type parses a frame group
     * object. Both branches accept keys in any order, skip unknown keys, let a repeated key
     * overwrite the earlier value, and check required values only after the closing brace.
     */
    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // Both branches use this to collect the names of absent required keys, each with a leading
        // space, in a fixed order.
        String missing = "";
        switch (this.type) {
            case 14: {
                EventEncoder eventEncoder = JsonCodecs.ENCODER;
                jsonReader.beginObject();
                Long templateVersion = null;
                RolloutVariant rolloutVariant = null;
                String parameterKey = null;
                String parameterValue = null;
                while (jsonReader.hasNext()) {
                    switch (AdDurationCallback.readName(jsonReader)) {
                        case "parameterKey":
                            parameterKey = jsonReader.nextString();
                            Objects.requireNonNull(parameterKey, "Null parameterKey");
                            continue;
                        case "templateVersion":
                            templateVersion = jsonReader.nextLong();
                            continue;
                        // The nested object is parsed and validated at once. A missing rolloutId
                        // or variantId throws here, before any outer keys that follow are read,
                        // and the message names the nested keys rather than the outer ones.
                        case "rolloutVariant": {
                            jsonReader.beginObject();
                            String rolloutId = null;
                            String variantId = null;
                            while (jsonReader.hasNext()) {
                                String name = jsonReader.nextName();
                                if (!name.equals("variantId")) {
                                    if (!name.equals("rolloutId")) {
                                        jsonReader.skipValue();
                                        continue;
                                    }
                                    rolloutId = jsonReader.nextString();
                                    Objects.requireNonNull(rolloutId, "Null rolloutId");
                                    continue;
                                }
                                variantId = jsonReader.nextString();
                                Objects.requireNonNull(variantId, "Null variantId");
                            }
                            jsonReader.endObject();
                            String missingVariant;
                            // For a nested object that has neither id, the message reads "Missing
                            // required properties: rolloutId variantId".
                            if (rolloutId == null) {
                                missingVariant = " rolloutId";
                            } else {
                                missingVariant = "";
                            }
                            if (variantId == null) {
                                missingVariant = Strings.concat(missingVariant, " variantId");
                            }
                            if (!missingVariant.isEmpty()) {
                                throw new IllegalStateException(Strings.concat("Missing required properties:", missingVariant));
                            }
                            rolloutVariant = new RolloutVariant(rolloutId, variantId, null);
                            continue;
                        }
                        case "parameterValue":
                            parameterValue = jsonReader.nextString();
                            Objects.requireNonNull(parameterValue, "Null parameterValue");
                            continue;
                        default:
                            jsonReader.skipValue();
                            continue;
                    }
                }
                jsonReader.endObject();
                // Absent keys are listed in this order whatever their order in the input. With
                // only rolloutVariant and parameterValue present, the message is "Missing required
                // properties: parameterKey templateVersion".
                if (rolloutVariant == null) {
                    missing = " rolloutVariant";
                }
                if (parameterKey == null) {
                    missing = Strings.concat(missing, " parameterKey");
                }
                if (parameterValue == null) {
                    missing = Strings.concat(missing, " parameterValue");
                }
                if (templateVersion == null) {
                    missing = Strings.concat(missing, " templateVersion");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException(Strings.concat("Missing required properties:", missing));
                }
                return new RolloutAssignment(rolloutVariant, parameterKey, parameterValue, templateVersion, null);
            }
            default: {
                EventEncoder eventEncoder = JsonCodecs.ENCODER;
                jsonReader.beginObject();
                String name = null;
                Integer importance = null;
                List frames = null;
                while (jsonReader.hasNext()) {
                    switch (AdDurationCallback.readName(jsonReader)) {
                        case "frames":
                            // frames is a JSON array whose elements each go through
                            // MultiTypeCallback.FRAME_READER.
                            frames = JsonCodecs.readArray(jsonReader, MultiTypeCallback.FRAME_READER);
                            Objects.requireNonNull(frames, "Null frames");
                            continue;
                        case "name":
                            name = jsonReader.nextString();
                            Objects.requireNonNull(name, "Null name");
                            continue;
                        case "importance":
                            importance = jsonReader.nextInt();
                            continue;
                        default:
                            jsonReader.skipValue();
                            continue;
                    }
                }
                jsonReader.endObject();
                // An object holding only frames fails with "Missing required properties: name
                // importance".
                if (name == null) {
                    missing = " name";
                }
                if (importance == null) {
                    missing = Strings.concat(missing, " importance");
                }
                if (frames == null) {
                    missing = Strings.concat(missing, " frames");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException(Strings.concat("Missing required properties:", missing));
                }
                return new FrameGroup(name, importance, frames, null);
            }
        }
    }

    /**
     * Returns the app's declared minSdkVersion as decimal text, for example "21".
     * ApplicationInfo.minSdkVersion exists only from API 24, so on older devices, or when the
     * context has no ApplicationInfo, the result is an empty string.
     */
    @Override
    public String extract(Object obj) {
        String str;
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
            int minSdkVersion = applicationInfo.minSdkVersion;
            StringBuilder sb = new StringBuilder();
            sb.append(minSdkVersion);
            str = sb.toString();
        } else {
            str = "";
        }
        return str;
    }

    /**
     * The argument is ignored, so the returned task never depends on the previous result.
     */
    @Override // com.google.android.gms.tasks.SuccessContinuation
    public Task then(Object obj) {
        return Tasks.e(null);
    }

    /**
     * The finished task is ignored, including whether it failed, and the result is always the
     * boxed Integer 403.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        Object defaults = DispatchDefaults.DEFAULT;
        return 403;
    }

    /**
     * Types 0, 1 and 2 and the default act only when enabled is true and undo nothing on false;
     * only type 3 also handles false.
     */
    @Override
    public void onCompleted(boolean enabled) {
        switch (this.type) {
            case 0: {
                // This only switches featureEnabled on; a later false call leaves it true.
                SdkCore sdkCore = SdkCore.INSTANCE;
                if (enabled) {
                    SdkCore.featureEnabled = true;
                }
                return;
            }
            case 1:
                if (enabled) {
                    SessionTracker sessionTracker = SessionTracker.INSTANCE;
                    // CrashShield guards the call: if SessionTracker is already marked as crashing
                    // nothing runs, and any throwable goes to handleThrowable instead of the
                    // caller. enabled is set before initialize, so it stays true even if
                    // initialize throws.
                    if (!CrashShield.isObjectCrashing(SessionTracker.class)) {
                        try {
                            SessionTracker.enabled = true;
                            sessionTracker.initialize();
                        } catch (Throwable throwable) {
                            CrashShield.handleThrowable(throwable, SessionTracker.class);
                        }
                    }
                }
                return;
            case 2:
                if (enabled) {
                    try {
                        if (false) {
                            throw (JSONException) null;
                        }
                        GraphCallback callback = GraphCallback.INSTANCE;
                        Object requestDefaults = CapiRequest.DEFAULT;
                        SdkCore sdkCore = SdkCore.INSTANCE;
                        // The graph path is the application id followed by /cloudbridge_settings,
                        // fetched with GET. The request is logged before executeAsync sends it,
                        // and a JSONException is only logged, not rethrown.
                        String graphPath = Intrinsics.stringPlus(SdkCore.getApplicationId(), "/cloudbridge_settings");
                        HttpMethod httpMethod = HttpMethod.GET;
                        CapiRequest request = new CapiRequest(null, graphPath, null, httpMethod, callback, null, 32);
                        AppLogger.Companion.log(LoggingBehavior.APP_EVENTS, "v5.d", " \n\nCreating Graph Request: \n=============\n%s\n\n ", request);
                        request.executeAsync();
                    } catch (JSONException e) {
                        AppLogger.Companion.log(LoggingBehavior.APP_EVENTS, "v5.d", " \n\nGraph Request Exception: \n=============\n%s\n\n ", RxJavaPlugins.stackTraceToString(e));
                    }
                }
                return;
            case 3: {
                // This branch mirrors the result both ways, writing true or false into
                // FeatureFlags.enabled, and each write sits under the same CrashShield guard.
                FlagToggler flagToggler = FlagToggler.INSTANCE;
                if (enabled) {
                    FeatureFlags featureFlags = FeatureFlags.INSTANCE;
                    if (!CrashShield.isObjectCrashing(FeatureFlags.class)) {
                        try {
                            FeatureFlags.enabled.set(true);
                        } catch (Throwable throwable) {
                            CrashShield.handleThrowable(throwable, FeatureFlags.class);
                        }
                    }
                } else {
                    FeatureFlags featureFlags = FeatureFlags.INSTANCE;
                    if (!CrashShield.isObjectCrashing(FeatureFlags.class)) {
                        try {
                            FeatureFlags.enabled.set(false);
                        } catch (Throwable throwable) {
                            CrashShield.handleThrowable(throwable, FeatureFlags.class);
                        }
                    }
                }
                return;
            }
            default:
                // Stored error reports are gathered and sent only when automatic logging is on and
                // JsonUtils.isRestricted() is false.
                if (enabled) {
                    SdkCore sdkCore = SdkCore.INSTANCE;
                    if (SdkCore.isAutoLogEnabled() && !JsonUtils.isRestricted()) {
                        File reportDir = ReportStore.getReportDir();
                        File[] listFiles;
                        // A missing report directory is treated as holding no files, so an empty
                        // array is built and still sent.
                        if (reportDir == null) {
                            listFiles = new File[0];
                        } else {
                            listFiles = reportDir.listFiles(ReportFileFilter.INSTANCE);
                            Intrinsics.checkNotNullExpressionValue(listFiles, "reportDir.listFiles { dir, name ->\n      name.matches(Regex(String.format(\"^%s[0-9]+.json$\", InstrumentUtility.ERROR_REPORT_PREFIX)))\n    }");
                        }
                        ArrayList arrayList = new ArrayList();
                        for (File file : listFiles) {
                            // A report is dropped from both the upload and the list given to the
                            // listener when its parsed error message or timestamp is missing.
                            ErrorReport errorReport = new ErrorReport(file);
                            if (errorReport.errorMessage != null && errorReport.timestamp != null) {
                                arrayList.add(errorReport);
                            }
                        }
                        // Sorting happens before the cap, so ErrorReportComparator decides which
                        // reports are sent. With 1,500 valid reports, only the first 1,000 after
                        // sorting go into the JSONArray, while PreviewBarListener receives all
                        // 1,500.
                        CollectionsKt.sortWith(arrayList, ErrorReportComparator.INSTANCE);
                        JSONArray jSONArray = new JSONArray();
                        for (int index = 0; index < arrayList.size() && index < 1000; index++) {
                            jSONArray.put(arrayList.get(index));
                        }
                        ReportStore.sendReports("error_reports", jSONArray, new PreviewBarListener(arrayList));
                    }
                }
                return;
        }
    }

    /**
     * Type 9 gives the array from MatroskaExtractor.a(), type 10 the one from Mp4Extractor.a(),
     * and every other type the one from AdtsExtractor.a().
     */
    @Override
    public Extractor[] createExtractors() {
        switch (this.type) {
            case 9:
                return MatroskaExtractor.a();
            case 10:
                return Mp4Extractor.a();
            default:
                return AdtsExtractor.a();
        }
    }

    /**
     * Every format is accepted for every instance, whatever the bitrate and whether this is the
     * initial selection, so this filter rejects nothing.
     */
    @Override
    public boolean isFormatAllowed(Format format, int trackBitrate, boolean isInitialSelection) {
        return true;
    }

    /**
     * The result is cast to AppSetIdInfo, so any other object throws ClassCastException, and then
     * passed to an external static handler.
     */
    @Override
    public void onSuccess(Object obj) {
        com.inmobi.media.r0_2.a((AppSetIdInfo) obj);
    }

    /**
     * Calls onDrmKeysLoaded on the given listener, which must be a DefaultDrmSessionEventListener.
     */
    @Override
    public void sendTo(Object obj) {
        ((DefaultDrmSessionEventListener) obj).onDrmKeysLoaded();
    }
}
