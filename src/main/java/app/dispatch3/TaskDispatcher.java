/*
 * Wraps many unrelated callback interfaces in one final class whose kind field, set by whichever
 * constructor ran, decides what each interface method does and how it casts the single target
 * object. A caller builds an instance around one collaborator and hands it to code that calls back
 * later. Each method reads kind, casts target to the matching type and forwards its argument
 * there. Several methods switch on kind with a default branch that assumes one particular target
 * type, so an instance must only be invoked through the method that matches its constructor.
 * Fields never change after construction, and checked exceptions raised inside apply and f escape
 * unwrapped through sneakyThrow.
 */
package app.dispatch3;

import android.content.ClipData;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.util.FlacStreamMetadata;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.moengage.pushbase.internal.activity.PermissionActivity;

import analytics.SessionEvent;
import analytics.SessionEvents;
import analytics.SessionEventsLogger;
import app.callbacks.Constants;
import app.callbacks.ResponseHolder;
import app.dispatch.ContextRunnable;
import app.dispatch.TokenRequester;
import app.dispatch6.FlagRunnable;
import app.envelope.queue.ClientReportRecorders.ClientReportRecorderHolder;
import app.envelope.queue.FailedSendCallback;
import app.home.banner.MasterBannerViewHolder;
import app.ixvenix.ContentCommitter;
import app.ixvenix.InputContentInfoCompat;
import app.permission.EmptyMethodLog;
import app.permission.FinishingActivityLog;
import app.permission.PermissionDeniedLog;
import app.permission.PermissionGrantedLog;
import app.transport.EventScheduler;
import app.transport.ServiceHolder;
import cct.CctTransportBackend;
import cct.CctTransportBackend.BackendRequest;
import cct.CctTransportBackend.BackendResponse;
import clientreports.DiscardReason;
import components.ComponentRegistry;
import components.DeferredComponent;
import crash.CrashlyticsLogger;
import crash.CrashlyticsNativeHolder;
import crash.NativeComponent;
import crash.RolloutsHolder;
import db.ReportEnqueuer;
import db.ReportFile;
import db.ReportUploader;
import diagnostics.Logger;
import encoders.ObjectEncoder;
import encoding.EncodingException;
import encoding.EventEncoder;
import events.PersistedEvent;
import executors.TaskExecutor;
import helpers.CoroutineUtils;
import hints.ReportCallbacks;
import logging.SdkLogger;
import monitoring.ConfigListener;
import monitoring.EnvelopeSubmitter;
import monitoring.ItemViewBinder;
import monitoring.ReportPublisher;
import monitoring.ReportRecord;
import monitoring.SessionEventHolder;
import monitoring.SessionStateHolder;
import payload.BatchPayload;
import payload.ResponseData;
import payload.ResponseJsonParser;
import push.ErrorMessages;
import push.PushSetup;
import push.SettingsMessages;
import requests.RequestCallbacks;
import results.EnvelopeResult;
import rollouts.RolloutsProvider;
import runtime.ColumnNames;
import runtime.TransportListener;
import sessions.ReportSessionHolder;
import storage.EventBatchSource;
import storage.EventCountSource;
import storage.EventSink;
import storage.EventStore;
import kotlin.text.Charsets;
import viewcompat.ContentInfoCompat;
import viewcompat.ViewCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TaskDispatcher implements ContentCommitter, ResponseHolder.ResponseListener, RequestCallbacks.RequestCallback, EventStore.EventListener, EventStore.EventCallback, BinarySearchSeeker.SeekTimestampConverter, RequirementsWatcher.Listener, TrackSelectionUtil.AdaptiveTrackSelectionFactory, ComponentRegistry.ComponentListener, Continuation, SuccessContinuation, TransportListener, androidx.activity.result.b_2, ReportCallbacks.ReportCallback, ConfigListener, ReportCallbacks.ReportErrorCallback, ViewPager.k_2 {
    // Selects which wrapped callback this instance performs.
    public final int kind;
    /**
     * Collaborator passed to the constructor; its runtime type corresponds to kind, and each
     * method casts it back to that type before use.
     */
    public final Object target;

    /**
     * Kind 18: f counts this latch down and returns null without inspecting the task it receives.
     */
    public TaskDispatcher(CountDownLatch countDownLatch) {
        this.kind = 18;
        this.target = countDownLatch;
    }

    /**
     * Kind 22: a receives the permission result for this activity and finishes it.
     */
    public TaskDispatcher(PermissionActivity permissionActivity) {
        this.kind = 22;
        this.target = permissionActivity;
    }

    public TaskDispatcher(MasterBannerViewHolder masterBannerViewHolder) {
        this.kind = 29;
        this.target = masterBannerViewHolder;
    }

    /**
     * Kind 1: onCommitContent delivers committed input-method content to this view.
     */
    public TaskDispatcher(View view) {
        this.kind = 1;
        this.target = view;
    }

    /**
     * Kind 10: apply groups cursor rows into this map, keyed by the row's first column.
     */
    public TaskDispatcher(Map map) {
        this.kind = 10;
        this.target = map;
    }

    /**
     * Kind 26: run clears a session state holder only while its key still equals this holder's
     * key.
     */
    public TaskDispatcher(ReportSessionHolder reportSessionHolder) {
        this.kind = 26;
        this.target = reportSessionHolder;
    }

    /**
     * Kind 27: handle reports a type mismatch against this publisher.
     */
    public TaskDispatcher(ReportPublisher reportPublisher) {
        this.kind = 27;
        this.target = reportPublisher;
    }

    /**
     * Kind 19: f turns a result bundle into a token string or throws an IOException.
     */
    public TaskDispatcher(TokenRequester tokenRequester) {
        this.kind = 19;
        this.target = tokenRequester;
    }

    /**
     * Kind 24: run attaches this holder to the session state holder it is given.
     */
    public TaskDispatcher(SessionEventHolder sessionEventHolder) {
        this.kind = 24;
        this.target = sessionEventHolder;
    }

    /**
     * Kind 15: onComponentAvailable stores the delivered native component in this holder.
     */
    public TaskDispatcher(CrashlyticsNativeHolder crashlyticsNativeHolder) {
        this.kind = 15;
        this.target = crashlyticsNativeHolder;
    }

    public TaskDispatcher(SQLiteDatabase database) {
        this.kind = 9;
        this.target = database;
    }

    /**
     * Kind 12: onRequirementsStateChanged forwards requirement changes together with this manager.
     */
    public TaskDispatcher(DownloadManager downloadManager) {
        this.kind = 12;
        this.target = downloadManager;
    }

    /**
     * Kind 13: createAdaptiveTrackSelection builds selections through this fixed factory.
     */
    public TaskDispatcher(FixedTrackSelection.Factory factory) {
        this.kind = 13;
        this.target = factory;
    }

    /**
     * Kind 5: execute flushes this scheduler's queue.
     */
    public TaskDispatcher(EventScheduler eventScheduler) {
        this.kind = 5;
        this.target = eventScheduler;
    }

    /**
     * Kind 4: execute returns this source's next batch.
     */
    public TaskDispatcher(EventBatchSource eventBatchSource) {
        this.kind = 4;
        this.target = eventBatchSource;
    }

    /**
     * Kind 3: apply performs the HTTP upload using this backend's encoder and read timeout.
     */
    public TaskDispatcher(CctTransportBackend cctTransportBackend) {
        this.kind = 3;
        this.target = cctTransportBackend;
    }

    /**
     * Kind 16: onComponentAvailable registers this holder with the delivered RolloutsProvider.
     */
    public TaskDispatcher(RolloutsHolder rolloutsHolder) {
        this.kind = 16;
        this.target = rolloutsHolder;
    }

    /**
     * Kind 17: f handles the outcome of enqueuing a report file.
     */
    public TaskDispatcher(ReportEnqueuer reportEnqueuer) {
        this.kind = 17;
        this.target = reportEnqueuer;
    }

    /**
     * Kind 14: createAdaptiveTrackSelection builds selections through this random factory.
     */
    public TaskDispatcher(RandomTrackSelection.Factory factory) {
        this.kind = 14;
        this.target = factory;
    }

    public TaskDispatcher(ReportCallbacks.ReportTransportHolder reportTransportHolder) {
        this.kind = 28;
        this.target = reportTransportHolder;
    }

    /**
     * Kind 23: accept warns through this submitter's logger when a submission did not complete.
     */
    public TaskDispatcher(EnvelopeSubmitter envelopeSubmitter) {
        this.kind = 23;
        this.target = envelopeSubmitter;
    }

    /**
     * Kind 21: reaches the default branch of apply, which encodes session events to bytes.
     */
    public TaskDispatcher(SessionEventsLogger sessionEventsLogger) {
        this.kind = 21;
        this.target = sessionEventsLogger;
    }

    public TaskDispatcher(Constants constants) {
        this.kind = 2;
        this.target = constants;
    }

    /**
     * Kind 11: timeUsToTargetTime converts timestamps through this metadata.
     */
    public TaskDispatcher(FlacStreamMetadata flacStreamMetadata) {
        this.kind = 11;
        this.target = flacStreamMetadata;
    }

    /**
     * Kind 25: run copies a state holder's value into this reference.
     */
    public TaskDispatcher(AtomicReference atomicReference) {
        this.kind = 25;
        this.target = atomicReference;
    }

    /**
     * Kind 20: e passes this object to Tasks.e and returns the resulting task.
     */
    public TaskDispatcher(com.google.firebase.remoteconfig.internal.c_2.a_2 fetchResponse) {
        this.kind = 20;
        this.target = fetchResponse;
    }

    /**
     * Kind 6: execute returns this source's count.
     */
    public TaskDispatcher(EventCountSource eventCountSource) {
        this.kind = 6;
        this.target = eventCountSource;
    }

    /**
     * Kind 7: reaches the default branch of execute, which reschedules every stored event.
     */
    public TaskDispatcher(ServiceHolder serviceHolder) {
        this.kind = 7;
        this.target = serviceHolder;
    }

    public TaskDispatcher(EventSink eventSink) {
        this.kind = 8;
        this.target = eventSink;
    }

    /**
     * Kind 1 only. Turns an input-method content commit into a ContentInfoCompat and offers it to
     * the target view; the method returns true only when performReceiveContent returns null.
     */
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        ContentInfoCompat.Builder api31Builder;
        View view = (View) this.target;
        int i2 = Build.VERSION.SDK_INT;
        // On API 25 and later with bit 0 of the flags set, permission on the content URI is
        // requested first; if that throws, a warning is logged and the commit is rejected with
        // false before any content reaches the view.
        if (i2 >= 25 && (i & 1) != 0) {
            try {
                inputContentInfoCompat.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo contentInfo = (InputContentInfo) inputContentInfoCompat.impl.unwrap();
            // A null bundle is replaced with a new one and a non-null one is copied, so adding the
            // content-info extra never changes the caller's bundle.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        // The clip holds exactly one item, the content URI, described by the commit's own
        // description.
        ClipData clipData = new ClipData(inputContentInfoCompat.impl.getDescription(), new ClipData.Item(inputContentInfoCompat.impl.getContentUri()));
        // API 31 and later use Api31Builder and older levels use Api25Builder; both get the same
        // clip, source value, link URI and extras.
        if (i2 >= 31) {
            api31Builder = new ContentInfoCompat.Api31Builder(clipData, 2);
        } else {
            api31Builder = new ContentInfoCompat.Api25Builder(clipData, 2);
        }
        api31Builder.setLinkUri(inputContentInfoCompat.impl.getLinkUri());
        api31Builder.setExtras(bundle);
        return ViewCompat.performReceiveContent(view, api31Builder.build()) == null;
    }

    /**
     * Kind 22 only. Runs a FlagRunnable carrying the outcome on the shared executor. On grant it
     * logs and calls PushSetup.onGranted with the activity's intent extras; on denial it logs and
     * submits a ContextRunnable with the application context, false and those extras. The activity
     * is then finished. A throwable anywhere inside the outer try is logged and not rethrown, and
     * an early one skips finish().
     */
    @Override
    public void a(Object obj) {
        PermissionActivity permissionActivity = (PermissionActivity) this.target;
        // Unboxing happens before the try, so a null result throws a NullPointerException straight
        // to the caller instead of being logged.
        boolean booleanValue = (Boolean) obj;
        int code = PermissionActivity.c;
        try {
            TaskExecutor instance = TaskExecutor.INSTANCE;
            TaskExecutor.getExecutor().execute(new FlagRunnable(booleanValue, 1));
            if (booleanValue) {
                SdkLogger.Logger.logDefault(SdkLogger.logger, 0, null, new PermissionGrantedLog(permissionActivity), 3);
                Context applicationContext = permissionActivity.getApplicationContext();
                PushSetup.onGranted(applicationContext, permissionActivity.getIntent().getExtras());
            } else {
                SdkLogger.Logger logger = SdkLogger.logger;
                SdkLogger.Logger.logDefault(logger, 0, null, new PermissionDeniedLog(permissionActivity), 3);
                Context applicationContext2 = permissionActivity.getApplicationContext();
                Bundle extras2 = permissionActivity.getIntent().getExtras();
                // This inner try keeps a failed submit from skipping finish(): its error is logged
                // and control moves on to the finishing step.
                try {
                    SdkLogger.Logger.logDefault(logger, 0, null, SettingsMessages.INSTANCE, 3);
                    TaskExecutor.getExecutor().submit(new ContextRunnable(applicationContext2, false, extras2));
                } catch (Throwable th2) {
                    SdkLogger.logger.log(1, th2, ErrorMessages.INSTANCE);
                }
            }
            SdkLogger.Logger.logDefault(SdkLogger.logger, 0, null, new FinishingActivityLog(permissionActivity), 3);
            permissionActivity.finish();
        } catch (Throwable th) {
            SdkLogger.logger.log(1, th, new EmptyMethodLog(permissionActivity));
        }
    }

    @Override
    public Object apply(Object obj) {
        try {
            switch (this.kind) {
                case 3: {
                    // Posts the gzip-compressed batch to the request URL and maps the outcome to a
                    // BackendResponse holding a status code, an optional redirect URL and a
                    // next-request delay.
                    CctTransportBackend cctTransportBackend = (CctTransportBackend) this.target;
                    BackendRequest request = (BackendRequest) obj;
                    Objects.requireNonNull(cctTransportBackend);
                    Logger.info("CctTransportBackend", "Making request to: %s", request.url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
                    // The connect timeout is fixed at 30 seconds and the read timeout comes from
                    // the backend. Redirects are not followed automatically, so the code below can
                    // hand the Location back to the caller.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(cctTransportBackend.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String str = request.apiKey;
                    // The API-key header is sent only when the request carries a key.
                    if (str != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
                    }
                    // try-with-resources closes the gzip stream, writing its trailer, before the
                    // response code is requested.
                    try (OutputStream outputStream = httpURLConnection.getOutputStream();
                         GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                        EventEncoder eventEncoder = cctTransportBackend.encoder;
                        BatchPayload batchPayload = request.payload;
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                        ((ObjectEncoder) eventEncoder).encode(batchPayload, bufferedWriter);
                    } catch (ConnectException | UnknownHostException e) {
                        // The connection-failure clause has to come before the broader IOException
                        // clause because both of its types are IOException subclasses. Those
                        // failures map to status 500 and any other write or encoding failure maps
                        // to 400, so neither reaches the caller as an exception.
                        Logger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new BackendResponse(500, null, 0);
                    } catch (EncodingException | IOException e2) {
                        Logger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
                        return new BackendResponse(400, null, 0);
                    }
                    // getResponseCode and the reads after it can still throw IOException; those
                    // escape through sneakyThrow and do not become a status.
                    int responseCode = httpURLConnection.getResponseCode();
                    Logger.info("CctTransportBackend", "Status Code: %d", responseCode);
                    Logger.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
                    Logger.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
                    // Statuses 301, 302 and 307 return the Location header as a URL with delay 0;
                    // for example, a 302 pointing at another endpoint yields BackendResponse(302,
                    // that URL, 0). A missing Location makes the URL constructor throw
                    // MalformedURLException.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        return new BackendResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0);
                    }
                    // Any other non-200 status, such as 404 or 503, returns no URL and delay 0
                    // without reading the body.
                    if (responseCode != 200) {
                        return new BackendResponse(responseCode, null, 0);
                    }
                    // The body is gunzipped only when the response declares gzip encoding; the
                    // parsed ResponseData supplies nextRequestMillis for the 200 response.
                    try (InputStream inputStream = httpURLConnection.getInputStream();
                         InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream) : inputStream) {
                        long nextRequestMillis = ((ResponseData) ResponseJsonParser.parse(new BufferedReader(new InputStreamReader(responseStream)))).nextRequestMillis;
                        return new BackendResponse(responseCode, null, nextRequestMillis);
                    }
                }
                case 10: {
                    // Drains the cursor into the target map. Column 0 is a long key, and columns 1
                    // and 2 become a StoredEvent added to that key's set, which is created the
                    // first time the key appears. For example, rows (7,a,b) and (7,c,d) produce
                    // one entry 7 whose set holds two events. The map is changed in place and null
                    // is returned.
                    Map map = (Map) this.target;
                    Cursor cursor = (Cursor) obj;
                    ColumnNames columnNames = EventStore.columnNames;
                    while (cursor.moveToNext()) {
                        long j = cursor.getLong(0);
                        // Keys are boxed to Long here, so anything reading the map must look
                        // entries up with Long values, not Integer.
                        Set set = (Set) map.get(j);
                        if (set == null) {
                            set = new HashSet();
                            map.put(j, set);
                        }
                        set.add(new EventStore.StoredEvent(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
                }
                default: {
                    // Reached for kind 21, whose target is a SessionEventsLogger. Encodes the
                    // event with the shared session encoder, logs that string at debug level and
                    // returns its UTF-8 bytes.
                    SessionEventsLogger sessionEventsLogger = (SessionEventsLogger) this.target;
                    SessionEvent event = (SessionEvent) obj;
                    Objects.requireNonNull(sessionEventsLogger);
                    SessionEvents sessionEvents = SessionEvents.INSTANCE;
                    String encode = ((ObjectEncoder) SessionEvents.SESSION_EVENT_ENCODER).encodeToString(event);
                    Log.d("EventGDTLogger", "Session Event: " + encode);
                    Charset charset = Charsets.UTF_8;
                    byte[] bytes = encode.getBytes(charset);
                    return bytes;
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void run(SessionStateHolder sessionStateHolder) {
        int i = this.kind;
        if (i == 24) {
            sessionStateHolder.attach((SessionEventHolder) this.target);
        } else if (i != 25) {
            ReportSessionHolder reportSessionHolder = (ReportSessionHolder) this.target;
            Objects.requireNonNull(reportSessionHolder);
            // The key check and the clear run under the holder's lock, so another thread cannot
            // change the key between the comparison and the clear.
            synchronized (sessionStateHolder.lock) {
                if (sessionStateHolder.key == reportSessionHolder.key) {
                    sessionStateHolder.clear();
                }
            }
        } else {
            ((AtomicReference) this.target).set(sessionStateHolder.value);
        }
    }

    /**
     * Kind 27 passes the value, its expected class and the target publisher to
     * CoroutineUtils.logTypeMismatch. Any other kind treats the target as a FailedSendCallback and
     * records its report record with reason NETWORK_ERROR on the owner's client-report recorder,
     * without using either argument.
     */
    public void handle(Object obj, Class cls) {
        if (this.kind != 27) {
            FailedSendCallback failedSendCallback = (FailedSendCallback) this.target;
            ClientReportRecorderHolder clientReportRecorderHolder = failedSendCallback.recorderHolder;
            ReportRecord reportRecord = failedSendCallback.record;
            clientReportRecorderHolder.owner.options.getClientReportRecorder().record(DiscardReason.NETWORK_ERROR, reportRecord);
            return;
        }
        CoroutineUtils.logTypeMismatch(cls, obj, (ReportPublisher) this.target);
    }

    @Override
    public void onComponentAvailable(DeferredComponent deferredComponent) {
        int i = this.kind;
        if (i == 15) {
            CrashlyticsNativeHolder crashlyticsNativeHolder = (CrashlyticsNativeHolder) this.target;
            Objects.requireNonNull(crashlyticsNativeHolder);
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
            }
            crashlyticsNativeHolder.nativeComponent.set((NativeComponent) deferredComponent.get());
        } else {
            ((RolloutsProvider) deferredComponent.get()).register("firebase", (RolloutsHolder) this.target);
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null);
            }
        }
    }

    @Override
    public Task e(Object obj) {
        com.google.firebase.remoteconfig.internal.c_2.a_2 fetchResponse = (com.google.firebase.remoteconfig.internal.c_2.a_2) this.target;
        com.google.firebase.remoteconfig.internal.b_2 configs = (com.google.firebase.remoteconfig.internal.b_2) obj;
        int[] table = com.google.firebase.remoteconfig.internal.c_2.k;
        return Tasks.e(fetchResponse);
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            case 4:
                return ((EventBatchSource) this.target).nextBatch();
            case 5:
                ((EventScheduler) this.target).queue.flush();
                return null;
            case 6:
                return ((EventCountSource) this.target).count();
            default:
                ServiceHolder serviceHolder = (ServiceHolder) this.target;
                // Events are scheduled in the order loadAll returns them; an empty store schedules
                // nothing.
                for (PersistedEvent persistedEvent : serviceHolder.store.loadAll()) {
                    serviceHolder.scheduler.schedule(persistedEvent, 1);
                }
                return null;
        }
    }

    @Override
    public void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int i) {
        DownloadManager.a((DownloadManager) this.target, requirementsWatcher, i);
    }

    @Override
    public long timeUsToTargetTime(long j) {
        return ((FlacStreamMetadata) this.target).getSampleNumber(j);
    }

    @Override
    public TrackSelection createAdaptiveTrackSelection(TrackSelection.Definition definition) {
        if (this.kind != 13) {
            return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
        }
        return FixedTrackSelection.Factory.a((FixedTrackSelection.Factory) this.target, definition);
    }

    @Override
    public Object f(Task task) {
        try {
            switch (this.kind) {
                case 17:
                    Objects.requireNonNull((ReportEnqueuer) this.target);
                    // When task.p() is true, the value from task.l() is treated as a ReportFile:
                    // the enqueue is logged and the file is deleted. TRUE is returned even if
                    // deletion fails, and a warning is logged in that case.
                    if (task.p()) {
                        ReportFile reportFile = (ReportFile) task.l();
                        CrashlyticsLogger crashlyticsLogger = CrashlyticsLogger.DEFAULT;
                        StringBuilder a2 = new StringBuilder("Crashlytics report successfully enqueued to DataTransport: ");
                        a2.append(reportFile.getSessionId());
                        crashlyticsLogger.debug(a2.toString());
                        File file = reportFile.getReportFile();
                        if (file.delete()) {
                            StringBuilder a3 = new StringBuilder("Deleted report file: ");
                            a3.append(file.getPath());
                            crashlyticsLogger.debug(a3.toString());
                        } else {
                            StringBuilder a4 = new StringBuilder("Crashlytics could not delete report file: ");
                            a4.append(file.getPath());
                            crashlyticsLogger.warn(a4.toString());
                        }
                        return Boolean.TRUE;
                    }
                    // Otherwise the value from task.k() is logged as the cause and FALSE is
                    // returned, leaving the report file on disk.
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.k());
                    return Boolean.FALSE;
                case 18:
                    CountDownLatch countDownLatch = (CountDownLatch) this.target;
                    ExecutorService executor = ReportUploader.EXECUTOR;
                    // One count per call, so a thread blocked in await continues once calls have
                    // brought the count to zero.
                    countDownLatch.countDown();
                    return null;
                default:
                    // Turns the response bundle into a token string. The bundle comes from task.m
                    // with IOException.class, and a null bundle becomes SERVICE_NOT_AVAILABLE.
                    Objects.requireNonNull((TokenRequester) this.target);
                    Bundle bundle = (Bundle) task.m(IOException.class);
                    if (bundle == null) {
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                    // registration_id is used first, then unregistered, and error is read only
                    // when both are absent. For example, error=RST throws INSTANCE_ID_RESET, any
                    // other error text such as TIMEOUT is thrown as the message, and a bundle with
                    // none of the three keys is logged and throws SERVICE_NOT_AVAILABLE.
                    String string = bundle.getString("registration_id");
                    if (string == null) {
                        string = bundle.getString("unregistered");
                        if (string == null) {
                            String string2 = bundle.getString("error");
                            if ("RST".equals(string2)) {
                                throw new IOException("INSTANCE_ID_RESET");
                            } else if (string2 != null) {
                                throw new IOException(string2);
                            } else {
                                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                                throw new IOException("SERVICE_NOT_AVAILABLE");
                            }
                        }
                    }
                    return string;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void accept(Object obj) {
        EnvelopeSubmitter envelopeSubmitter = (EnvelopeSubmitter) this.target;
        EnvelopeResult envelopeResult = (EnvelopeResult) obj;
        Objects.requireNonNull(envelopeSubmitter);
        if (!envelopeResult.isCompleted()) {
            envelopeSubmitter.logger.log(ItemViewBinder.WARNING, "Timed out waiting for envelope submission.");
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
