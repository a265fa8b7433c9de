/*
 * A map from Option to value that also serves as a cache key. updateDiskCacheKey walks the entries
 * in map index order and lets each option's updater write its key bytes and value into the digest.
 * get falls back to the option's default, and equality and hashing follow the map contents.
 */
package app.transform;

import java.security.MessageDigest;

public final class Options implements CacheKey {
    public final androidx.collection.ArrayMap<Option<?>, Object> values = new com.bumptech.glide.util.CachedHashCodeArrayMap<>();

    @Override // app.transform.CacheKey
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        int index = 0;
        while (true) {
            androidx.collection.SimpleArrayMap map = this.values;
            if (index >= map.size()) {
                return;
            }
            Option option = (Option) map.keyAt(index);
            Object value = this.values.valueAt(index);
            Option.CacheKeyUpdater cacheKeyUpdater = option.cacheKeyUpdater;
            // The key is encoded once per Option and stored on it, so later digests reuse the same
            // bytes.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(CacheKey.CHARSET);
            }
            cacheKeyUpdater.update(option.keyBytes, value, messageDigest);
            index++;
        }
    }

    public <T> T get(Option<T> option) {
        // The indexOfKey check keeps an explicitly stored null apart from an absent entry: a
        // stored null returns null, while an absent option returns its default.
        return this.values.indexOfKey(option) >= 0 ? (T) this.values.getOrDefault(option, null) : option.defaultValue;
    }

    public void putAll(Options options) {
        // Entries from the other Options replace any entries here that have equal keys.
        this.values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) options.values);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
