/*
 * Holds one of several callback jobs, picked by which constructor built it: the constructor stores
 * a kind number, a target and an argument, and each callback method casts those two to the types
 * its job needs. The then method switches on kind: 9 and 10 work with a Remote Config fetch
 * handler, 8 clears an in-flight request key, and every other kind goes to the realtime stream
 * handling. The runDeferred method also switches on kind, while onFileReady, onResult,
 * onPairResult, fetchNumber and initAdsSdk ignore it. Those methods work only when the instance
 * was built by the matching constructor, since a mismatched cast throws ClassCastException.
 */
package app.callbacks2;

import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import fetcherrors.FetchStatusException;
import java.io.File;
import java.util.Set;
import sdkcore.ConfigListener;
import sdkcore.SdkCore;
import sdkcore.SessionEventHolder;
import sdkcore.SessionStateHolder;
import sdkcore.ShopViewModel;
import activityresult.ActivityResultData;
import activityresult.ActivityResultHandler;
import adsinit.AdsInitializer;
import adsinit.AdsSdkInitializer;
import analytics.PlaybackState;
import components.ComponentProvider;
import components.LazyComponent;
import eventmetrics.DroppedEvent;
import guards.RequestGuard;
import images.ImageLoader;
import inflight.InflightRequests;
import kotlin.jvm.internal.Intrinsics;
import loading.LoadQueue;
import loading.LoadTask;
import reporting.ReportSessionHolder;
import safety.SafeCall;
import sessioncallbacks.BillingPurchaseCallback;
import sync.SyncCoordinator;
import sync.SyncSource;
import app.transport.EventScheduler;


/**
 * The kinds of {@link DispatchCallback} that run Firebase Remote Config internals (its fetch handler and
 * realtime stream) under the shrinker's names. Nothing in the app constructs them; the served SDK runs its
 * own, so this file stays out of the build.
 */
