/*
 * A Glide Key that holds option values keyed by Option. Lookups fall back to each option's
 * default, and equality and hashing follow the stored map. updateDiskCacheKey lets each stored
 * option's updater add its key bytes and value to the digest.
 */
package app.option;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    public final SimpleArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @SuppressWarnings("unchecked")
    private static <T> T get(Option<T> option, Object o) {
        return (T) o;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Walks the entries in the map's storage order; each updater decides what, if anything, it
        // writes.
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.keyAt(i);
            Object value = values.valueAt(i);

            Option.CacheKeyUpdater<Object> updater = (Option.CacheKeyUpdater<Object>) option.updater;
            byte[] nullable = option.keyBytes;
            // Encodes the key once with Key.CHARSET and keeps the bytes on the Option for later
            // calls.
            if (nullable == null) {
                nullable = option.key.getBytes(CHARSET);
                option.keyBytes = nullable;
            }

            updater.update(nullable, value, messageDigest);
        }
    }

    public <T> T get(Option<T> option) {
        // indexOfKey separates an explicit null from an absent entry: a stored null comes back as
        // null, and only an option that was never put yields its default.
        return values.indexOfKey(option)>=0 ? get(option, values.getOrDefault(option, null)) : option.value;
    }

    public void putAll(@NonNull Options other) {
        // Entries already stored under an equal Option are replaced by the values from other.
        values.putAll(other.values);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Options && values.equals(((Options) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "Options{"
                + "values=" + values
                + '}';
    }
}
