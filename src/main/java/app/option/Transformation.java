package app.option;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {

    /**
     * Implementations are also cache keys, since this interface extends Key.
     */
    @NonNull
    Resource<T> transform(
            @NonNull Context context,
            @NonNull Resource<T> resource,
            int outWidth,
            int outHeight);
}
