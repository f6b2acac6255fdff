/*
 * A named, typed option with a default value, identified only by its key string. Options looks an
 * Option up by that key, falls back to value when the option is unset, and adds it to the disk
 * cache key through updater. The key's bytes are cached in keyBytes the first time that happens.
 */
package app.option;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.util.Objects;

public final class Option<T> {

    /**
     * Adds nothing to the digest, so options made with create leave the disk cache key unchanged.
     */
    public static final CacheKeyUpdater<Object> NO_OP_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
            // Do nothing.
        }
    };
    public final T value;
    public final CacheKeyUpdater<T> updater;
    public final String key;
    /**
     * Null until Options.updateDiskCacheKey first encodes key. The field is volatile so bytes
     * stored by one thread are visible to others, and every thread that computes them gets the
     * same bytes.
     */
    public volatile byte[] keyBytes;

    public Option(@NonNull String key, @Nullable T value, CacheKeyUpdater<T> updater) {
        // TextUtils.isEmpty is true for both null and ''.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        // May be null; Options.get returns it when the option was never put.
        this.value = value;
        this.updater = Objects.requireNonNull(updater, "Argument must not be null");
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> create(@NonNull String key, @Nullable T defaultValue) {
        // The unchecked cast causes no failure, because the no-op updater never reads its value.
        return new Option<>(key, defaultValue, (CacheKeyUpdater<T>) NO_OP_UPDATER);
    }

    @Override
    public boolean equals(Object o) {
        // Two options with the same key are equal even when their defaults or updaters differ, so
        // in a map the second replaces the first.
        return o instanceof Option<?> && key.equals(((Option<?>) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "Option{"
                + "key='" + key + '\''
                + '}';
    }

    public interface CacheKeyUpdater<T> {
        void update(
                @NonNull byte[] keyBytes,
                @NonNull T value,
                @NonNull MessageDigest messageDigest);
    }
}
