package app.rx.subject;

import util.AppendOnlyLinkedArrayList;
import util.NotificationLite;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Predicate;

/**
 * Serializes calls to the {@code onSubscribe}, {@code onNext}, {@code onError} and
 * {@code onComplete} methods of another subject; events arriving while another call
 * is in progress are queued and replayed by the emitting thread.
 *
 * @param <T> the value type
 */
public final class SerializedObserver<T> extends SubjectBase<T> implements Predicate {
    /** The actual Observer. */
    public final SubjectBase<T> actual;

    /** Indicates that some thread is currently emitting. */
    public boolean emitting;
    /** If not null, it holds the missed NotificationLite events. */
    public AppendOnlyLinkedArrayList<Object> queue;
    /** Indicates a terminal state. */
    public volatile boolean done;

    /**
     * Construct a serializing Observer, wrapping an actual Observer.
     * @param actual the actual Observer, not null (not verified)
     */
    public SerializedObserver(SubjectBase<T> actual) {
        this.actual = actual;
    }

    @Override
    public void onSubscribe(Disposable s) {
        // Stays true only when already done, in which case the Disposable is disposed.
        boolean needDispose = true;
        if (!done) {
            synchronized (this) {
                if (!done) {
                    if (emitting) {
                        AppendOnlyLinkedArrayList<Object> q = queue;
                        if (q == null) {
                            q = new AppendOnlyLinkedArrayList<Object>(4);
                            queue = q;
                        }
                        // Another thread is emitting; it replays this onSubscribe from the queue.
                        q.add(NotificationLite.disposable(s));
                        return;
                    }
                    // This thread becomes the sole emitter; concurrent calls queue until it
                    // drains.
                    emitting = true;
                    needDispose = false;
                }
            }
        }
        if (needDispose) {
            s.dispose();
        } else {
            actual.onSubscribe(s);
            // Delivers whatever other threads queued while the call above ran.
            drainQueue();
        }
    }

    @Override
    public void subscribeActual(Observer<? super T> s) {
        actual.subscribe(s);
    }

    @Override
    public void onNext(T t) {
        // Unsynchronized fast path on the volatile flag, re-checked under the lock.
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }
        actual.onNext(t);
        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (!done) {
                // Set before queueing so every later call is dropped, even while the queue is
                // still being drained.
                done = true;
                if (emitting) {
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<Object>(4);
                        queue = q;
                    }
                    // Stored with setFirst rather than appended, so the drain meets the error
                    // first and stops replaying that queue.
                    q.setFirst(NotificationLite.error(t));
                    return;
                }
                emitting = true;
                reportError = false;
            } else {
                reportError = true;
            }
        }
        if (reportError) {
            RxJavaPlugins.onError(t);
        } else {
            // No drain after a terminal event; emitting stays true, and done makes later calls
            // return early.
            actual.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }
        actual.onComplete();
    }

    /**
     * Loops until no queue is left. emitting is cleared only under the lock with the queue empty,
     * so no queued event is stranded.
     */
    public void drainQueue() {
        outer:
        for (;;) {
            AppendOnlyLinkedArrayList<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                // Detaches the batch so producers start a new queue while this one is replayed
                // outside the lock.
                queue = null;
            }

            // each chunk holds 4 items followed by a link to the next chunk;
            // a terminal notification stops replaying the current queue
            for (Object[] array = q.head; array != null; array = (Object[]) array[4]) {
                for (int i = 0; i < 4; i++) {
                    Object o = array[i];
                    // A null slot marks the end of the filled part of the last chunk.
                    if (o == null) {
                        break;
                    }
                    // acceptFull returns true for a terminal notification; the rest of the batch
                    // is skipped.
                    if (NotificationLite.acceptFull(o, actual)) {
                        continue outer;
                    }
                }
            }
        }
    }

    @Override
    public boolean test(Object o) {
        return NotificationLite.acceptFull(o, actual);
    }
}
