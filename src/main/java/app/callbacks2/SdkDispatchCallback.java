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

/**
 * The kinds of {@link DispatchCallback} that run Firebase Remote Config internals (its fetch handler and
 * realtime stream) under the shrinker's names. Nothing in the app constructs them; the served SDK runs its
 * own, so this file stays out of the build.
 */
public final class SdkDispatchCallback implements Continuation {
    public final int kind;
    public final Object target;
    public final Object argument;

    // Opens the realtime stream; on exit always closes it and either reports the failure or schedules a retry.
    private final Object handleFetchResponse(Task task) {
        com.google.firebase.remoteconfig.internal.e_2 consumer = (com.google.firebase.remoteconfig.internal.e_2) this.target;
        Task targetTask = (Task) this.argument;
        Objects.requireNonNull(consumer);
        HttpURLConnection c = null;
        Integer responseCode = null;
        try {
            if (!targetTask.isSuccessful()) {
                // A failed connection task is wrapped in IOException so it takes the same
                // log-and-retry path as a failing connect.
                throw new IOException(targetTask.getException());
            }
            // j(true) is always matched by j(false) in finally, whether the task failed, the
            // connect threw or the status was not 200.
            consumer.j(true);
            c = (HttpURLConnection) targetTask.getResult();
            responseCode = c.getResponseCode();
            if (responseCode.intValue() == 200) {
                synchronized (consumer) {
                    consumer.c = 8;
                }
                consumer.o.d(0, com.google.firebase.remoteconfig.internal.d_2.f);
                consumer.l(c).c();
            }
        } catch (IOException e2) {
            Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", e2);
        } finally {
            consumer.b(c);
            consumer.j(false);
            // A null response code means no HTTP response was read, either because the connection
            // task failed or because an IOException was caught before getResponseCode returned.
            // Such attempts count as failed, the same as codes that consumer.e accepts.
            boolean connectionFailed = responseCode == null || consumer.e(responseCode);
            if (connectionFailed) {
                // Failed attempts pass the current time from consumer.n to consumer.m. Successful
                // attempts and plain non-200 replies do not.
                consumer.m(new Date(consumer.n.currentTimeMillis()));
            }
            // Only a received response that is not counted as failed and is not 200 goes to
            // consumer.h. A 200 and every failed attempt fall through to consumer.i. Here
            // responseCode is non-null, so c was assigned and its error stream can be read.
            if (!connectionFailed && responseCode.intValue() != 200) {
                String errorMessage = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", responseCode);
                // For 403 the default message is replaced by whatever consumer.g reads from the
                // error stream.
                if (responseCode.intValue() == 403) {
                    errorMessage = consumer.g(c.getErrorStream());
                }
                consumer.h(new com.google.firebase.remoteconfig.d_2(responseCode.intValue(), errorMessage,
                        com.google.firebase.remoteconfig.c_2.a_2.CONFIG_UPDATE_STREAM_ERROR));
            } else {
                consumer.i();
            }
        }
        // Always a completed task holding null, because the outcome is handed to consumer in
        // finally and not carried by this task. Exceptions other than IOException still run
        // finally and then propagate.
        return Tasks.forResult(null);
    }

    @Override
    public Object then(Task task) {
        switch (this.kind) {
            case 9: {
                com.google.firebase.remoteconfig.internal.c_2 fetchHandler = (com.google.firebase.remoteconfig.internal.c_2) this.target;
                Map customHeaders = (Map) this.argument;
                return fetchHandler.c(task, 0L, customHeaders);
            }
            case 10: {
                com.google.firebase.remoteconfig.internal.c_2 fetchHandler = (com.google.firebase.remoteconfig.internal.c_2) this.target;
                Date fetchTime = (Date) this.argument;
                Objects.requireNonNull(fetchHandler);
                // Only a successful fetch writes the fetch time. Failures update just
                // last_fetch_status: 2 for FetchStatusException and 1 for any other exception. A
                // failed task with no exception writes nothing.
                if (task.isSuccessful()) {
                    com.google.firebase.remoteconfig.internal.d_2 metadata = fetchHandler.h;
                    // Each write holds metadata.b so concurrent status updates do not interleave.
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", -1)
                                .putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
                    }
                } else {
                    Exception exception = task.getException();
                    if (exception != null) {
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
                return task;
            }
            default:
                return handleFetchResponse(task);
        }
    }

    public SdkDispatchCallback(com.google.firebase.remoteconfig.internal.c_2 target, Date argument) {
        this.kind = 10;
        this.target = target;
        this.argument = argument;
    }

    public SdkDispatchCallback(com.google.firebase.remoteconfig.internal.c_2 target, Map argument) {
        this.kind = 9;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 11 reaches handleFetchResponse through the default branch of then.
     */
    public SdkDispatchCallback(com.google.firebase.remoteconfig.internal.e_2 target, Task argument) {
        this.kind = 11;
        this.target = target;
        this.argument = argument;
    }
}