public final class SdkDispatchCallback implements Continuation, HomeFragment.Listener, AdsInitializer.Listener,
        ImageLoader.Callback, ActivityResultHandler.Listener, RequestGuard.RequestCallback,
        LazyComponent.ComponentListener, SdkCore.Listener, SessionStateHolder.Listener, ConfigListener {
    /**
     * Set only by the constructors (0, 2 to 12, 15); just then and runDeferred branch on it.
     */
    public final int kind;
    /**
     * The object the job acts on; its runtime type is fixed by the constructor that was used.
     */
    public final Object target;
    public final Object argument;

    // Opens the realtime stream; on exit always closes it and either reports the failure or schedules a retry.
    private final Object handleFetchResponse(Task task) {
        com.google.firebase.remoteconfig.internal.e_2 consumer = (com.google.firebase.remoteconfig.internal.e_2) this.target;
        Task targetTask = (Task) this.argument;
        Objects.requireNonNull(consumer);
        // Declared before the try so the finally block can read them; both stay null when the task
        // failed.
        HttpURLConnection c = null;
        Integer responseCode = null;
        try {
            // A failed task is rethrown as an IOException with its cause, so it takes the same
            // logging path as a connection error and leaves responseCode null.
            if (!targetTask.isSuccessful()) {
                throw new IOException(targetTask.getException());
            }
            // Paired with j(false) in the finally block, so the flag is reset on every exit path.
            consumer.j(true);
            c = (HttpURLConnection) targetTask.getResult();
            // getResponseCode can itself throw IOException, which also leaves responseCode null.
            responseCode = c.getResponseCode();
            if (responseCode.intValue() == 200) {
                // Written under the consumer's lock, so this write is ordered with other blocks
                // that synchronize on the consumer.
                synchronized (consumer) {
                    consumer.c = 8;
                }
                consumer.o.d(0, com.google.firebase.remoteconfig.internal.d_2.f);
                consumer.l(c).c();
            }
        } catch (IOException e2) {
            // The exception is only logged; the method still returns a completed task.
            Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", e2);
        } finally {
            // Runs on every exit, including exceptions other than IOException, which then
            // propagate after this block.
            consumer.b(c);
            consumer.j(false);
            // True when no code was read, or when consumer.e returns true for the code that was
            // read; only then is the current time from the consumer's clock passed to m.
            boolean connectionFailed = responseCode == null || consumer.e(responseCode);
            if (connectionFailed) {
                consumer.m(new Date(consumer.n.currentTimeMillis()));
            }
            // Here responseCode is known to be non-null. Example: a 503 for which e returns false
            // gives the formatted text ending in "HTTP status code: 503"; a 403 reads the text
            // from the error stream instead.
            if (!connectionFailed && responseCode.intValue() != 200) {
                String errorMessage = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", responseCode);
                if (responseCode.intValue() == 403) {
                    errorMessage = consumer.g(c.getErrorStream());
                }
                consumer.h(new com.google.firebase.remoteconfig.d_2(responseCode.intValue(), errorMessage,
                        com.google.firebase.remoteconfig.c_2.a_2.CONFIG_UPDATE_STREAM_ERROR));
            } else {
                // Reached for a 200 and for every case flagged as failed.
                consumer.i();
            }
        }
        // A finished task with a null result is returned on every path that does not throw, so the
        // chain goes on.
        return Tasks.forResult(null);
    }

    @Override
    public Object then(Task task) {
        switch (this.kind) {
            case 9: {
                com.google.firebase.remoteconfig.internal.c_2 fetchHandler = (com.google.firebase.remoteconfig.internal.c_2) this.target;
                Map customHeaders = (Map) this.argument;
                // Kind 9 passes the task, 0L and the custom header map on to the handler's c and
                // returns whatever it returns.
                return fetchHandler.c(task, 0L, customHeaders);
            }
            case 10: {
                com.google.firebase.remoteconfig.internal.c_2 fetchHandler = (com.google.firebase.remoteconfig.internal.c_2) this.target;
                Date fetchTime = (Date) this.argument;
                Objects.requireNonNull(fetchHandler);
                // Example: on success with an argument Date of 1700000000000 ms, the metadata gets
                // last_fetch_status -1 and last_fetch_time_in_millis 1700000000000.
                if (task.isSuccessful()) {
                    com.google.firebase.remoteconfig.internal.d_2 metadata = fetchHandler.h;
                    // Every preference edit here is made while holding metadata.b.
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", -1)
                                .putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
                    }
                } else {
                    Exception exception = task.getException();
                    // A failed task with no exception writes nothing.
                    if (exception != null) {
                        // A FetchStatusException stores status 2; any other exception stores 1.
                        if (exception instanceof FetchStatusException) {
                            com.google.firebase.remoteconfig.internal.d_2 metadata = fetchHandler.h;
                            synchronized (metadata.b) {
                                metadata.a.edit().putInt("last_fetch_status", 2).apply();
                            }
                        } else {
                            com.google.firebase.remoteconfig.internal.d_2 metadata = fetchHandler.h;
                            synchronized (metadata.b) {
                                metadata.a.edit().putInt("last_fetch_status", 1).apply();
                            }
                        }
                    }
                }
                // The incoming task is returned unchanged, so its outcome passes on down the
                // chain.
                return task;
            }
            case 8:
                return clearInflightRequest(task);
            default:
                // Kind 11, and any kind not matched above.
                return handleFetchResponse(task);
        }
    }

    /**
     * Kind 10: the argument is the time recorded on a successful fetch.
     */
    public SdkDispatchCallback(com.google.firebase.remoteconfig.internal.c_2 target, Date argument) {
        this.kind = 10;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 9: the argument is the header map passed to the fetch.
     */
    public SdkDispatchCallback(com.google.firebase.remoteconfig.internal.c_2 target, Map argument) {
        this.kind = 9;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 11: the argument is the task whose result is read as the HttpURLConnection.
     */
    public SdkDispatchCallback(com.google.firebase.remoteconfig.internal.e_2 target, Task argument) {
        this.kind = 11;
        this.target = target;
        this.argument = argument;
    }

    // The kinds below were DispatchCallback's: Facebook SDK start-up, Google datatransport scheduling, Firebase
    // components and request de-duplication, and SDK sync/session/number internals.
    @Override
    public void onFileReady(File file) {
        SyncCoordinator.SyncSlave this$0 = (SyncCoordinator.SyncSlave) this.target;
        SyncSource source = (SyncSource) this.argument;
        Intrinsics.checkNotNullParameter(this$0, "$slave");
        Intrinsics.checkNotNullParameter(file, "file");
        // The source and file are stored before the pending runnable runs, so that runnable sees
        // both.
        this$0.source = source;
        this$0.file = file;
        Runnable runnable = this$0.pending;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onResult(SessionStateHolder sessionStateHolder) {
        ReportSessionHolder this$0 = (ReportSessionHolder) this.target;
        SessionEventHolder event = (SessionEventHolder) this.argument;
        Objects.requireNonNull(this$0);
        // Posts a new callback that carries the holder, the state and the event.
        sessionStateHolder.post(new BillingPurchaseCallback(this$0, sessionStateHolder, event));
    }

    @Override
    public void onPairResult(ComponentProvider componentProvider) {
        LazyComponent.ComponentListener this$0 = (LazyComponent.ComponentListener) this.target;
        LazyComponent.ComponentListener this$1 = (LazyComponent.ComponentListener) this.argument;
        // Forwards the same provider to both listeners: first the target, then the argument.
        this$0.onPairResult(componentProvider);
        this$1.onPairResult(componentProvider);
    }

    private Object clearInflightRequest(Task task) {
        switch (this.kind) {
            // Only one branch exists, so the job runs whatever kind is set.
            default: {
                InflightRequests requests = (InflightRequests) this.target;
                String key = (String) this.argument;
                synchronized (requests) {
                    // The key is removed under the requests lock; a missing key has no effect.
                    requests.pendingByKey.remove(key);
                    return task;
                }
            }
        }
    }

    @Override
    public Object runDeferred() {
        switch (this.kind) {
            case 5:
                EventScheduler transport = (EventScheduler) this.target;
                Iterable items = (Iterable) this.argument;
                // Kind 5 passes the whole iterable of items to the event store in a single call.
                transport.eventStore.recordDelivered(items);
                return null;
            default:
                EventScheduler this$0 = (EventScheduler) this.target;
                Map map = (Map) this.argument;
                Objects.requireNonNull(this$0);
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    // Each value must be an Integer and each key a String. Example: an entry "x"=3
                    // records 3 dropped events for "x" with reason INVALID_PAYLOD.
                    this$0.dropMetrics.recordDropped(((Integer) entry.getValue()).intValue(), DroppedEvent.Reason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    public Object fetchNumber() {
        SdkCore this$0 = (SdkCore) this.target;
        ShopViewModel viewModel = (ShopViewModel) this.argument;
        Objects.requireNonNull(this$0);
        try {
            // Tries int, then long, then double; an exception from readAsDouble reaches the
            // caller.
            return viewModel.readAsInt();
        } catch (Exception intFailure) {
            try {
                return viewModel.readAsLong();
            } catch (Exception longFailure) {
                return viewModel.readAsDouble();
            }
        }
    }

    public void initAdsSdk() {
        ActivityResultData resultData = (ActivityResultData) this.target;
        String appId = (String) this.argument;
        // Returns at once while SafeCall reports AdsSdkInitializer as disabled.
        if (SafeCall.isDisabled(AdsSdkInitializer.class)) {
            return;
        }
        try {
            Intrinsics.checkNotNullParameter(appId, "$appId");
            boolean settingEnabled = false;
            // A null resultData counts as disabled.
            boolean featureEnabled = resultData != null && resultData.enabled;
            PlaybackState eventValidation = PlaybackState.INSTANCE;
            // settingEnabled stays false when PlaybackState is disabled or its check throws; the
            // throwable is reported and the method goes on.
            if (!SafeCall.isDisabled(PlaybackState.class)) {
                try {
                    eventValidation.ensureInitialized();
                    settingEnabled = PlaybackState.enabledSetting.isEnabled();
                } catch (Throwable th) {
                    SafeCall.report(th, PlaybackState.class);
                }
            }
            // The SDK starts only when both the feature flag and the setting are on.
            if (featureEnabled && settingEnabled) {
                AdsSdkInitializer.INSTANCE.initialize(appId);
            }
        } catch (Throwable th2) {
            // Any throwable here is reported against AdsSdkInitializer and is not rethrown.
            SafeCall.report(th2, AdsSdkInitializer.class);
        }
    }

    /**
     * Kind 8: the argument is the in-flight key that then removes.
     */
    public SdkDispatchCallback(InflightRequests target, String argument) {
        this.kind = 8;
        this.target = target;
        this.argument = argument;
    }

    public SdkDispatchCallback(SyncCoordinator.SyncSlave target, SyncSource argument) {
        this.kind = 3;
        this.target = target;
        this.argument = argument;
    }

    public SdkDispatchCallback(ActivityResultData target, String argument) {
        this.kind = 2;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 5 and kind 6 share the EventScheduler target; the argument's type picks which of the
     * two applies.
     */
    public SdkDispatchCallback(EventScheduler target, Iterable argument) {
        this.kind = 5;
        this.target = target;
        this.argument = argument;
    }

    public SdkDispatchCallback(EventScheduler target, Map argument) {
        this.kind = 6;
        this.target = target;
        this.argument = argument;
    }

    public SdkDispatchCallback(SdkCore target, ShopViewModel argument) {
        this.kind = 12;
        this.target = target;
        this.argument = argument;
    }

    public SdkDispatchCallback(ReportSessionHolder target, SessionEventHolder argument) {
        this.kind = 15;
        this.target = target;
        this.argument = argument;
    }

    public SdkDispatchCallback(LoadTask target, LoadQueue.Entry argument) {
        this.kind = 4;
        this.target = target;
        this.argument = argument;
    }

    public SdkDispatchCallback(HomePresenter target, HomeFragment argument) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
    }

    public SdkDispatchCallback(LazyComponent.ComponentListener target, LazyComponent.ComponentListener argument) {
        this.kind = 7;
        this.target = target;
        this.argument = argument;
    }

}

