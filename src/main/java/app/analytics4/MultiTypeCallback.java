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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.activityresult.FeatureManager;
import app.activityresult.Utility;
import autoevents.AutoEvents;
import billing.PurchaseResult;
import billing.ResultListener;
import bridge.LibraryInfo;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import crash.CrashHandler;
import encoding.JsonEncoder;
import functions.FunctionHelpers;
import instrument.FileFilters;
import instrument.InstrumentData;
import instrument.InstrumentFiles;
import instrument.ShieldReporter;
import persistence.EventStore;
import reactive.AsyncSource;
import report.ReportFile;
import reportjson.ReportJsonTransform;
import shield.CrashShield;
import sources.DeferredErrorSource;
import sources.ValueSource;
import state.StateHolder;
import switches.Switchable;
import switches.SwitchableDefaults;
import sync.SyncException;
import tasks.BackgroundTasks;
import text.StringConcat;
import tracking.Tracker;
import transport.Encoding;
import kotlin.Pair;
import views.ViewScanner;

import dorvivio.phim.tv.shared.models.DefaultResponse;
import dorvivio.phim.tv.shared.models.billing.TVODBillingResult;
import dorvivio.phim.tv.shared.models.billing.TVODBillingResultResp;
import dorvivio.phim.tv.shared.models.zaltevan_reward.ImageUploadResp;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.ui.more.SettingAppFragment;
import dorvivio.phim.tv.ui.user.UserInfoFragment;

/**
 * Shared implementation of several callback interfaces; {@link #kind} selects the behaviour.
 */
