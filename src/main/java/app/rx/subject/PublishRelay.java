/*
 * Multicasts each event to the observers subscribed at the moment of the call, keeping them in a
 * copy-on-write array held by an AtomicReference. Subscribing and disposing replace that array
 * through compare-and-set retry loops, with no lock taken. onError and onComplete swap in the
 * TERMINATED sentinel and notify the observers in the array they replaced. The error is stored
 * before that swap, so that later subscribers who find TERMINATED can receive it.
 */
package app.rx.subject;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

/**
 * Subject that emits events only to the observers subscribed at that moment.
 * Observers that subscribe after termination receive only the terminal event.
 *
 * @param <T>
 *          the value type received and emitted by this Subject subclass
 */
public final class PublishRelay<T> extends SubjectBase<T> {

    public final AtomicReference<PublishDisposable<T>[]> subscribers =
            new AtomicReference<PublishDisposable<T>[]>(EMPTY);

    @SuppressWarnings("rawtypes")
    public static final PublishDisposable[] TERMINATED = new PublishDisposable[0];

    @SuppressWarnings("rawtypes")
    public static final PublishDisposable[] EMPTY = new PublishDisposable[0];

    public Throwable error;

    @Override
    public void onSubscribe(Disposable d) {
        // An upstream disposable is released only after termination; before it, the subscription
        // is simply ignored.
        if (subscribers.get() == TERMINATED) {
            d.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        Objects.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");

        // Iterates over a snapshot: observers that subscribe during the loop miss this value, and
        // an observer disposed during the loop is skipped if it has not been reached yet.
        for (PublishDisposable<T> pd : subscribers.get()) {
            if (!pd.isDisposed()) {
                pd.observer.onNext(t);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        Objects.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");

        PublishDisposable<T>[] array = subscribers.get();
        if (array == TERMINATED) {
            // A repeated error has no observers left to receive it, so it goes to the global
            // RxJavaPlugins handler.
            RxJavaPlugins.onError(t);
            return;
        }

        error = t;

        for (PublishDisposable<T> pd : subscribers.getAndSet(TERMINATED)) {
            // An observer disposed between the snapshot and this point still sends the error to
            // RxJavaPlugins, so the error is not dropped.
            if (pd.isDisposed()) {
                RxJavaPlugins.onError(t);
            } else {
                pd.observer.onError(t);
            }
        }
    }

    @Override
    public void onComplete() {
        PublishDisposable<T>[] array = subscribers.get();
        if (array == TERMINATED) {
            // A repeated completion is ignored silently, unlike a repeated error.
            return;
        }

        for (PublishDisposable<T> pd : subscribers.getAndSet(TERMINATED)) {
            if (!pd.isDisposed()) {
                pd.observer.onComplete();
            }
        }
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        PublishDisposable<T> pd = new PublishDisposable<T>(observer, this);
        // onSubscribe runs before the add, so an observer that disposes during onSubscribe is
        // caught by the isDisposed check after the loop.
        observer.onSubscribe(pd);
        // add the subscriber atomically unless the subject has already terminated
        boolean added;
        for (;;) {
            PublishDisposable<T>[] array = subscribers.get();
            if (array == TERMINATED) {
                added = false;
                break;
            }

            int len = array.length;

            @SuppressWarnings("unchecked")
            PublishDisposable<T>[] newArray = new PublishDisposable[len + 1];
            System.arraycopy(array, 0, newArray, 0, len);
            newArray[len] = pd;

            // When the race is lost, the array is read again and the copy rebuilt; for example, an
            // array of 2 is again copied into a fresh array of 3.
            if (subscribers.compareAndSet(array, newArray)) {
                added = true;
                break;
            }
        }
        if (added) {
            // if cancellation happened while a successful add, the remove() didn't work
            // so we need to do it again
            if (pd.isDisposed()) {
                remove(pd);
            }
        } else {
            // A null error means the subject completed, so a late observer gets onComplete.
            Throwable ex = error;
            if (ex != null) {
                observer.onError(ex);
            } else {
                observer.onComplete();
            }
        }
    }

    /**
     * Atomically removes the given subscriber if it is subscribed to the subject.
     * @param pd the subject subscriber wrapper to remove
     */
    @SuppressWarnings("unchecked")
    public void remove(PublishDisposable<T> pd) {
        for (;;) {
            PublishDisposable<T>[] array = subscribers.get();
            // EMPTY needs no search, and TERMINATED is never shrunk, so removing after termination
            // does nothing.
            if (array == TERMINATED || array == EMPTY) {
                return;
            }
            int len = array.length;

            int j = -1;
            for (int i = 0; i < len; i++) {
                if (array[i] == pd) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            PublishDisposable<T>[] newArray;
            // Removing the last subscriber reuses the shared EMPTY instance, so the identity
            // checks on EMPTY keep working.
            if (len == 1) {
                newArray = EMPTY;
            } else {
                newArray = new PublishDisposable[len - 1];
                // With len 4 and j 1, element 0 stays at index 0 and elements 2 and 3 shift down
                // to indexes 1 and 2.
                System.arraycopy(array, 0, newArray, 0, j);
                System.arraycopy(array, j + 1, newArray, j, len - j - 1);
            }
            if (subscribers.compareAndSet(array, newArray)) {
                return;
            }
        }
    }

    /**
     * Handle for one observer. Its AtomicBoolean value is the disposed flag, and the compareAndSet
     * in dispose lets only the first call remove the handle from its parent.
     */
    public static final class PublishDisposable<T> extends AtomicBoolean implements Disposable {
        private static final long serialVersionUID = 3562861878281475070L;
        public final Observer<? super T> observer;
        public final PublishRelay<T> parent;

        public PublishDisposable(Observer<? super T> observer,
                PublishRelay<T> parent) {
            this.observer = observer;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }
    }
}
