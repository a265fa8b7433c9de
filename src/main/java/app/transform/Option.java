/*
 * A typed, named option with a default value and an updater that writes the option's value into a
 * cache-key digest. Identity depends only on the key string, so Options with the same key but
 * different defaults count as the same map entry. keyBytes starts null and is filled on first use
 * by Options.updateDiskCacheKey.
 */
package app.transform;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Objects;

public final class Option<T> {
    /**
     * Does nothing, so options made through memory() leave the disk cache key unchanged.
     */
    public static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        }
    };
    public final CacheKeyUpdater<T> cacheKeyUpdater;
    /**
     * Volatile, so a cached encoding written by one thread is visible to others; racing threads
     * compute the same bytes.
     */
    public volatile byte[] keyBytes;
    public final String key;
    public final T defaultValue;

    public interface CacheKeyUpdater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }

    public Option(String key, T defaultValue, CacheKeyUpdater<T> cacheKeyUpdater) {
        // TextUtils.isEmpty is true for both null and "", so both are rejected.
        if (!TextUtils.isEmpty(key)) {
            this.key = key;
            this.defaultValue = defaultValue;
            // A null updater fails here with NullPointerException carrying this message.
            Objects.requireNonNull(cacheKeyUpdater, "Argument must not be null");
            this.cacheKeyUpdater = cacheKeyUpdater;
            return;
        }
        throw new IllegalArgumentException("Must not be null or empty");
    }

    public static <T> Option<T> memory(String key, T defaultValue) {
        return new Option<>(key, defaultValue, (CacheKeyUpdater<T>) EMPTY_UPDATER);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Option) {
            return this.key.equals(((Option) obj).key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + this.key + "'}";
    }
}
