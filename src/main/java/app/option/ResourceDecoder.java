/*
 * Two-step decoder contract: handles tells whether a source can be decoded with the given options,
 * and decode turns it into a sized Resource or null.
 */
package app.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

    @Nullable
    Resource<Z> decode(T source, int width, int height, @NonNull Options options)
            throws IOException;
}
