package app.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import x1.u_2;

public interface ResourceDecoder<T, Z> {
    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

    /**
     * May return null; callers must check before using the result.
     */
    @Nullable
    u_2<Z> decode(T source, int width, int height, @NonNull Options options)
            throws IOException;
}
