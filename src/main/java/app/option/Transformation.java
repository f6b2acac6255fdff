package app.option;

import android.content.Context;

import androidx.annotation.NonNull;

import x1.u_2;

public interface Transformation<T> extends CacheKey {

    /**
     * Implementations are also cache keys, since this interface extends CacheKey.
     */
    @NonNull
    u_2<T> transform(
            @NonNull Context context,
            @NonNull u_2<T> resource,
            int outWidth,
            int outHeight);
}
