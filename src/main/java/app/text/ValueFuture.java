/*
 * A future completed by hand: set and setException are public so any holder can resolve it,
 * returning false if it is already done.
 */
package app.text;

public final class ValueFuture<V> extends androidx.concurrent.futures.AbstractResolvableFuture<V> {

    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