public final class MultiTypeCallback implements FeatureManager.Callback, EventStore.EventCallback, EventDispatcher.Event,
        ExtractorsFactory, TrackSelector.InvalidationListener, CacheKeyFactory, LibraryInfo.ValueExtractor,
        ReportJsonTransform.ObjectParser, SuccessContinuation, Switchable, ViewScanner.ReportCallback, BiFunction,
        Function, Consumer, ResultListener {
    /**
     * Each interface method switches on kind where behaviour differs. Methods that do not switch
     * act the same for every instance, so the kind only matters for the interface a caller uses.
     */
    public final int kind;
    public static final MultiTypeCallback variant0 = new MultiTypeCallback(0);
    public static final MultiTypeCallback variant1 = new MultiTypeCallback(1);
    public static final MultiTypeCallback variant2 = new MultiTypeCallback(2);
    public static final MultiTypeCallback variant3 = new MultiTypeCallback(3);
    public static final MultiTypeCallback variant4 = new MultiTypeCallback(4);
    public static final MultiTypeCallback variant5 = new MultiTypeCallback(5);
    public static final MultiTypeCallback variant6 = new MultiTypeCallback(6);
    public static final MultiTypeCallback variant7 = new MultiTypeCallback(7);
    public static final MultiTypeCallback variant8 = new MultiTypeCallback(8);
    public static final MultiTypeCallback variant9 = new MultiTypeCallback(9);
    public static final MultiTypeCallback variant10 = new MultiTypeCallback(10);
    public static final MultiTypeCallback variant11 = new MultiTypeCallback(11);
    public static final MultiTypeCallback variant12 = new MultiTypeCallback(12);
    public static final MultiTypeCallback variant13 = new MultiTypeCallback(13);
    public static final MultiTypeCallback variant14 = new MultiTypeCallback(14);
    public static final MultiTypeCallback variant15 = new MultiTypeCallback(15);
    public static final MultiTypeCallback variant16 = new MultiTypeCallback(16);
    public static final MultiTypeCallback variant17 = new MultiTypeCallback(17);
    public static final MultiTypeCallback variant18 = new MultiTypeCallback(18);
    public static final MultiTypeCallback variant19 = new MultiTypeCallback(19);
    public static final MultiTypeCallback variant21 = new MultiTypeCallback(21);
    public static final MultiTypeCallback variant22 = new MultiTypeCallback(22);
    public static final MultiTypeCallback variant23 = new MultiTypeCallback(23);
    public static final MultiTypeCallback variant24 = new MultiTypeCallback(24);
    public static final MultiTypeCallback variant25 = new MultiTypeCallback(25);
    public static final MultiTypeCallback variant26 = new MultiTypeCallback(26);
    public static final MultiTypeCallback variant27 = new MultiTypeCallback(27);
    public static final MultiTypeCallback variant28 = new MultiTypeCallback(28);
    public static final MultiTypeCallback variant29 = new MultiTypeCallback(29);

    public MultiTypeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object obj) {
        // Errors handed to these consumers are swallowed.
        switch (this.kind) {
            // Kind 20 deactivates the state holder. Every other kind treats the argument as a
            // Throwable and does not rethrow it.
            case 20:
                ((StateHolder) obj).setActive(false);
                return;
            case 25:
                {
                    Throwable error = (Throwable) obj;
                    return;
                }
            case 26:
                ((Throwable) obj).getMessage();
                return;
            case 27:
                {
                    Throwable error = (Throwable) obj;
                    int requestCode = SettingAppFragment.REQUEST_CODE;
                    error.getMessage();
                    return;
                }
            default:
                {
                    Throwable error = (Throwable) obj;
                    int requestCode = UserInfoFragment.REQUEST_CODE;
                    error.getMessage();
                    return;
                }
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 4:
                {
                    Encoding encoding = EventStore.DEFAULT_ENCODING;
                    // This kind never returns a value. It always throws, with the incoming
                    // throwable kept as the cause.
                    throw new SyncException("Timed out while trying to acquire the lock.", (Throwable) obj);
                }
            case 5:
                // This returns false once the cursor has moved past the last row, so it can drive
                // a read loop.
                return ((Cursor) obj).moveToNext();
            case 23:
                {
                    DefaultResponse defaultResponse = (DefaultResponse) obj;
                    AsyncSource single;
                    // A null result becomes a source that signals a new Throwable instead of
                    // emitting null. This kind also converts the result to a TVODBillingResult
                    // first.
                    if (defaultResponse.getResult() != null) {
                        TVODBillingResult result = ((TVODBillingResultResp) defaultResponse.getResult()).toTVODBillingResult();
                        single = new ValueSource<>(result);
                    } else {
                        FunctionHelpers.ConstantSupplier supplier = new FunctionHelpers.ConstantSupplier<>(new Throwable());
                        single = new DeferredErrorSource<>(supplier, 1);
                    }
                    return single;
                }
            default:
                {
                    DefaultResponse defaultResponse = (DefaultResponse) obj;
                    AsyncSource single;
                    if (defaultResponse.getResult() != null) {
                        // A non-null result is emitted as is.
                        single = AsyncSource.just(defaultResponse.getResult());
                    } else {
                        FunctionHelpers.ConstantSupplier supplier = new FunctionHelpers.ConstantSupplier<>(new Throwable());
                        single = new DeferredErrorSource<>(supplier, 1);
                    }
                    return single;
                }
        }
    }

    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            case 15:
                return ReportJsonTransform.parseEntry(jsonReader);
            case 16:
                JsonEncoder encoder = ReportJsonTransform.ENCODER;
                jsonReader.beginObject();
                String str = null;
                byte[] bArr = null;
                // Keys may come in any order and unknown keys are skipped. A repeated key
                // overwrites the earlier value.
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    Objects.requireNonNull(nextName);
                    if (!nextName.equals("filename")) {
                        if (!nextName.equals("contents")) {
                            jsonReader.skipValue();
                        } else {
                            // Flag 2 is Base64.NO_WRAP, so the contents are decoded as a single
                            // line with no line breaks.
                            bArr = Base64.decode(jsonReader.nextString(), 2);
                            Objects.requireNonNull(bArr, "Null contents");
                        }
                    } else {
                        str = jsonReader.nextString();
                        Objects.requireNonNull(str, "Null filename");
                    }
                }
                jsonReader.endObject();
                // Absent names are collected in order. With both missing, the message is "Missing
                // required properties: filename contents".
                String missing = str == null ? " filename" : "";
                if (bArr == null) {
                    missing = StringConcat.concat(missing, " contents");
                }
                // A ReportFile is built only when both filename and contents were present. Its
                // third argument is always null here.
                if (missing.isEmpty()) {
                    return new ReportFile(str, bArr, null);
                }
                throw new IllegalStateException(StringConcat.concat("Missing required properties:", missing));
            default:
                return ReportJsonTransform.parseElement(jsonReader);
        }
    }

    @Override
    public Task then(Object obj) {
        com.google.firebase.remoteconfig.internal.c_2.a_2 fetchResponse = (com.google.firebase.remoteconfig.internal.c_2.a_2) obj;
        return Tasks.e(null);
    }

    @Override
    public Object combineItems(Object obj, Object obj2) {
        switch (this.kind) {
            case 21:
                // The pair keeps the argument order: the ribbon item first, then the list.
                return new Pair<>((RibbonResponseItem) obj, (List) obj2);
            default:
                ImageUploadResp front = (ImageUploadResp) obj;
                ImageUploadResp back = (ImageUploadResp) obj2;
                // The first upload's key comes first in the pair, then the second upload's key.
                return new Pair<>(front.getUploadKey(), back.getUploadKey());
        }
    }

    @Override
    public Extractor[] createExtractors() {
        // Kinds 8 to 10 pick FLV, fragmented MP4 and AC-4. Any other kind falls back to WAV.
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
        return CacheUtil.a(spec);
    }

    @Override
    public String getTargetSdkVersion(Object obj) {
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        // When no ApplicationInfo is available, this returns an empty string instead of a version
        // number.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public boolean isEnabled() {
        return SwitchableDefaults.isEnabled(this);
    }

    @Override
    public boolean isVisibleAndClickable(View view) {
        // Visibility 0 is View.VISIBLE. A view must be both visible and clickable to count.
        if (view.isClickable() && view.getVisibility() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onEvent(PurchaseResult purchaseResult, String str) {
    }

    @Override
    public void onSwitchChanged(boolean enabled) {
        switch (this.kind) {
            case 0:
                // Only a true switch sets the flag. Disabling leaves it unchanged, as in every
                // case below.
                if (enabled) {
                    SdkSettings.featureEnabled = true;
                }
                return;
            case 1:
                if (enabled) {
                    if (!CrashShield.isBlocked(AutoEvents.class)) {
                        try {
                            // The inner catch swallows every Exception. Only non-Exception
                            // throwables, such as Errors, reach the outer catch and CrashShield.
                            try {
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
                    // When CrashShield has blocked this class, enabling does nothing. Otherwise
                    // any Throwable from starting is handed to CrashShield for the same class.
                    if (!CrashShield.isBlocked(Tracker.class)) {
                        try {
                            // The enabled flag is set before start() runs, so it stays true even
                            // if start() throws.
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
                    // Locking on the companion makes the instance check and the handler install
                    // one step, so two concurrent enables cannot both install. A later call only
                    // logs "Already enabled!" and keeps the existing handler.
                    CrashHandler.Companion companion = CrashHandler.Companion;
                    synchronized (companion) {
                        // Pending reports are sent before the handler check, so this happens on
                        // every enable, even when a handler is already installed.
                        if (SdkSettings.isReportingEnabled()) {
                            companion.sendPendingReports();
                        }
                        if (CrashHandler.instance != null) {
                            Log.w(CrashHandler.TAG, "Already enabled!");
                        } else {
                            // The previous default handler is read first and passed into the new
                            // CrashHandler, so it is not lost when the default is replaced.
                            Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance = new CrashHandler(defaultUncaughtExceptionHandler,
                                    null));
                        }
                    }
                    // The CrashShield feature flag is checked after the crash handler is in place,
                    // so the handler is installed whether or not the shield is enabled.
                    if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                        ShieldReporter.enabled = true;
                        if (SdkSettings.isReportingEnabled() && !Utility.isProcessingRestricted()) {
                            File directory = InstrumentFiles.getDirectory();
                            File[] files;
                            // A missing directory or a failed listing both become an empty array,
                            // so the loop below needs no null checks.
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
                                InstrumentData data = InstrumentData.Loader.load(file);
                                // Invalid reports are skipped and never sent. Each valid one gets
                                // its own request and its own sent callback.
                                if (data.isValid()) {
                                    JSONObject params = new JSONObject();
                                    try {
                                        params.put("crash_shield", data.toString());
                                        ApiRequest.Companion requestFactory = ApiRequest.Companion;
                                        Object[] args = new Object[1];
                                        args[0] = SdkSettings.getApiPathPrefix();
                                        // With an API prefix p, the request path is
                                        // "p/instruments".
                                        String path = String.format("%s/instruments", Arrays.copyOf(args, 1));
                                        requests.add(requestFactory.newPostRequest(null, path, params, new ReportSentCallback(data)));
                                    } catch (JSONException e) {
                                        // a report that cannot be serialized is skipped
                                    }
                                }
                            }
                            // A batch is only executed when at least one report produced a
                            // request.
                            if (!requests.isEmpty()) {
                                RequestBatch batch = new RequestBatch(requests);
                                ApiRequest.Companion.executeBatchAsync(batch);
                            }
                        }
                        // CrashShield is switched on whenever its feature is enabled, even if
                        // reporting is off and nothing was uploaded.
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
        switch (this.kind) {
            // Kind 6 reports restored keys. Every other kind reports an acquired session.
            case 6:
                ((DefaultDrmSessionEventListener) obj).onDrmKeysRestored();
                return;
            default:
                ((DefaultDrmSessionEventListener) obj).onDrmSessionAcquired();
                return;
        }
    }
}
