package app.dispatch2;

/**
 * Adapter that completes the completable on run and fails it on accept.
 */
public final class CompletableCallback implements io.reactivex.functions.Action, io.reactivex.functions.Consumer {
    public final ni.c_2 completable;

    public CompletableCallback(ni.c_2 completable, int i) {
        this.completable = completable;
    }

    @Override
    public void accept(Object obj) {
        ni.c_2 completable = this.completable;
        // accept expects a Throwable, and any other object throws ClassCastException.
        Throwable th = (Throwable) obj;
        ((wi.a_2.a_3) completable).b(th);
    }

    @Override
    public void run() {
        ni.c_2 completable = this.completable;
        ((wi.a_2.a_3) completable).a();
    }
}
